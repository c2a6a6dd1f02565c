/*
 * Draws a sliding page turn on a SurfaceView surface by shifting the current and next page bitmaps
 * horizontally by the gap between an anchor x (startX) and a moving x (prevX). Touch events pass
 * through handleTouchEvent into the gesture callbacks. onDown fixes the anchor, onScroll advances
 * prevX and posts each step to scrollHandler, and taps are routed by touch region. On release, the
 * velocity or settle picks where the anchor goes, and startAnim resets and runs the
 * PageTurnThread, which follows the surface's lifetime. startAnimation eases prevX along
 * computeProgress for time values up to 60 and then clears the gesture state.
 */
package com.jaltelio.QDReader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;

public final class SurfaceFlipView extends PageFlipBase implements SurfaceHolder.Callback {
    /**
     * startAnim sets ANIMATE_READY, and startAnimation moves it to ANIMATING and then ANIMATE_END;
     * drawPages reads it to pin the next page at offset 0.
     */
    private ScrollState state;
    /**
     * Created in surfaceCreated once a canvas could be locked, or lazily by startAnim; quit and
     * cleared in surfaceDestroyed.
     */
    private PageTurnThread animThread;
    //SurfaceView使用部分
    private SurfaceHolder holder;
    /**
     * startX is the anchor that drawPages measures offsets from: the touch-down x, or 0 or
     * pageWidth for taps and settling. endX is the release x. scrollDistance is the down x minus
     * the release x, so it is positive when the finger moved left.
     */
    private float startX=0.1F, endX, scrollDistance;
    /**
     * touchIntervalX holds the touch-down x, and settle sets animDistance to a distance to an
     * edge; resetState zeroes both.
     */
    private float animDistance, touchIntervalX;
    /**
     * Read by the release check and by onScroll; resetState sets it back to 0.
     */
    private int scrollDirection;

    private boolean pendingFlip;
    /**
     * Latest finger or animated x; onScroll treats 0 as unset and takes the gesture's first x
     * instead.
     */
    private float prevX = 0.1f;
    /**
     * Set by a drag step or animation frame; cleared by cancel, resetState and the edge tests in
     * drawPages.
     */
    private boolean scrolling;
    /**
     * Obtained on the first event after a release and recycled on a release that was not a tap.
     */
    private VelocityTracker velocityTracker;
    private Paint paint = new Paint();
    /**
     * Receives one what=1 message per scroll step carrying the previous and current x.
     */
    private Handler scrollHandler = new ProgressHandler(this);

    public SurfaceFlipView(Context ctx) {
        super(ctx);
        paint.setDither(false);
        holder = getHolder();
        // 16-bit surface format, drawn with an undithered paint for the clipped bitmap draws.
        holder.setFormat(PixelFormat.RGB_565);
        holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
        // The callback ties starting and quitting the animation thread to the surface's lifetime.
        holder.addCallback(this);
    }
    @Override
    public void surfaceChanged(SurfaceHolder argholder, int argformat, int width, int height) {

    }
    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        // The thread is started only if a canvas could be locked here; otherwise startAnim creates
        // it on the first flip.
        Canvas cavans = holder.lockCanvas();
        if (holder != null && cavans != null) {
            cavans.drawColor(backgroundColor);
            holder.unlockCanvasAndPost(cavans);
            animThread = new PageTurnThread(this);
            animThread.start();
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        if (animThread != null) {
            animThread.quit();
            // Nulling lets a later surfaceCreated or startAnim start a fresh thread.
            animThread = null;
        }
    }

    @Override
    public void onRedraw()
    {
        redraw();
    }

    @Override
    public void onTouchCancel()
    {
        if (animThread != null)
            animThread.setRunning(false);
        scrolling = false;
    }

    @Override
    public void onDragStart(float x, float y)
    {
        startX = x;
    }

    @Override
    public void onTouchStart()
    {
        // Zeroing prevX makes the next onScroll take its start from the gesture's first event.
        startX = 0;
        prevX = 0;
    }

