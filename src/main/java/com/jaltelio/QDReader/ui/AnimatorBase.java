/*
 * Base for page-turn animators, holding the view size, the front and back page bitmaps, touch
 * coordinates and drag and animation flags that subclasses read while drawing. The gesture
 * detector is built with this instance as its listener, so gesture callbacks land here; they
 * consume nothing and only record a long press. onDraw hands every redraw to onRedraw, and
 * subclasses supply handleTouch and startFlip and override the empty hooks. Call setPageRenderer
 * before setBitmaps so the renderer's scaled touch point is picked up.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jaltelio.QDReader.pagination.BasePageRenderer;
import com.jaltelio.QDReader.ui.pageflip.AnimationListener;
import com.jaltelio.QDReader.ui.pageflip.PageFlipBase;

public abstract class AnimatorBase extends PageFlipBase {
	protected BasePageRenderer pageRenderer;
	protected AnimationListener flipListener;
	protected int viewWidth = 480;// Bitmap宽度
	protected int viewHeight = 800;// Bitmap高度
	protected Bitmap frontBitmap = null;// 上一页
	protected Bitmap backBitmap = null;// 下一页
	protected Bitmap shadowBitmap = null;// 阴影Bitmap
	protected boolean dragging;// 正在拖动
	protected boolean animating;// 正在翻页
	protected boolean bitmapsReady;
	protected boolean longPressed;
	protected boolean enabled;

	protected int shadowColor = 0xFFAAAAAA;
	protected int animDuration = 500;

	protected boolean bitmapsSet = false;
	protected float[] touchPoint = new float[2];

	protected float touchX = 0;
	protected float touchY = 0;

	protected boolean canDraw = true;

	public boolean autoFlip;

	protected GestureDetectorCompat gestureHelper;// 手势检测帮助类
	protected boolean canFling = true;

	public AnimatorBase(Context context) {
		super(context);
		gestureHelper = new GestureDetectorCompat(context, this);
	}

	public void setSize(int w, int h) {
		viewWidth = w;
		viewHeight = h;
	}

	/** The turn goes back when the touch went down in the left third. */
	@Override
	public boolean isLeftTouch() {
		// Integer division: at the default width 480, a touch going down at x < 160 counts as
		// left, while x = 160 does not.
		return downX < viewWidth / 3;
	}

	public final void setTouchPosition(float x, float y) {
		touchX = x;
		touchY = y;
	}

	public final void setFlipListener(AnimationListener listener) {
		flipListener = listener;
	}

	public final void setBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
		frontBitmap = bitmap1;
		backBitmap = bitmap2;
		bitmapsSet = true;
		// Without a renderer the previous touchPoint array is kept, so the point refreshes only if
		// setPageRenderer ran first.
		if (pageRenderer != null) {
			touchPoint = pageRenderer.getScaledTouchPoint();
		}
	}

	public final void clearShadowBitmap() {
		this.shadowBitmap = null;
	}

	public final void setShadowColor(int color) {
		shadowColor = color;
	}

	public final void setPageRenderer(BasePageRenderer pageRenderer) {
		this.pageRenderer = pageRenderer;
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
		// Nothing in this class clears the flag again.
		longPressed = true;
	}

	/**
	 * draw current page.
	 */
	public void drawPage() {
	}

	/**
	 * Draws the current state to the surface; also run when the view is invalidated.
	 */
	public void onRedraw() {
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		// Every invalidation redraws through onRedraw, which is empty here, so a subclass that
		// does not override it draws nothing.
		onRedraw();
	}

	@Override
	public boolean isAnimating() {
		return animating;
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

	/**
	 * 移动完成，清除动态数据
	 */
	public void finishFlip() {
	}

	/**
	 * start page animation.
	 */
	public abstract void startFlip();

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

	/**
	 * get touch area(0, 1, 2 or 3).
	 */
	protected final int getTouchArea(float x, float y) {
		// At the default 480x800 the columns split at 160 and 320 and the rows at 266 and 532. The
		// centre cell is 3, the right column and the bottom-middle cell are 2, and the left column
		// and the top-middle cell are 1. A point exactly on a split line, e.g. x = 160, matches no
		// branch and gives 0.
		int ret = 2;
		if (x > viewWidth / 3 && x < viewWidth / 3 * 2 && y > viewHeight / 3
				&& y < viewHeight / 3 * 2) {
			ret = 3;// 非翻页区域
		} else if (x > viewWidth / 3 * 2
				|| (x > viewWidth / 3 && y > viewHeight / 3 * 2)) {
			ret = 2;// 下页区域
		} else if (x < viewWidth / 3
				|| (x > viewWidth / 3 && x < viewWidth / 3 * 2 && y < viewHeight / 3)) {
			ret = 1;// 上页区域
		} else {
			ret = 0;
		}
		return ret;
	}

	/**
	 * 实现减速算法
	 * 
	 * @param t
	 *            --Fling事件被触发到屏幕帧刷新的时间
	 * @param b
	 *            --起始值
	 * @param c
	 *            --距离缩放后的值
	 */
	protected float ease(float t, float b, float c) {
		// Quadratic ease-in-out: the value speeds up from b to b + c/2 at t = 30, then slows to b
		// + c at t = 60. With b = 0 and c = 100, t = 15 gives 12.5, t = 30 gives 50 and t = 60
		// gives 100.
		float scaledT = t / 30.0f;
		return scaledT < 1 ? c / 2 * scaledT * scaledT + b : -c / 2
				* ((--scaledT) * (scaledT - 2) - 1) + b;
	}

}
