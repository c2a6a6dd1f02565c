/*
 * Renders a horizontal slide page turn, with frontBitmap and backBitmap offset together by amounts
 * derived from downX and currentX. handleTouch sends every event to gestureHelper and a
 * VelocityTracker. The gesture callbacks onDown, onScroll, onSingleTapUp and onFling update
 * currentX and the direction flag forward. On release the code picks a flip through
 * startFlip(boolean). computeScroll copies the Scroller's x into currentX on each frame and asks
 * for a redraw. onDraw clears animating once the offsets reach their end. startFlip() and
 * startFlipBack() preset downX and currentX and then run startAutoScroll.
 */
package com.jaltelio.QDReader.ui.pageflip;

import com.jaltelio.QDReader.ui.BaseTouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

/**
 * Horizontal slide page-turn view that moves the current and the next page
 * bitmaps side by side, animated with a {@link Scroller}.
 */
public final class SlidePageView extends BaseTouchView {
	/**
	 * All page offsets are measured from this x. It comes from setTouchDown during a gesture, or
	 * from the edge preset by startFlip() and startFlipBack().
	 */
	float downX = 0;

	/**
	 * Moving x of the page edge. onDown and onScroll set it while dragging, and computeScroll sets
	 * it while the Scroller runs.
	 */
	float currentX = 0;
	/**
	 * onDown sets this at every press; onDraw clears it when an offset reaches its limit, and
	 * stopScroll clears it too.
	 */
	boolean animating = false;

	public SlidePageView(Context context) {
		super(context);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		Bitmap bitmap = frontBitmap;
		float diff = 0;
		// Dragged left, or not past half with no movement, the current page shifts left. viewWidth
		// 720, downX 600 and currentX 400 give diff 520.
		if (currentX < downX || (isLeftTouch() == false && currentX == downX)) {
			diff = currentX  - downX + 0 + viewWidth;
			if (diff >= 0) {
				animating = false;
			}
		} else{
			diff = currentX - downX - viewWidth;
			if (diff <= 1) {
				animating = false;
			}
		}

		canvas.save();

		if (bitmap != null && !bitmap.isRecycled()) {
			Paint paint = new Paint();
			paint.setDither(true);

			// A negative diff shows the bitmap from x = -diff onward at the left edge; otherwise
			// the left part is drawn shifted right by diff.
			if (diff < 0) {
				canvas.drawBitmap(bitmap, new Rect((int)(-diff), 0, bitmap.getWidth(), bitmap.getHeight()),
						new Rect(0, 0, (int)(diff + viewWidth), bitmap.getHeight()), paint);
			} else {
				canvas.drawBitmap(bitmap, new Rect(0, 0, (int)(viewWidth - diff), bitmap.getHeight()),
						new Rect((int)(diff), 0, bitmap.getWidth(), bitmap.getHeight()), paint);
			}

			canvas.drawBitmap(bitmap, diff, 0, null);
		}

		canvas.restore();

		bitmap = backBitmap;

		// The next page's diff differs from the current page's by exactly viewWidth, so the two
		// pages sit side by side.
		if (currentX < downX || (isLeftTouch() == false && currentX == downX)) {
			diff = 0 - downX + currentX;
			if (diff >= viewWidth - 1) {
				animating = false;
			}
		} else {
			diff = currentX  - downX;
			if (diff <= 1 - viewWidth) {
				animating = false;
			}
		}

		canvas.save();

		if (bitmap != null && !bitmap.isRecycled()) {
			Paint paint = new Paint();
			paint.setDither(true);

			if (diff < 0) {

				canvas.drawBitmap(bitmap, new Rect((int)(-diff), 0, bitmap.getWidth(), bitmap.getHeight()),
						new Rect(0, 0, (int)(diff + viewWidth), bitmap.getHeight()), paint);
			} else {
				canvas.drawBitmap(bitmap, new Rect(0, 0, (int)(viewWidth - diff), bitmap.getHeight()),
						new Rect((int)(diff), 0, bitmap.getWidth(), bitmap.getHeight()), paint);
			}
		}

		canvas.restore();
	}

	@Override
	public final void stopScroll() {
		// currentX stays at the last frame's value, because computeScroll copies positions only
		// while computeScrollOffset returns true.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}

		animating = false;
	}

	@Override
	public final void setTouchDown(float x, float y) {
		downX = x;
	}

	@Override
	public final boolean isLeftTouch() {
		// True only when the touch began in the left third, e.g. downX below 240 for viewWidth
		// 720.
		return downX < viewWidth / 3;
	}

	/**
	 * Scroller shared by startAutoScroll and startFlip(boolean), which both start from currentX;
	 * computeScroll reads it back.
	 */
	Scroller scroller = new Scroller(getContext());

