/*
 * Turns pages with no motion: side taps, flings with enough travel and speed, and flip calls all
 * repaint the surface once with backBitmap. Touches go through gestureHelper into onDown,
 * onSingleTapUp and onFling, after which handleTouch clears the per-gesture flags on an up or
 * cancel. onRedraw uses the same single drawing path, drawToSurface.
 */
package com.jaltelio.QDReader.ui.pageflip;

import com.jaltelio.QDReader.support.ClickThrottle;
import com.jaltelio.QDReader.ui.AnimatorBase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;


public final class NoneAnimPageView extends AnimatorBase implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;
    /**
     * Set by a center tap; while it is set, onSingleTapUp returns true without drawing. It is
     * cleared with the other flags when handleTouch sees an up or cancel.
     */
    private boolean mTapLocked;
    private boolean mTapped;
    private boolean mFlung;
    private boolean mScrolling;
    private boolean mDragged;
    private boolean mFlipForward;

    public NoneAnimPageView(Context context) {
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
        // The first frame is a plain backgroundColor fill; no page appears until a redraw, tap,
        // fling or flip.
        Canvas canvas = mHolder.lockCanvas();
        if (mHolder != null && canvas != null) {
            canvas.drawColor(backgroundColor);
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

    public final void onAnimationStop() {
    }

    @Override
    public final void clear() {
        touchX = 0;
    }

    @Override
    public final boolean handleTouch(MotionEvent event) {
        // gestureHelper runs first, so onSingleTapUp and onFling see this gesture's flags before
        // they are cleared below.
        boolean consume = gestureHelper.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mTapped = false;
            mFlung = false;
            mTapLocked = false;
        }

        return consume;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        int tapRegion = touchX < viewWidth / 3 ? 1 : 2;
        mFlipForward = tapRegion == 1 ? false : true;

        float x = event.getX();
        float y = event.getY();
        touchX = 0;
        setTouchDown(x, y);

        touchX = x;
        touchX = x;
        mDragged = false;

        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        // Taps that come too soon after the last one are dropped: false is returned and nothing is
        // drawn.
        if (ClickThrottle.isFastClick()) {
            return false;
        }
        if (mTapLocked) {
            return true;
        }
        mTapped = true;

        // 1 = previous page, 2 = next page, 3 = center tap
        int tapRegion = getTouchArea(event.getX(), event.getY());
        // Regions 1 and 2 both redraw the same bitmap, so the region only matters for telling side
        // taps from a center tap.
        switch (tapRegion) {
            case 1: {
                drawToSurface();
                break;
            }
            case 2: {
                drawToSurface();
                break;
            }
            case 3: {
                mTapLocked = true;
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

        // Only horizontal travel counts: for example, X 400 to 300 is 100 px and enough, while 400
        // to 360 is not, whatever the speed.
        if (Math.abs(event1.getX() - event2.getX()) > 50) {
            mFlung = true;

            // Speeds between -30 and 30 draw nothing, even after enough travel.
            if (velocityX < -30) {
                drawToSurface();
            } else if (velocityX > 30) {
                drawToSurface();
            } else {
                String message = "velocityX = " + velocityX;
            }
        }

        mScrolling = false;
        // The fling is reported handled whenever both events exist.
        return true;
    }

    @Override
    public final void startFlip() {
        drawToSurface();
    }

    @Override
    public final void startFlipBack() {
        drawToSurface();
    }

    private void drawToSurface() {
        // lockCanvas gives null while the surface is not ready, and then nothing is drawn or
        // posted.
        Canvas canvas = mHolder.lockCanvas(null);
        if (mHolder != null && canvas != null) {
            try {
                synchronized (mHolder) {
                    // The reader has turned the page already: the next bitmap is the page to show.
                    Bitmap bmp = backBitmap;
                    canvas.save();
                    if (bmp != null && !bmp.isRecycled()) {
                        // Drawn at the origin with a null paint; when the bitmap is missing or
                        // recycled, the canvas is posted with nothing drawn on it.
                        canvas.drawBitmap(bmp, 0.0f, 0.0f, null);
                    }
                    canvas.restore();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Unlocking in finally posts the canvas even if drawing throws, so the surface is
                // not left locked.
                if (canvas != null)
                    mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
