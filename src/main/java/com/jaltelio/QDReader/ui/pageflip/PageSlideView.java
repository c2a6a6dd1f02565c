/*
 * Renders a horizontal page slide on a SurfaceHolder's surface: the current and next page bitmaps
 * are drawn shifted by the gap between mStartX and mOffsetX, with a gradient shadow at the moving
 * edge. handleTouch feeds every event to the gesture helper and a velocity tracker. onDown fixes
 * the anchors, onScroll queues start and scroll X to mHandler, and release either restarts or
 * settles the animation. startAnimation arms mAnimThread, and animateStep eases mStartX until
 * frame 60. redraw paints through drawPages, whose draw order decides which page lies on top.
 */
package com.jaltelio.QDReader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;

public final class PageSlideView extends AnimatorBase implements SurfaceHolder.Callback {
    /**
     * Drawing depends on the order and difference of this and mStartX; both at zero is a special
     * case in drawPages.
     */
    private float mOffsetX = 0.1F;
    private SurfaceHolder mHolder;
    private AnimationState mState;
    private float mStartX = 0.1F;
    private float mScrollDistance;
    private Paint mPaint = new Paint();
    private float mEndX;
    /**
     * X where the finger went down; handleTouch subtracts the release X from it to get
     * mScrollDistance.
     */
    private float mTouchIntervalX;
    private int mDirection;
    private float mReturnBackDistance;
    private boolean mShowShadow;
    private Handler mHandler;
    private VelocityTracker mVelocityTracker;
    private GradientDrawable mShadowDrawable;
    private int mGradientColors[];
    private boolean mBitmapReady;
    private AnimationThread mAnimThread;
    