	@Override
	public final void  computeScroll() {
		super.computeScroll();

		// This stays true while a scroll runs; each redraw calls computeScroll again, so the loop
		// repeats until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			currentX = scroller.getCurrX();
			postInvalidate();
		}
	}

	@Override
	public final boolean handleTouch(MotionEvent event) {
		// The gesture detector sees every event, including ignored ones
		gestureHelper.onTouchEvent(event);

		// ignoreTouch swallows exactly one event, after the gesture detector has seen it.
		if (ignoreTouch) {
			ignoreTouch = false;
			return true;
		}
		// Obtained lazily, and recycled only in the drag-release branch below.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Release after a drag that was not handled as tap or fling
			if (!tapped && !flipping && !moved && Math.abs(event.getX() - downX) > 50) {
				VelocityTracker vt = velocityTracker;
				// Velocities are in pixels per second, capped at 50 in magnitude, so only the ±10
				// thresholds below decide.
				vt.computeCurrentVelocity(1000, 50f);
				float yVelocity = vt.getYVelocity();
				float xVelocity = vt.getXVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				// Example: after a leftward drag (forward true), xVelocity -30 gives
				// startFlip(false), which carries the page off to the left. If only yVelocity
				// passes 10, flipping stays false and the release falls through to the settle-back
				// below.
				if (Math.abs(yVelocity) > 10 || Math.abs(xVelocity) > 10) {
					flipping = false;
					if (xVelocity < -10) {
						flipping = true;
						if (forward) {
							startFlip(false);
						} else {
							startFlip(true);
						}
					} else if (xVelocity > 10) {
						if (forward) {
							flipping = true;
							startFlip(true);
						} else {
							flipping = true;
							startFlip(false);
						}
					}
				}
			}

			// A release that was neither a tap nor a fling flips with true, which scrolls back to
			// the touch start.
			if (!tapped && !flipping) {
				startFlip(true);
				invalidate();
			}

			// Per-gesture flags are cleared so the next gesture starts fresh.
			tapped = false;
			flipping = false;
			moved = false;
		}
		// onDown resets this to false, so the call returns true only when this gesture started a
		// flip with true.
		return consumed;
	}

	/**
	 * time is the Scroller duration in milliseconds.
	 */
	private void startAutoScroll(int time) {
		int value = 0;

		// With downX = currentX = 0 and viewWidth 720 the scroll moves +720; settle's downX = 720
		// takes the else branch and moves -719.
		if (isLeftTouch()) {
			value = viewWidth - (int)currentX + (int)downX;

			scroller.startScroll((int)currentX, 0, value, 0, time);
		} else {
			value = 0 - (int)currentX + (int)downX - viewWidth + 1;
			scroller.startScroll((int)currentX, 0, value , 0, time);
		}

		postInvalidate();
	}

	@Override
	public final boolean isAnimating() {
		return animating;
	}

	@Override
	public final void startFlip() {
		downX = viewWidth;
		currentX = viewWidth;

		startAutoScroll(animDuration);
	}

	@Override
	public final void startFlipBack() {
		downX = 0;
		currentX = 0;

		startAutoScroll(animDuration);
	}

	@Override
	public final void clear() {
		downX = 0;
		currentX = 0;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		animating = true;

		if (isLeftTouch()) {
			forward = false;
		} else {
			forward = true;
		}

		currentX = e.getX();

		// Cleared at each press, so handleTouch returns false unless this gesture starts a flip
		// with true.
		consumed = false;

		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {

	}

	/**
	 * The parameter shadows the field: this.forward is the drag direction, and the parameter
	 * chooses return (true) or carry on (false).
	 */
	private void startFlip(boolean forward) {
		// consumed follows the argument and is what handleTouchEvent returns.
		consumed = forward;

		// true scrolls back to downX; false carries on a full viewWidth past downX, to the left
		// when forward, to the right otherwise.
		if (this.forward) {
			if (!forward) {
				// Example: downX 600, currentX 400, viewWidth 720 give a delta of -520. The scroll
				// ends at -120, where onDraw's diff is 0 and the page has fully left.
				scroller.startScroll((int)currentX, 0, (int)downX - (int)currentX - viewWidth, 0, animDuration);

			} else {
				scroller.startScroll((int)currentX, 0, -(int)currentX + (int)downX, 0, animDuration);
			}
		} else {
			if (!forward) {
				scroller.startScroll((int)currentX, 0, viewWidth - ((int)currentX - (int)downX), 0, animDuration);

			} else {
				scroller.startScroll((int)currentX, 0, (int)downX - (int)currentX, 0, animDuration);
			}
		}

		postInvalidate();
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		// A tap always carries on in the current direction, and tapped stops handleTouch from
		// settling back on release.
		if (!ignoreTouch) {
			tapped = true;
			startFlip(false);
		}

		return false;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		currentX = e2.getX();

		// forward is true for a leftward or still drag.
		if (currentX > downX) {
			forward = false;
		} else {
			forward = true;
		}

		postInvalidate();

		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  float velocityY) {
		// Cleared first, so handleTouch sees flipping only when this fling chose a flip.
		flipping = false;
		// Missing events end the fling with no flip and no redraw.
		if (e1 == null || e2 == null) {
			return false;
		}
		// The events must lie more than 50 px apart and velocityX must pass ±50. A rightward fling
		// with forward false carries the page off to the right.
		if (Math.abs(e1.getX() - e2.getX()) > 50) {
			if (velocityX < -50) {
				flipping = true;
				if (!forward) {
					startFlip(true);
				} else {
					startFlip(false);
				}
			} else if (velocityX > 50) {
				if (forward) {
					flipping = true;
					startFlip(true);
				} else {
					flipping = true;
					startFlip(false);
				}
			}
		}

		flinging = false;

		invalidate();

		return true;
	}

	@Override
	public final int onMove(float x, float y) {
		// A 20 px dead zone: 1 for a leftward drag, 2 for rightward, 0 otherwise.
		float diffX = downX - x;
		if (diffX > 20) {
			return 1;
		} else if (x - downX > 20) {
			return 2;
		} else {
			return 0;
		}
	}
}
