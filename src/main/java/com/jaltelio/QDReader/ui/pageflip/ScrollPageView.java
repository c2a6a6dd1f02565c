/*
 * Draws a vertical, drag-driven page turn: the front bitmap is the upper page and the back bitmap
 * the lower page, each cut and shifted by the gap between the touch-down y (mStartY) and the
 * current y (mCurY). Touches set both values and the turn direction. On release or fling,
 * animateFlip starts the Scroller either back to mStartY or one viewHeight past it, and
 * computeScroll copies each scroller step into mCurY and redraws. Drawing clears mScrolling once a
 * page has travelled a full viewHeight.
 */
package com.jaltelio.QDReader.ui.pageflip;

import com.jaltelio.QDReader.ui.BaseTouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

public final class ScrollPageView extends BaseTouchView {
	/**
	 * Touch-down y and current y; drawing works only from their difference, and both at 0 is the
	 * resting layout.
	 */
	float mStartY = 0.1f;
	float mCurY = 0.1f;
	boolean mScrolling = false;
	Scroller mScroller = new Scroller(getContext());

	int[] mShadowColors = { 0x80111111, 0x00111111 };
	GradientDrawable mShadow = new GradientDrawable(
			GradientDrawable.Orientation.TOP_BOTTOM, mShadowColors);