    public PageSlideView(Context context) {
        super(context);
        mHandler = new ScrollHandler(this);
        mHolder = getHolder();
        mHolder.setFormat(4);
        mHolder.setType(1);
        mHolder.addCallback(this);
        // The shadow lies right of the page's edge, darkest at the edge (RIGHT_LEFT puts the last colour left).
        mGradientColors=new int[]{0x00111111, 0x80111111};
        mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, mGradientColors);
        mShadowDrawable.setGradientType(0);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceholder) {
        // The animation thread starts only when a canvas was obtained; otherwise startAnimation
        // creates it later.
        Canvas canvas = mHolder.lockCanvas();
        if(mHolder != null && canvas != null) {
            canvas.drawColor(mBackgroundColor);
            mHolder.unlockCanvasAndPost(canvas);
            mAnimThread = new AnimationThread(PageSlideView.this);
            mAnimThread.start();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
        if(mAnimThread != null) {
            // Dropping the reference lets startAnimation build a fresh thread when the surface
            // returns.
            mAnimThread.onStop();
            mAnimThread = null;
        }
    }

    @Override
    public final void onRefresh() {
        redraw();
    }

    @Override
    public final void onAnimEnd() {
        if(mAnimThread != null)
        {
            mAnimThread.setRunning(false);
        }
        mShowShadow = false;
    }

    @Override
    public final void onDragPosition(float x, float y) {
        mOffsetX = x;
    }

    @Override
    public final void onDragReset() {
        mOffsetX = 0F;
        mStartX = 0F;
    }

    private boolean isPastHalf() {
        // True while the offset lies left of a third of the page width, e.g. below 360 for a
        // 1080-pixel page; drawing uses it to break the tie when mStartX equals mOffsetX.
        return mOffsetX < mPageWidth / 3;
    }

    @Override
    public final void onSlideNext() {
        // With both at page width, drawLeftPage takes its tie branch and paints the next bitmap
        // unshifted, on top.
        mOffsetX = mPageWidth;
        mStartX = mPageWidth;
        startAnimation();
    }

    @Override
    public final void onSlidePrev() {
        mOffsetX = 0F;
        mStartX = 0F;
        startAnimation();
    }

    @Override
    public final boolean handleTouch(MotionEvent event) {
        boolean result = mGestureHelper.onTouchEvent(event);
        if(mVelocityTracker == null) {
        	mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        // Actions 1 and 3 are MotionEvent.ACTION_UP and ACTION_CANCEL; both end the gesture.
        if(event.getAction() == 1 || event.getAction() == 3) {
            mEndX = event.getX();
            // If the gesture helper call above delivered a tap, onSingleTapUp has set this flag
            // and its slide is kept instead of the release logic.
            if(!mTapHandled) {
            	VelocityTracker tracker = mVelocityTracker;
            	// Velocity is in pixels per second and capped at 50, so the thresholds of 10 below
            	// compare against a range of -50 to 50.
            	tracker.computeCurrentVelocity(1000, 50F);
                float velocityX = tracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                String str = "mTouchIntervalX = " + mTouchIntervalX;
                str = "mEndX = " + mEndX;
                // Positive when the finger ended left of where it went down, e.g. down at 600 and
                // up at 350 gives 250.
                mScrollDistance = mTouchIntervalX - mEndX;
                String str1 = "mScrollDistance = " + mScrollDistance;
                // Settles only for a drag over 100 pixels that ended within 500 pixels of mOffsetX
                // while mDirection is -1; otherwise velocity decides.
                if(Math.abs(mOffsetX - mEndX) < 500F && Math.abs(mScrollDistance) > 100F && mDirection == -1) {
                	settleAnimation();
                } else {
                    String velocityStr = "handleTouch velocityX = " + velocityX;
                    // A release faster than 10 in either direction restarts the animation from the
                    // current positions; only a slow release settles.
                    if(velocityX < -10F) {
                        startAnimation();
                    } else if(velocityX > 10F) {
                        startAnimation();
                    } else {
                    	settleAnimation();
                        String s = "velocityX = " + velocityX;
                    }
                }
            }
            // Cleared on every up or cancel so the next gesture's release is evaluated afresh.
            mTapHandled = false;
        }
        return result;
    }

	private void settleAnimation() {
		// A negative scroll distance (finger moved right) returns to offset 0, else to the page
		// width; e.g. width 1080 and offset 400 give a return distance of 680 toward 0, or 400
		// toward the width.
		if(mScrollDistance < 0F) {
			mPageAnimator.onSettle(true);
		    mReturnBackDistance = Math.abs(mOffsetX - mPageWidth);
		    mOffsetX = 0F;
		} else {
		    mPageAnimator.onSettle(false);
		    mReturnBackDistance = mOffsetX;
		    mOffsetX = mPageWidth;
		}
		startAnimation();
		String s = "mScrollReturnBackDistance = " + mReturnBackDistance;
	}

    @Override
    public final boolean onDown(MotionEvent e) {
        // A touch during an animation stops it and clears gesture state so the new drag starts
        // from the finger.
        if(mAnimThread != null && mAnimThread.isRunning())
        {
        	mAnimThread.setRunning(false);
        	resetState();
        }
        float x = e.getX();
        e.getY();
        onAnimEnd();
        // Must come before the assignments below, since it zeroes mOffsetX and mStartX.
        onDragReset();
        mOffsetX = x;
        mStartX = x;
        mTouchIntervalX = x;
        mBitmapReady = false;
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        mTapHandled = true;
        // Zone 1 slides back, zone 2 forward, zone 3 notifies the animator and refreshes one frame
        // if an animation runs; any other zone does nothing.
        switch (getTapZone(e.getX(), e.getY())) {
			default:
				break;
			
			case 1:
				mPageAnimator.onPrevPage();
				onSlidePrev();
				break;
				
			case 2:
				mPageAnimator.onNextPage();
				onSlideNext();
				break;
				
			case 3:
				mPageAnimator.onCenterTap();
				if(mAnimThread != null && mAnimThread.isRunning())
				{
					mAnimThread.setRunning(false);
					mAnimThread.refreshFrame();
					mAnimThread.setRunning(true);
				}
				break;
		}
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY) {
        // Zero means no anchor yet, so the gesture's first event X is used.
        if(mStartX == 0F) {
  			mStartX = startEvent.getX();
        }
        float endX = endEvent.getX();
        float startX = mStartX;
        String startLog = "startX = " + startX;
        String endLog = "scrollX = " + endX;
        // Since mStartX is then set to endX, each message carries only the motion since the
        // previous scroll event.
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putFloat("EXTRA_STARTX", startX);
        bundle.putFloat("EXTRA_SCROLLX", endX);
        msg.obj = bundle;
        msg.what = 1;
        mHandler.sendMessage(msg);
        mStartX = endX;
        mShowShadow = true;
        if(mDirection != 0) {
            (new Handler()).post(new RedrawRunnable(this));
        }
        return false;
    }

    // 1 when moved more than 10px to the left, 2 when moved more than 10px to the right, otherwise 0
    static int getDirection(float startX, float scrollX) {
    	// A move of exactly 10 pixels counts as none: start 200 and scroll 190 give 0, while 185
    	// gives 1.
    	if(startX-scrollX > 10F)
    	{
    		return 1;
    	}
        if (scrollX-startX > 10F)
        {
        	return 2;
        }
        return 0;
    }

    private void redraw() {
        // A null canvas means no surface is available, and nothing is drawn.
        Canvas canvas = mHolder.lockCanvas(null);
        if(mHolder != null && canvas != null) {
            try {
                synchronized(mHolder) {
                    drawPages(canvas);
                }
            } catch(Exception exception) {
                exception.printStackTrace();
            } finally {
                // Posting in finally keeps the surface from staying locked when drawing throws.
                if(canvas != null)
                    mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void drawPages(Canvas canvas) {
        // The page drawn second lies on top. The else test equals drawRightPage's sliding case, so
        // then the current page slides over the next; otherwise the next page is drawn last.
        if(mStartX == 0F && mOffsetX == 0F) {
            drawRightPage(canvas, mCurrentBitmap);
            drawLeftPage(canvas, mNextBitmap);
        } else{
            if(!(mStartX < mOffsetX) && (isPastHalf() || mStartX != mOffsetX)) {
                drawLeftPage(canvas, mNextBitmap);
                drawRightPage(canvas, mCurrentBitmap);
            } else{
                drawRightPage(canvas, mCurrentBitmap);
                drawLeftPage(canvas, mNextBitmap);
            }
        }
    }

    private void drawLeftPage(Canvas canvas, Bitmap bitmap) {
        float drawX = 0.1F;
        // Slides when mStartX is behind mOffsetX, or equal with the offset at or past a third;
        // e.g. width 1080, start 200, offset 500 give drawX -300, so source columns 300..1080 land
        // at 0..780.
        if(mStartX < mOffsetX || !isPastHalf() && mStartX == mOffsetX) {
            drawX = mStartX - mOffsetX;
            if((int) drawX <= -mPageWidth)
                drawX = -mPageWidth;
        }
        canvas.save();
        if(bitmap != null && !bitmap.isRecycled()) {
            if(mStartX < mOffsetX || !isPastHalf() && mStartX == mOffsetX) {
                canvas.drawBitmap(bitmap, new Rect((int) (-drawX), 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, (int) (drawX + bitmap.getWidth()), bitmap.getHeight()), mPaint);
            } else{
                // Not sliding: columns from the gap onward are painted in place.
                float scrollX = mStartX - mOffsetX;
                if(scrollX < 0F)
                    scrollX = 0F;
                canvas.drawBitmap(bitmap, new Rect((int) scrollX, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect((int) scrollX, 0, bitmap.getWidth(), bitmap.getHeight()), mPaint);
            }
        }
        if((mStartX < mOffsetX || !isPastHalf() && mStartX == mOffsetX) && mShowShadow) {
            // The 21-pixel shadow starts at the shifted right edge, 779..800 in the example above.
            mShadowDrawable.setBounds((int) drawX + mPageWidth - 1, 0, (int) drawX + mPageWidth + 20, mHeight);
            mShadowDrawable.draw(canvas);
        }
        canvas.restore();
    }

    private void drawRightPage(Canvas canvas, Bitmap currentBitmap) {
        float drawX = 0.1F;
        // Shifts left by a full width minus the gap, so the page enters as the gap grows; e.g.
        // width 1080, start 500, offset 200 give drawX -780, showing columns 780..1080 at 0..300.
        if(mStartX > mOffsetX || isPastHalf() && mStartX == mOffsetX) {
            drawX = mStartX - mOffsetX - mPageWidth;
            if((int) drawX >= 0)
                drawX = 0F;
        }
        canvas.save();
        if(currentBitmap != null && !currentBitmap.isRecycled()) {
            if(!(mStartX < mOffsetX) && (isPastHalf() || mStartX != mOffsetX)) {
                canvas.drawBitmap(currentBitmap, new Rect((int) (-drawX), 0, currentBitmap.getWidth(), currentBitmap.getHeight()), new Rect(0, 0, (int) (drawX + currentBitmap.getWidth()), currentBitmap.getHeight()), mPaint);
            } else{
                // Not sliding: only the rightmost strip as wide as offset minus start is painted
                // in place.
                float scrollX = mOffsetX - mStartX;
                if(scrollX < 0F)
                    scrollX = 0F;
                canvas.drawBitmap(currentBitmap, new Rect((int) (currentBitmap.getWidth() - scrollX), 0, currentBitmap.getWidth(), currentBitmap.getHeight()), new Rect((int) (currentBitmap.getWidth() - scrollX), 0, currentBitmap.getWidth(), currentBitmap.getHeight()), mPaint);
            }
        }
        if((mStartX > mOffsetX || isPastHalf() && mStartX == mOffsetX) && mShowShadow) {
            mShadowDrawable.setBounds((int) drawX + mPageWidth - 1, 0, (int) drawX + mPageWidth + 20, mHeight);
            mShadowDrawable.draw(canvas);
        }
        canvas.restore();
    }

    private void startAnimation() {
        // Recreates the thread when surfaceDestroyed dropped it or it never started.
        if(mAnimThread == null) {
            mAnimThread = new AnimationThread(this);
            mAnimThread.start();
        }
        mState = AnimationState.ANIMATE_READY;
        // Restarting the count gives each run its own 60-frame limit in animateStep.
        mAnimThread.resetFrameCount();
        mAnimThread.setRunning(true);
    }

	protected final void animateStep(int frame, float x, float distance) {
        // Past frame 60 the gesture fields are cleared, though mStartX keeps its last eased value.
        float next = interpolate(frame, x, distance);
        if(frame > 60) {
            mState = AnimationState.ANIMATE_END;
            resetState();
        } else{
            mShowShadow = true;
            mState = AnimationState.ANIMATING;
            mStartX = (float) Math.ceil(next);
            // A stopped thread drops mStartX to 0, which onScroll treats as no anchor.
            if(!mAnimThread.isRunning()) {
                mStartX = 0F;
            }
        }
    }

    // Exponential ease-out over 60 frames
    @Override
    protected final float interpolate(float frame, float x, float distance) {
        // The curve reaches only 1 - 2^-10 at frame 60, so the exact end is returned there; at
        // frame 30 the factor is already 1 - 2^-5 = 0.96875.
        if(frame == 60F) {
            return x + distance;
        } else{
            float f2 = (float) -Math.pow(2D, -10F * frame / 60F) + 1F;
            return f2 * distance + x;
        }
    }

    private void resetState() {
        // Clears gesture bookkeeping only; mOffsetX and mStartX are left to onDragReset.
        mDirection = 0;
        mScrollDistance = 0F;
        mReturnBackDistance = 0F;
        mTouchIntervalX = 0F;
        mShowShadow = false;
        mBitmapReady = false;
    }
}
