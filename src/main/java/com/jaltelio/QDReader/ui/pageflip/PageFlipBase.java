/*
 * Defines the contract a page-turn view offers the reader page. Subclasses supply the size,
 * renderer, bitmaps, touch position, touch handling and forward flip. The base class keeps the
 * shared touch-down point, background colour, footer bitmap and tap listener. The final
 * setPageSize, setPageProvider and setTouchPoint methods only forward to the abstract setters, so
 * every caller goes through one fixed entry point. The optional behaviours (turning back, hiding,
 * clearing, drag state, scrolling) default to no-ops or neutral values, and a subclass overrides
 * only the ones it supports.
 */
package com.jaltelio.QDReader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.jaltelio.QDReader.pagination.BasePageRenderer;
import com.jaltelio.QDReader.ui.v3.view.PageTouchListener;

/**
 * The page-turn view as the reader page (ReaderPageView) drives it: the page size, the two page
 * bitmaps (current and next), the touch-down and touch points, the flip forward or back, the drag
 * state and the scroll offset. A SurfaceView, so the animated views can draw on their surface
 * thread; the plain views (ui.BaseTouchView) draw in onDraw.
 */
public abstract class PageFlipBase extends SurfaceView implements GestureDetector.OnGestureListener {
	/** Set by the reader while a page turn is running, so the view draws the turn. */
	public boolean needsRedraw;
	/** Set by the reader while its menu is up. */
	public boolean menuShowing;
	protected PageTouchListener pageTouchListener;
	protected int backgroundColor = Color.WHITE;
	protected Bitmap footerBitmap;
	/**
	 * Press point stored by setTouchDown; subclasses read it to compare later moves against where
	 * the gesture began.
	 */
	protected float downX;
	protected float downY;

	public PageFlipBase(Context context) {
		super(context);
		// SurfaceView skips onDraw by default, so the flag is cleared here to let subclasses that
		// draw in onDraw receive the call.
		setWillNotDraw(false);
	}

	public abstract void setSize(int w, int h);

	public abstract void setPageRenderer(BasePageRenderer pageRenderer);

	public abstract void setBitmaps(Bitmap current, Bitmap next);

	public abstract void setTouchPosition(float x, float y);

	/** Takes the touch events of a turn; true when the turn went through. */
	public abstract boolean handleTouch(MotionEvent event);

	public abstract boolean isAnimating();

	/** Turns forward to the next bitmap. */
	public abstract void startFlip();

	/** Turns back; views with one direction only turn the same way. */
	public void startFlipBack() {
		// Reuses the forward animation, so a subclass that implements only startFlip still
		// animates a backward request.
		startFlip();
	}

	public final void setPageSize(int w, int h) {
		setSize(w, h);
	}

	public final void setPageProvider(BasePageRenderer pageRenderer) {
		setPageRenderer(pageRenderer);
	}

	/** The reader's tap handler (PageTouchHandler), told of taps the view turns into page turns. */
	public final void setPageFlipCallback(PageTouchListener listener) {
		pageTouchListener = listener;
	}

	public void setBackColor(int color) {
		backgroundColor = color;
	}

	/** The scroll view's footer strip (battery, time, title). */
	public void setFooterBitmap(Bitmap bitmap) {
		footerBitmap = bitmap;
	}

	public void setTouchDown(float x, float y) {
		downX = x;
		downY = y;
	}

	public final void setTouchPoint(float x, float y) {
		setTouchPosition(x, y);
	}

	/** Stops showing a turn in progress. */
	public void hide() {
	}

	/** Drops the offsets of the last turn. */
	public void clear() {
	}

	/** The drag state for a move to (x, y): 0 none, 1 towards the next page, 2 towards the previous. */
	public int onMove(float x, float y) {
		// Returning 0 means no drag has been detected, which is what a view that does not track
		// drags always reports.
		return 0;
	}

	/** Whether the turn started on the backward side (left third, or upper half for vertical views). */
	public boolean isLeftTouch() {
		return false;
	}

	public boolean isScrolling() {
		return false;
	}

	public float getScrollOffset() {
		return 0;
	}

	public void stopScroll() {
	}
}