	public ScrollPageView(Context context) {
		super(context);
		mShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	private Bitmap backgroundImage;

	/** The page background behind both pages (the renderer leaves it out in scroll mode). */
	public final void setBackgroundImage(Bitmap bitmap) {
		backgroundImage = bitmap;
	}

	public final void refreshLayout() {
		clear();
		postInvalidate();
	}

	@Override
	public final float getScrollOffset() {
		return mStartY;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		canvas.drawColor(backgroundColor);
		if (backgroundImage != null && !backgroundImage.isRecycled())
			canvas.drawBitmap(backgroundImage, 0, 0, null);
		drawPages(canvas);
		// The footer strip (battery, time, title) stays at the bottom of the screen.
		if (footerBitmap != null && !footerBitmap.isRecycled())
			canvas.drawBitmap(footerBitmap, 0, getHeight() - footerBitmap.getHeight(), null);
	}

	private void drawPages(Canvas canvas) {
		// Resting state, as set by clear: the upper page is drawn first and the lower one over it.
		if (mCurY == 0 && mStartY == 0) {
			drawUpperPage(canvas, frontBitmap);
			drawLowerPage(canvas, backBitmap);
			return;
		}

		// When the finger is at or below its start (and has moved or began in the upper half), the
		// upper page slides down over the lower one and is drawn last; otherwise the lower page is
		// drawn over the upper.
		if (!(mCurY < mStartY) && (isLeftTouch() || mCurY != mStartY)) {
			drawLowerPage(canvas, backBitmap);
			drawUpperPage(canvas, frontBitmap);
		} else {
			drawUpperPage(canvas, frontBitmap);
			drawLowerPage(canvas, backBitmap);
		}
	}

	private void drawLowerPage(Canvas canvas, Bitmap bitmap) {
		float delta = 0.1f;
		// Dragging up: delta is the negative drag distance, and once it reaches -viewHeight the
		// lower page has fully risen. Example: viewHeight 800, start 700, current -100 gives -800
		// and ends scrolling.
		if ((mCurY < mStartY) || (!isLeftTouch() && mCurY == mStartY)) {
			delta = mCurY - mStartY;
			if ((int) delta <= 0 - viewHeight)
				mScrolling = false;
		}
		canvas.save();

		if (bitmap != null && !bitmap.isRecycled()) {
			Paint paint = new Paint();
			paint.setDither(true);

			// Dragging down: only the rows below the upper page's edge are drawn, in place; delta
			// 300 draws rows 300 to the bottom.
			if (!(mCurY < mStartY) && (isLeftTouch() || mCurY != mStartY)) {
				delta = mCurY - mStartY;
				delta = delta < 0 ? 0 : delta;
				canvas.drawBitmap(bitmap, new Rect(0, (int) delta, bitmap.getWidth(), bitmap.getHeight()),
				        new Rect(0, (int) delta, bitmap.getWidth(), bitmap.getHeight()), paint);
			} else {
				// Dragging up: the page moves up by the drag; delta -300 draws source rows
				// 300..height at 0..height-300.
				canvas.drawBitmap(bitmap, new Rect(0, (int) -delta, bitmap.getWidth(), bitmap.getHeight()),
				        new Rect(0, 0, bitmap.getWidth(), (int) (bitmap.getHeight() + delta)), paint);
			}
		}

		// A 21-pixel gradient just below the moving page's bottom edge, shown only while scrolling
		// or touching.
		if ((mCurY < mStartY) || (!isLeftTouch() && mCurY == mStartY)) {
			if (mScrolling || touching) {
				mShadow.setBounds(0, (int) delta + viewHeight - 1, viewWidth, (int) delta + viewHeight + 20);
				mShadow.draw(canvas);
			}
		}

		canvas.restore();
	}

	private void drawUpperPage(Canvas canvas, Bitmap bitmap) {
		float delta = 0.1f;
		if ((mCurY > mStartY) || (isLeftTouch() && mCurY == mStartY)) {
			// Negative until the drag covers viewHeight. Example: viewHeight 800, start 100,
			// current 400 gives -500, so the else branch below draws source rows 500..800 at
			// 0..300, the page's bottom coming down from the top.
			delta = mCurY - mStartY - viewHeight;
			if ((int) delta >= 0)
				mScrolling = false;
		}
		canvas.save();

		if (bitmap != null && !bitmap.isRecycled()) {
			Paint paint = new Paint();
			paint.setDither(true);

			// Dragging up: the upper page stays fixed, and only its bottom rows, as many as the
			// drag distance, are drawn.
			if ((mCurY < mStartY) || (!isLeftTouch() && mCurY == mStartY)) {
				delta = mStartY - mCurY;
				delta = delta < 0 ? 0 : delta;
				canvas.drawBitmap(bitmap, new Rect(0, (int) (bitmap.getHeight() - delta), bitmap.getWidth(), bitmap.getHeight()),
				        new Rect(0, (int) (bitmap.getHeight() - delta), bitmap.getWidth(), bitmap.getHeight()), paint);
			} else {
				canvas.drawBitmap(bitmap, new Rect(0, (int) -delta, bitmap.getWidth(), bitmap.getHeight()),
				        new Rect(0, 0, bitmap.getWidth(), (int) (bitmap.getHeight() + delta)), paint);
			}
		}

		if ((mCurY > mStartY) || (isLeftTouch() && mCurY == mStartY)) {
			if (mScrolling || touching) {
				mShadow.setBounds(0, (int) delta + viewHeight - 1, viewWidth, (int) delta + viewHeight + 20);
				mShadow.draw(canvas);
			}
		}

		canvas.restore();
	}

	@Override
	public final void stopScroll() {
		if (!mScroller.isFinished())
			mScroller.abortAnimation();
		mScrolling = false;
	}

	@Override
	public final void setTouchDown(float x, float y) {
		mStartY = y;
	}

	@Override
	public final boolean isLeftTouch() {
		// the upper half of the screen: viewHeight holds the two screens the view draws
		return mStartY < (getHeight() / 2);
	}

	@Override
	public final void computeScroll() {
		super.computeScroll();

		// computeScrollOffset stays true while the scroller runs, and each redraw calls
		// computeScroll again, so this loops until the animation ends.
		if (mScroller.computeScrollOffset()) {
			mCurY = mScroller.getCurrY();
			postInvalidate();
		}
	}

	@Override
	public final boolean handleTouch(MotionEvent event) {
		gestureHelper.onTouchEvent(event);

		if (ignoreTouch) {
			ignoreTouch = false;
			return true;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		// On release the gesture is settled here unless a tap or move was recorded or onFling
		// already decided it.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			touching = false;
			if (!tapped && !flung && !moved) {
				// Fallback fling check: velocity is in pixels per second, capped at 50, and must
				// exceed 10 either way. An upward swipe finishes a forward turn
				// (animateFlip(false)) and returns a backward one; a downward swipe does the
				// opposite.
				if (Math.abs(event.getY() - mStartY) > 50) {
					VelocityTracker velocity = velocityTracker;
					velocity.computeCurrentVelocity(1000, 50);
					float velocityY = velocity.getYVelocity();
					float velocityX = velocity.getXVelocity();

					velocityTracker.recycle();
					velocityTracker = null;

					if (Math.abs(velocityY) > 10 || Math.abs(velocityX) > 10) {
						flung = false;
						if (velocityY < -10) {
							flung = true;
							if (!forward) {
								animateFlip(true);
							} else {
								animateFlip(false);
							}
						} else if (velocityY > 10) {
							if (forward) {
								flung = true;
								animateFlip(true);
							} else {
								flung = true;
								animateFlip(false);
							}
						}
					}
				}
			}

			// Any release not settled as a tap or fling snaps the page back to mStartY.
			if (!tapped && !flung) {
				animateFlip(true);
			}

			tapped = false;
			flung = false;
			moved = false;
			return consumed;
		}

		return consumed;
	}

	private void startFlip(int scrollDuration) {
		// An upper-half start scrolls mCurY to viewHeight; otherwise to one viewHeight above
		// mStartY.
		if (isLeftTouch()) {
			mScroller.startScroll(0, (int) mCurY, 0, viewHeight - (int) mCurY, scrollDuration);
		} else {
			mScroller.startScroll(0, (int) mCurY, 0, 0 - (int) mCurY + (int) mStartY - viewHeight, scrollDuration);
		}

		postInvalidate();
	}

	@Override
	public final boolean isScrolling() {
		return mScrolling;
	}

	@Override
	public final void startFlip() {
		mScrolling = true;
		mStartY = viewHeight;
		mCurY = viewHeight;
		startFlip(animDuration);
	}

	@Override
	public final void startFlipBack() {
		mScrolling = true;
		// With mStartY 0 and a positive view height, isLeftTouch is true, so mCurY scrolls from 0
		// to viewHeight.
		mStartY = 0;
		mCurY = 0;
		startFlip(animDuration);
	}

	@Override
	public final void clear() {
		mStartY = 0;
		mCurY = 0;
	}

	/**
	 * consume true returns mCurY to mStartY; false finishes the turn at mStartY - viewHeight going
	 * forward or mStartY + viewHeight going back. Example: forward, start 700, current 300,
	 * viewHeight 800 gives dy -400, ending at -100.
	 */
	private void animateFlip(boolean consume) {
		consumed = consume;
		if (forward) {
			if (!consume) {
				mScroller.startScroll(0, (int) mCurY, 0, (int) mStartY - (int) mCurY - viewHeight, animDuration);
			} else {
				mScroller.startScroll(0, (int) mCurY, 0, 0 - ((int) mCurY) + (int) mStartY, animDuration);
			}
		} else {
			if (!consume) {
				mScroller.startScroll(0, (int) mCurY, 0, viewHeight - ((int) mCurY - (int) mStartY), animDuration);
			} else {
				mScroller.startScroll(0, (int) mCurY, 0, (int) mStartY - (int) mCurY, animDuration);
			}
		}

		postInvalidate();
	}

	@Override
	public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		flung = false;
		if (event1 == null || event2 == null) {
			return false;
		}

		// Needs over 50px of vertical travel and a speed beyond 50; the direction rule matches the
		// release check in handleTouch.
		if (Math.abs(event1.getY() - event2.getY()) > 50) {
			if (velocityY < -50) {
				flung = true;
				if (!forward) {
					animateFlip(true);
				} else {
					animateFlip(false);
				}
			} else if (velocityY > 50) {
				flung = true;
				if (forward) {
					animateFlip(true);
				} else {
					animateFlip(false);
				}
			}

		}

		flinging = false;
		return true;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		mScrolling = true;
		// Direction is first taken from which half the touch began in, then updated by onScroll.
		if (isLeftTouch()) {
			forward = false;
		} else {
			forward = true;
		}
		touching = true;
		mCurY = e.getY();
		consumed = false;
		postInvalidate();
		return false;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		if (!ignoreTouch) {
			// Marks the gesture as a tap so the release in handleTouch does not snap the page
			// back.
			tapped = true;
			// The reader turns the page and starts this view's scroll (PageTouchHandler).
			if (pageTouchListener != null)
				pageTouchListener.onTouchEvent(event);
		}

		return false;
	}

	@Override
	public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
		mCurY = event2.getY();
		if (mCurY > mStartY) {
			forward = false;
		} else {
			forward = true;
		}

		postInvalidate();
		return false;
	}

	// 1 = more than 20px above the start point, 2 = more than 20px below, 0 = otherwise
	@Override
	public final int onMove(float x, float y) {
		if (mStartY - y > 20)
			return 1;
		else if (y - mStartY > 20)
			return 2;
		else
			return 0;
	}
}