    private boolean isInLeftThird()
    {
        // Breaks the prevX == startX tie in drawPages: an anchor here takes the backward branch.
        // With pageWidth 720 the boundary is 240.
        return startX < (pageWidth / 3);
    }

    @Override
    public void onFlipNext()
    {
        // At pageWidth the anchor is outside the left third, so the equal case takes the forward
        // branch in drawPages.
        startX = pageWidth;
        prevX = pageWidth;
        startAnim();
    }

    @Override
    public void onFlipPrev()
    {
        // At 0 the anchor lies in the left third, so the equal case takes the backward branch.
        startX = 0;
        prevX = 0;
        startAnim();
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event)
    {
        boolean onTouch;

        // The detector runs first, so onSingleTapUp has already set tapped when the up event below
        // is examined.
        onTouch = gestureDetector.onTouchEvent(event);

        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            endX = event.getX();
            if (!tapped)
            {
                // Velocity is in pixels per second, clamped to ±50, so the ±10 thresholds sit
                // inside that range.
                velocityTracker.computeCurrentVelocity(1000, 50);
                final float velocityX = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                String intervalText = "mTouchIntervalX = " + touchIntervalX;
                String endText = "mEndX = " + endX;
                String distanceText = "start&end distance = " + (Math.abs(startX - endX));
                // Touching at 500 and releasing at 300 gives 200.
                scrollDistance = touchIntervalX - endX;
                String scrollText = "mScrollDistance = " + scrollDistance;
                // A short release with scrollDirection -1 settles. Otherwise any velocity beyond
                // ±10 animates from the current anchor, and a slower release settles toward the
                // edge chosen by the sign of scrollDistance.
                if ((Math.abs(startX - endX) < 500) && (Math.abs(scrollDistance) > 100) && (scrollDirection == -1))
                {
                    settle();
                }
                else if (velocityX < -10.0)
                {
                    startAnim();
                }
                else if (velocityX > 10.0)
                {
                    startAnim();
                }
                else
                {
                    settle();
                    String velocityText = "velocityX = " + velocityX;
                }
            }
            // Cleared on every up or cancel so the next gesture is judged afresh.
            tapped = false;
        }
        return onTouch;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        // A touch landing mid-animation stops the thread and drops gesture state before the new
        // anchor is taken.
        if (animThread != null && animThread.isRunning())
        {
            animThread.setRunning(false);
            resetState();
        }
        final float x = e.getX();
        final float y = e.getY();
        onTouchCancel();
        onTouchStart();
        // Assigned after onTouchStart, which zeroes these, so the touch point wins.
        startX = x;
        prevX = x;
        touchIntervalX = x;
        pendingFlip = false;
        touchMoved = false;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        // Makes handleTouchEvent skip velocity and settling on this release.
        tapped = true;
        switch (getTouchRegion(e.getX(), e.getY()))
        {
            // Region 1 notifies the listener then runs onFlipPrev, region 2 does the same with
            // onFlipNext, and region 3 restarts an already running thread instead of flipping.
            case 1:
                listener.onTouchCancel();
                onFlipPrev();
                break;
            case 2:
                listener.onRedraw();
                onFlipNext();
                break;
            case 3:
                listener.onTouchStart();
                if (animThread != null && animThread.isRunning())
                {
                    animThread.setRunning(false);
                    animThread.restart();
                    animThread.setRunning(true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY)
    {
        if (prevX == 0)
        {
            prevX = e1.getX();
        }
        final float x = e2.getX();
        // Each step goes to the handler as the segment from the previous x to this one.
        Message message = scrollHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putFloat("EXTRA_STARTX", prevX);
        bundle.putFloat("EXTRA_SCROLLX", x);
        message.obj = bundle;
        message.what = 1;
        scrollHandler.sendMessage(message);
        // Updated after posting, so the next step starts where this one ended.
        prevX = x;
        scrolling = true;
        if (scrollDirection != 0)
        {
            // A Handler made here uses the calling thread's looper, so the resume runs after this
            // callback returns.
            Handler h = new Handler();
            h.post(new Runnable()
            {

                public void run()
                {
                    // An absent or paused thread is not resumed.
                    if ((animThread == null) || (animThread.isPaused()))
                        return;
                        animThread.setRunning(true);
                }
            });
        }
        return false;
    }

    // 1 when x1 exceeds x2 by more than 10, 2 when x2 exceeds x1 by more than 10, otherwise 0
    static int getMoveDirection(final float x1, final float x2)
    {
        float distance;
        distance = x1 - x2;
        if (distance > 10)
        {
            return 1;
        }

        distance = x2 - x1;
        if (distance > 10)
        {
            return 2;
        }

        // Differences of 10 or less give 0. For example, 15 and 20 differ by 5.
        return 0;
    }

    /**
     * Sends the anchor to an edge chosen by the sign of scrollDistance, reports the choice through
     * setFlipping, then animates.
     */
    private void settle()
    {
        // Negative means the finger ended to the right of where it went down.
        if (scrollDistance < 0)
        {
            // 设置前一页
            listener.setFlipping(true);
            // Anchor 200 with pageWidth 720 gives animDistance 520 before the anchor jumps to 0.
            animDistance = Math.abs(startX - pageWidth);
            startX = 0;
        }
        else
        {
            listener.setFlipping(false);
            // Anchor 200 gives animDistance 200 before it jumps to pageWidth.
            animDistance = startX;
            startX = pageWidth;
        }
        startAnim();
    }

    private void startAnim()
    {
        // Covers flips requested before surfaceCreated started a thread or after surfaceDestroyed
        // cleared it.
        if (animThread == null)
        {
            animThread = new PageTurnThread(this);
            animThread.start();
        }
        state = ScrollState.ANIMATE_READY;
        animThread.reset();
        animThread.setRunning(true);
    }

    private void redraw()
    {
        Canvas cavans;
        cavans = holder.lockCanvas(null);
        if (holder != null && cavans != null)
        {
            try
            {
                // Synchronizing on the holder serializes this draw with other code locking the
                // same object.
                synchronized (holder)
                {
                    drawPages(cavans);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Posting in finally releases the canvas even when drawing throws.
                if (cavans != null)
                    holder.unlockCanvasAndPost(cavans);
            }
        }
    }

    /**
     * Draws onto a canvas the caller supplies and posts, without the holder synchronization that
     * redraw applies.
     */
    void drawFrame(Canvas canvas) {
        drawPages(canvas);
    }

    private void drawPages(Canvas canvas)
    {
        final Bitmap current = currentPage;
        float delta, pixOffset;
        // This forward/backward test is repeated for the next page, so both passes take the same
        // branch.
        if ((prevX < startX) || (!isInLeftThird() && (prevX == startX)))
        {
            // 向前翻页
            delta = -startX + prevX;
            if (delta >= pageWidth - 1)
            {
                scrolling = false;
            }
            pixOffset = delta;
        }
        else
        {
            // Zero or positive here, so the current page slides right.
            delta = prevX - startX;
            if (delta <= 1 - pageWidth)
            {
                scrolling = false;
            }
            pixOffset = delta;
        }
        Rect clip = null;
        Rect clip1 = null;
        canvas.save();
        if ((current != null) && !current.isRecycled())
        {
            // With offset -200 on a 720-wide page, source x 200..720 goes to destination 0..520,
            // sliding the page 200 px left. Source and destination widths match only when the
            // bitmap is pageWidth wide; otherwise drawBitmap scales.
            if (pixOffset < 0)
            {
                // 向前翻页(下一页)
                clip = new Rect((int)-pixOffset, 0, current.getWidth(), current.getHeight());
                clip1 = new Rect(0, 0, (int)(pageWidth + pixOffset), current.getHeight());
                canvas.drawBitmap(current, clip, clip1, paint);
            }
            else
            {
                // 向后翻页(上一页)
                clip = new Rect(0, 0, (int)(pageWidth - pixOffset), current.getHeight());
                // With offset 150 and pageWidth 720, source 0..570 goes to destination 150..width.
                clip1 = new Rect((int)pixOffset, 0, current.getWidth(), current.getHeight());
                canvas.drawBitmap(current, clip, clip1, paint);
            }
        }
        canvas.restore();
        final Bitmap next = nextPage;
        if ((prevX < startX) || (!isInLeftThird() && (prevX == startX)))
        {
            // The next page trails by a full width. Anchor 600, prevX 400 and pageWidth 720 give
            // 520, so its left 200 px show at the right edge.
            delta = -startX + prevX + pageWidth;
            if (delta >= 0.0F)
            {
                scrolling = false;
            }
            pixOffset = delta;
        }
        else
        {
            // Here the next page sits a full width to the left. Offset 150 gives -570, showing its
            // right 150 px at the left edge.
            delta = -startX + prevX - pageWidth;
            if (delta <= 1.0F)
            {
                scrolling = false;
            }
            pixOffset = delta;
        }
        // Right after startAnim, while the thread is not paused, the next page is drawn unshifted.
        if (animThread != null && !animThread.isPaused() && state == ScrollState.ANIMATE_READY)
        {
            delta = 0.0F;
            pixOffset = delta;
        }
        canvas.save();
        if ((next != null) && !next.isRecycled())
        {
            if (pixOffset < 0)
            {
                // 向前翻页(下一页)
                clip = new Rect((int)-pixOffset, 0, next.getWidth(), next.getHeight());
                clip1 = new Rect(0, 0, (int)(pageWidth + pixOffset), next.getHeight());
                canvas.drawBitmap(next, clip, clip1, paint);
            }
            else
            {
                // 向后翻页(上一页)
                clip = new Rect(0, 0, (int)(pageWidth - pixOffset), next.getHeight());
                clip1 = new Rect((int)pixOffset, 0, next.getWidth(), next.getHeight());
                canvas.drawBitmap(next, clip, clip1, paint);
            }
            // The whole bitmap is also drawn at the offset, without the paint, over the clipped
            // copy.
            canvas.drawBitmap(next, pixOffset, 0, null);
        }
        canvas.restore();
    }

    protected void startAnimation(final int time, final float start, final float end) {
        // Progress is rounded up to whole pixels before it becomes prevX.
        final float x = (float) Math.ceil(computeProgress(time, start, end));
        // Time above 60 ends the animation and clears gesture state; 60 or less keeps animating.
        if (time > 60) {
            state = ScrollState.ANIMATE_END;
            resetState();
        }
        else
        {
            scrolling = true;
            state = ScrollState.ANIMATING;
            prevX = (float) Math.ceil(x);
            // If the thread has stopped, prevX falls back to 0.
            if (!animThread.isRunning())
                prevX = 0;
        }
    }

    @Override
    protected float computeProgress(float time, final float start, final float end) {
        final float progress;
        // Ease-out curve end * (1 - 2^(-10t/60)) + start. For t 30, start 0 and end 720 this gives
        // 720 * 31/32 = 697.5. At exactly 60 the result is pinned to start + end, because the
        // curve alone reaches only 1 - 2^-10 of end.
        if (time == 60.0F)
            progress = start + end;
        else
            progress = end * (-(float)Math.pow(2.0D, -10F * time / 60.0F) + 1.0F) + start;
        return progress;
    }

    /**
     * Called when a touch interrupts the animation and when the animation ends. It leaves startX
     * and prevX untouched, so the pages keep their last offset.
     */
    private void resetState()
    {
        scrollDirection = 0;
        scrollDistance = 0;
        animDistance = 0;
        touchIntervalX = 0;
        scrolling = false;
    }
}
