package com.jaltelio.QDReader.ui;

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
	float mStartY = 0.1f;
	float mCurY = 0.1f;
	boolean mScrolling = false;
	Scroller mScroller = new Scroller(getContext());

	int[] mShadowColors = {};
	GradientDrawable mShadow = new GradientDrawable(
			GradientDrawable.Orientation.TOP_BOTTOM, mShadowColors);

	public ScrollPageView(Context context) {
		super(context);
		mShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (mCurY == 0 && mStartY == 0) {
			drawUpperPage(canvas, mTopBitmap);
			drawLowerPage(canvas, mBottomBitmap);
			return;
		}

		if (!(mCurY < mStartY) && (isInUpperHalf() || mCurY != mStartY)) {
			drawLowerPage(canvas, mBottomBitmap);
			drawUpperPage(canvas, mTopBitmap);
		} else {
			drawUpperPage(canvas, mTopBitmap);
			drawLowerPage(canvas, mBottomBitmap);
		}
	}

	private void drawLowerPage(Canvas canvas, Bitmap bitmap) {
		float delta = 0.1f;
		if ((mCurY < mStartY) || (!isInUpperHalf() && mCurY == mStartY)) {
			delta = mCurY - mStartY;
			if ((int) delta <= 0 - mPageHeight)
				mScrolling = false;
		}
		canvas.save();

		if (bitmap != null && !bitmap.isRecycled()) {
			Paint paint = new Paint();
			paint.setDither(true);

			if (!(mCurY < mStartY) && (isInUpperHalf() || mCurY != mStartY)) {
				delta = mCurY - mStartY;
				delta = delta < 0 ? 0 : delta;
				canvas.drawBitmap(bitmap, new Rect(0, (int) delta, bitmap.getWidth(), bitmap.getHeight()),
				        new Rect(0, (int) delta, bitmap.getWidth(), bitmap.getHeight()), paint);
			} else {
				canvas.drawBitmap(bitmap, new Rect(0, (int) -delta, bitmap.getWidth(), bitmap.getHeight()),
				        new Rect(0, 0, bitmap.getWidth(), (int) (bitmap.getHeight() + delta)), paint);
			}
		}

		if ((mCurY < mStartY) || (!isInUpperHalf() && mCurY == mStartY)) {
			if (mScrolling || mTouching) {
				mShadow.setBounds(0, (int) delta + mPageHeight - 1, mPageWidth, (int) delta + mPageHeight + 20);
				mShadow.draw(canvas);
			}
		}

		canvas.restore();
	}

	private void drawUpperPage(Canvas canvas, Bitmap bitmap) {
		float delta = 0.1f;
		if ((mCurY > mStartY) || (isInUpperHalf() && mCurY == mStartY)) {
			delta = mCurY - mStartY - mPageHeight;
			if ((int) delta >= 0)
				mScrolling = false;
		}
		canvas.save();

		if (bitmap != null && !bitmap.isRecycled()) {
			Paint paint = new Paint();
			paint.setDither(true);

			if ((mCurY < mStartY) || (!isInUpperHalf() && mCurY == mStartY)) {
				delta = mStartY - mCurY;
				delta = delta < 0 ? 0 : delta;
				canvas.drawBitmap(bitmap, new Rect(0, (int) (bitmap.getHeight() - delta), bitmap.getWidth(), bitmap.getHeight()),
				        new Rect(0, (int) (bitmap.getHeight() - delta), bitmap.getWidth(), bitmap.getHeight()), paint);
			} else {
				canvas.drawBitmap(bitmap, new Rect(0, (int) -delta, bitmap.getWidth(), bitmap.getHeight()),
				        new Rect(0, 0, bitmap.getWidth(), (int) (bitmap.getHeight() + delta)), paint);
			}
		}

		if ((mCurY > mStartY) || (isInUpperHalf() && mCurY == mStartY)) {
			if (mScrolling || mTouching) {
				mShadow.setBounds(0, (int) delta + mPageHeight - 1, mPageWidth, (int) delta + mPageHeight + 20);
				mShadow.draw(canvas);
			}
		}

		canvas.restore();
	}

	@Override
	public final void abortScroll() {
		if (!mScroller.isFinished())
			mScroller.abortAnimation();
		mScrolling = false;
	}

	@Override
	public final void setStartPoint(float x, float y) {
		mStartY = y;
	}

	@Override
	public final boolean isInUpperHalf() {
		return mStartY < (mPageHeight / 2);
	}

	@Override
	public final void computeScroll() {
		super.computeScroll();

		if (mScroller.computeScrollOffset()) {
			mCurY = mScroller.getCurrY();
			postInvalidate();
		}
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);

		if (mIgnoreTouch) {
			mIgnoreTouch = false;
			return true;
		}

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mTouching = false;
			if (!mSingleTapped && !mFlung && !mMoved) {
				if (Math.abs(event.getY() - mStartY) > 50) {
					VelocityTracker velocity = mVelocityTracker;
					velocity.computeCurrentVelocity(1000, 50);
					float velocityY = velocity.getYVelocity();
					float velocityX = velocity.getXVelocity();

					mVelocityTracker.recycle();
					mVelocityTracker = null;

					if (Math.abs(velocityY) > 10 || Math.abs(velocityX) > 10) {
						mFlung = false;
						if (velocityY < -10) {
							mFlung = true;
							if (!mFromBottom) {
								animateFlip(true);
							} else {
								animateFlip(false);
							}
						} else if (velocityY > 10) {
							if (mFromBottom) {
								mFlung = true;
								animateFlip(true);
							} else {
								mFlung = true;
								animateFlip(false);
							}
						}
					}
				}
			}

			if (!mSingleTapped && !mFlung) {
				animateFlip(true);
			}

			mSingleTapped = false;
			mFlung = false;
			mMoved = false;
			return mConsumeTouch;
		}

		return mConsumeTouch;
	}

	private void startFlip(int scrollDuration) {
		if (isInUpperHalf()) {
			mScroller.startScroll(0, (int) mCurY, 0, mPageHeight - (int) mCurY, scrollDuration);
		} else {
			mScroller.startScroll(0, (int) mCurY, 0, 0 - (int) mCurY + (int) mStartY - mPageHeight, scrollDuration);
		}

		postInvalidate();
	}

	@Override
	public final boolean isScrolling() {
		return mScrolling;
	}

	@Override
	public final void flipNext() {
		mScrolling = true;
		mStartY = mPageHeight;
		mCurY = mPageHeight;
		startFlip(mScrollDuration);
	}

	@Override
	public final void flipPrev() {
		mScrolling = true;
		mStartY = 0;
		mCurY = 0;
		startFlip(mScrollDuration);
	}

	@Override
	public final void resetOffset() {
		mStartY = 0;
		mCurY = 0;
	}

	private void animateFlip(boolean consume) {
		mConsumeTouch = consume;
		if (mFromBottom) {
			if (!consume) {
				mScroller.startScroll(0, (int) mCurY, 0, (int) mStartY - (int) mCurY - mPageHeight, mScrollDuration);
			} else {
				mScroller.startScroll(0, (int) mCurY, 0, 0 - ((int) mCurY) + (int) mStartY, mScrollDuration);
			}
		} else {
			if (!consume) {
				mScroller.startScroll(0, (int) mCurY, 0, mPageHeight - ((int) mCurY - (int) mStartY), mScrollDuration);
			} else {
				mScroller.startScroll(0, (int) mCurY, 0, (int) mStartY - (int) mCurY, mScrollDuration);
			}
		}

		postInvalidate();
	}

	@Override
	public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		mFlung = false;
		if (event1 == null || event2 == null) {
			return false;
		}

		if (Math.abs(event1.getY() - event2.getY()) > 50) {
			if (velocityY < -50) {
				mFlung = true;
				if (!mFromBottom) {
					animateFlip(true);
				} else {
					animateFlip(false);
				}
			} else if (velocityY > 50) {
				mFlung = true;
				if (mFromBottom) {
					animateFlip(true);
				} else {
					animateFlip(false);
				}
			}

		}

		mFlinging = false;
		return true;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		mScrolling = true;
		if (isInUpperHalf()) {
			mFromBottom = false;
		} else {
			mFromBottom = true;
		}
		mTouching = true;
		mCurY = e.getY();
		mConsumeTouch = false;
		postInvalidate();
		return false;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		if (!mIgnoreTouch) {
			mSingleTapped = true;
			animateFlip(false);
		}

		return false;
	}

	@Override
	public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
		mCurY = event2.getY();
		if (mCurY > mStartY) {
			mFromBottom = false;
		} else {
			mFromBottom = true;
		}

		postInvalidate();
		return false;
	}

	// 1 = more than 20px above the start point, 2 = more than 20px below, 0 = otherwise
	@Override
	public final int getTapRegion(float x, float y) {
		if (mStartY - y > 20)
			return 1;
		else if (y - mStartY > 20)
			return 2;
		else
			return 0;
	}
}
