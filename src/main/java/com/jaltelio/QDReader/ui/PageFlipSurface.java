package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.jaltelio.QDReader.util.StringUtil;

public final class PageFlipSurface extends AnimatorBase implements SurfaceHolder.Callback {

    private float mTouchX;
    private SurfaceHolder mHolder;

    public PageFlipSurface(Context context) {
        super(context);
        mHolder = getHolder();
        mHolder.setFormat(PixelFormat.RGB_565);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
        mHolder.addCallback(this);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Canvas canvas = mHolder.lockCanvas();
        if (mHolder != null && canvas != null) {
            canvas.drawColor(mBackgroundColor);
            mHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public final void onRedraw() {
        drawToSurface();
    }

    @Override
    public final void onAnimationStop() {
    }

    @Override
    public final void setTouchPoint(float x, float y) {
        mTouchX = x;
    }

    @Override
    public final void resetTouch() {
        mTouchX = 0;
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        boolean consume = mGestureDetector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mTapped = false;
            mFlung = false;
            mTapLocked = false;
        }

        return consume;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        int tapRegion = mTouchX < mViewWidth / 3 ? 1 : 2;
        mFlipForward = tapRegion == 1 ? false : true;

        float x = event.getX();
        float y = event.getY();
        mTouchX = 0;
        startTouch(x, y);

        mTouchX = x;
        mTouchX = x;
        mDragged = false;

        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        if (StringUtil.isThrottled()) {
            return false;
        }
        if (mTapLocked) {
            return true;
        }
        mTapped = true;

        // 1 = previous page, 2 = next page, 3 = center tap
        int tapRegion = getTapRegion(event.getX(), event.getY());
        switch (tapRegion) {
            case 1: {
                mListener.onPrevPage();
                drawToSurface();
                break;
            }
            case 2: {
                mListener.onNextPage();
                drawToSurface();
                break;
            }
            case 3: {
                mTapLocked = true;
                mListener.onCenterTap();
                break;
            }
            default:
                break;
        }

        return true;
    }

    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        if (event1 == null || event2 == null)
            return false;

        if (Math.abs(event1.getX() - event2.getX()) > 50) {
            mFlung = true;

            if (velocityX < -30) {
                mListener.onNextPage();
                drawToSurface();
            } else if (velocityX > 30) {
                mListener.onPrevPage();
                drawToSurface();
            } else {
                String message = "velocityX = " + velocityX;
            }
        }

        mScrolling = false;
        return true;
    }

    @Override
    public final void flipNext() {
        drawToSurface();
    }

    @Override
    public final void flipPrev() {
        drawToSurface();
    }

    private void drawToSurface() {
        Canvas canvas = mHolder.lockCanvas(null);
        if (mHolder != null && canvas != null) {
            try {
                synchronized (mHolder) {
                    Bitmap bmp = mBitmap;
                    canvas.save();
                    if (bmp != null && !bmp.isRecycled()) {
                        canvas.drawBitmap(bmp, 0.0f, 0.0f, null);
                    }
                    canvas.restore();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null)
                    mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
