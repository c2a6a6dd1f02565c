/*
 * Base for touch-driven page-flip views, keeping the view size, the two page bitmaps, an optional
 * shadow bitmap and a set of touch-state flags that subclasses update while handling a gesture.
 * The gesture detector is built with this instance as listener, and its callbacks here consume
 * nothing and only mark a long press. handleTouch is abstract. Drawing, flipping and hit-testing
 * are empty or fixed defaults for subclasses to override: getTouchArea always answers 0 and
 * canFlip always answers true.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.jaltelio.QDReader.pagination.BasePageRenderer;
import com.jaltelio.QDReader.ui.pageflip.PageFlipBase;

public abstract class BaseTouchView extends PageFlipBase {

	protected BasePageRenderer pageRenderer;
	/**
	 * Defaults used until setSize supplies the real dimensions.
	 */
	protected int viewWidth = 480;          // Bitmap宽度
	protected int viewHeight = 800;         // Bitmap高度
	protected Bitmap frontBitmap = null;    // 上一页
	protected Bitmap backBitmap = null;     // 下一页
	protected Bitmap shadowBitmap = null;   // 阴影Bitmap
	protected boolean dragging = false;    // 正在拖动
	protected boolean flipping = false;    // 正在翻页
	protected boolean bitmapsReady = false;
	protected boolean scrolling = false;
	protected boolean longPressed = false;
	protected boolean flinging = false;
	protected boolean touching = false;
	protected boolean tapped = false;
	protected boolean flung = false;
	protected boolean moved = false;
	protected boolean ignoreTouch = false;
	protected boolean consumed = false;
	/** The turn goes to the next page (dragged from the right, or from the bottom half). */
	protected boolean forward = false;

	protected GestureDetectorCompat gestureHelper;

	protected VelocityTracker velocityTracker;

	protected boolean autoFlip = true;

	protected boolean enabled = true;

	protected int shadowColor = 0xFFAAAAAA;

	protected int animDuration = 500;

	protected boolean bitmapsSet = false;

	protected float[] touchPoint = new float[2];

	public boolean flipEnabled = true;

	public BaseTouchView(Context context) {
		super(context);
		gestureHelper = new GestureDetectorCompat(context, this);
	}

	public void setSize(int w, int h) {
		viewWidth = w;
		viewHeight = h;
	}

	public final void setBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
		frontBitmap = bitmap1;
		backBitmap = bitmap2;
		bitmapsSet = true;
		// Without a renderer the old touchPoint array stays, so setPageRenderer must come first
		// for the point to refresh.
		if (pageRenderer != null) {
			touchPoint = pageRenderer.getScaledTouchPoint();
		}
	}

	public final void setShadowBitmap(Bitmap bitmap) {
		this.shadowBitmap = bitmap;
	}

	public final void setShadowColor(int color) {
		shadowColor = color;
	}

	@Override
	public boolean onFling(MotionEvent startEvent, MotionEvent stopEvent,
			float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent startEvent, MotionEvent stopEvent,
			float deltaX, float deltaY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		// Nothing in this class clears the flag, so once a long press is seen isLongPressed keeps
		// returning true unless a subclass resets it.
		longPressed = true;
	}

	public final boolean isLongPressed() {
		return longPressed;
	}

	public boolean interrupted = false;
	protected float touchX = 0;
	protected float touchY = 0;

	public boolean pressed = false;

	public final void setPageRenderer(BasePageRenderer pageRenderer) {
		this.pageRenderer = pageRenderer;
	}

	/**
	 * draw current page.
	 */
	public void drawPage() {
	}

	/**
	 * handle user touch start.
	 * 
	 * @return if handled
	 */
	public abstract boolean handleTouch(MotionEvent event);

	/**
	 * handle touch event.
	 */
	public void onTouchUp() {
	}

	public void resetState() {
	}

	/**
	 * @return if page is animating
	 */
	public boolean isAnimating() {
		// Animation is tracked by the flipping flag alone, and nothing in this class sets it.
		return flipping;
	}

	/**
	 * start page animation.
	 */
	public void startFlip() {
	}

	/**
	 * get touch area.
	 */
	public int getTouchArea(float x, float y) {
		// Default hit test: every point is area 0 until a subclass overrides this.
		return 0;
	}

	/**
	 * can flip page according to touch position.
	 * 
	 * @return if can flip
	 */
	public boolean canFlip() {
		// By default a flip is allowed from any touch position.
		return true;
	}

	/**
	 * reset flip point.
	 */
	public void resetFlip() {
	}

	/**
	 * move to a new touch point
	 */
	public void moveTo(float x, float y) {
	}

	public final float getTouchY() {
		return touchY;
	}

	/**
	 * set current touch position.
	 */
	public final void setTouchPosition(float x, float y) {
		// Stores the point only; nothing is redrawn by this call.
		touchX = x;
		touchY = y;
	}

}
