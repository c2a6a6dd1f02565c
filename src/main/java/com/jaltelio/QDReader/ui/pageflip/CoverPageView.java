/*
 * Vertical cover page turn on a SurfaceView: the edge between frontBitmap and backBitmap is set by
 * the gap between lastY and curPos, and the moving page is drawn on top with a shadow band.
 * Touches reach onDown, onScroll and onSingleTapUp through gestureHelper, and handleTouch then
 * chooses on release between settling the page and following the fling. onScroll passes point
 * pairs to a CurlHandler message and a CurlFlipRunnable, while AnimationThread steps frames
 * through startScroll and draws through renderFrame and the static accessors. The thread starts
 * with the surface or the first animation and is stopped when the surface is destroyed.
 */
package com.jaltelio.QDReader.ui.pageflip;

import com.jaltelio.QDReader.ui.AnimatorBase;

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

public final class CoverPageView extends AnimatorBase implements SurfaceHolder.Callback
{
    /**
     * Target Y of the page edge: the touch Y at down, then 0 or viewHeight once a release or a
     * flip picks an end.
     */
    private float curPos;
    /**
     * Edge position being drawn: the previous scroll point during a drag and the eased value
     * written by startScroll while animating.
     */
    private float lastY;
    /**
     * Y of the last up or cancel event, compared with curPos and touchIntervalY at release.
     */
    private float endPos;
    private Paint paint;
    private AnimationThread animThread;
    private Handler handler;
    /**
     * Whether the moving page casts its shadow band; drags and animation frames turn it on, and
     * the draw methods turn it off once the page reaches its end.
     */
    private boolean shadowVisible;
    private GradientDrawable shadowDrawable;
    private int[] gradientColors;
    /**
     * Read and written by the animation thread through getState and setState.
     */
    private AnimationState state;
    private SurfaceHolder surfaceHolder;
    /**
     * Y where the current gesture went down; resetTouch clears it to 0 when an animation ends.
     */
    private float touchIntervalY;
    /**
     * Down Y minus release Y: positive when the finger moved up, negative when it moved down.
     */
    private float scrollDistance;
    /**
     * Distance left to the chosen edge at release; see handleRelease.
     */
    private float dragDistance;
    /**
     * 0 means no direction yet; it is set from outside through setDirection, and onScroll posts
     * the flip runnable only while it is not 0.
     */
    private int direction;
    private boolean dragCancelled;
    private VelocityTracker velocityTracker;
    /**
     * Set by onSingleTapUp and cleared at the end of every up or cancel in handleTouch.
     */
    private boolean tapHandled;

    // Accessors used by the handler, the flip runnable and the animation thread.
    static SurfaceHolder getSurfaceHolder(CoverPageView view)
    {
        return view.surfaceHolder;
    }

    static AnimationState getState(CoverPageView view)
    {
        return view.state;
    }

    static void setState(CoverPageView view, AnimationState newState)
    {
        view.state = newState;
    }

    public CoverPageView(Context context)
    {
        super(context);
        paint = new Paint();
        // Starting both at 0.1 rather than 0 sends drawPage down its comparison branch before any
        // touch; with the two equal and curPos in the top half, frontBitmap is drawn on top.
        curPos = 0.1F;
        lastY = 0.1F;
        handler = new CurlHandler(this);
        surfaceHolder = getHolder();
        surfaceHolder.setFormat(4);
        surfaceHolder.setType(1);
        surfaceHolder.addCallback(this);
        // The second color has a zero alpha byte, so the band fades from half-transparent dark at
        // its top to clear at its bottom.
        gradientColors = new int[] {
            0x80111111, 0x111111
        };
        shadowDrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
        shadowDrawable.setGradientType(0);
    }

    static float getCurPos(CoverPageView view)
    {
        return view.curPos;
    }

    static float getEndPos(CoverPageView view)
    {
        return view.endPos;
    }

    static float getTouchIntervalY(CoverPageView view)
    {
        return view.touchIntervalY;
    }

    static void setTouchIntervalY(CoverPageView view, float value)
    {
        view.touchIntervalY = value;
    }

    static float getScrollDistance(CoverPageView view)
    {
        return view.scrollDistance;
    }

    static float getDragDistance(CoverPageView view)
    {
        return view.dragDistance;
    }

    static int getDirection(CoverPageView view)
    {
        return view.direction;
    }

    static void setDirection(CoverPageView view, int value)
    {
        view.direction = value;
    }

    static void markDragCancelled(CoverPageView view)
    {
        view.dragCancelled = true;
    }

    static boolean isDragCancelled(CoverPageView view)
    {
        return view.dragCancelled;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
        // The animation thread starts only once a first frame of backgroundColor has been posted;
        // if no canvas is available here, none starts and startAnimation creates one later.
        Canvas canvas = surfaceHolder.lockCanvas();
        if (surfaceHolder != null && canvas != null)
        {
            canvas.drawColor(backgroundColor);
            surfaceHolder.unlockCanvasAndPost(canvas);
            animThread = new AnimationThread(this);
            animThread.start();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder)
    {
        if (animThread != null)
        {
            // Dropping the reference lets startAnimation build a fresh thread once the surface is
            // back.
            AnimationThread.stop(animThread);
            animThread = null;
        }
    }

    @Override
    public final void onRedraw()
    {
        drawFrame();
    }

    @Override
    public final void hide()
    {
        // Pauses the thread without stopping it, so a later startAnimation switches the same
        // thread back on.
        if (animThread != null)
        {
            AnimationThread.setAnimating(animThread, false);
        }
        shadowVisible = false;
    }

    public final void onTouchMove(float x, float y)
    {
        // Only the target moves; nothing is redrawn here.
        curPos = y;
    }

    @Override
    public final void clear()
    {
        // Zero for both sends drawPage down its no-offset branch on the next draw.
        curPos = 0.0F;
        lastY = 0.0F;
    }

    private boolean isBeyondHalf()
    {
        // True while curPos is above the middle; for example, with viewHeight 1001 the middle is
        // 500 by integer division, so curPos 499.9 counts and 500 does not.
        return curPos < (float)(viewHeight / 2);
    }

    @Override
    public final void startFlip()
    {
        // Jumping curPos and lastY to the same edge leaves no drag offset, so the animation thread
        // starts from a settled page.
        curPos = viewHeight;
        lastY = viewHeight;
        startAnimation();
    }

    @Override
    public final void startFlipBack()
    {
        // Both at 0 is the same no-offset state that clear leaves, here followed at once by the
        // animation.
        curPos = 0.0F;
        lastY = 0.0F;
        startAnimation();
    }

    @Override
    public final boolean handleTouch(MotionEvent event)
    {
        // gestureHelper runs first because it calls onSingleTapUp during the up event, so
        // tapHandled is already set when the release check below reads it.
        boolean handled = gestureHelper.onTouchEvent(event);
        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // Action 1 is ACTION_UP and 3 is ACTION_CANCEL; both end the gesture.
        if (event.getAction() == 1 || event.getAction() == 3)
        {
            endPos = event.getY();
            if (!tapHandled)
            {
                VelocityTracker tracker = velocityTracker;
                // Velocity is in pixels per second and clamped to 50 either way, so the ±10
                // thresholds below sit within that range.
                tracker.computeCurrentVelocity(1000, 50F);
                float velocityY = tracker.getYVelocity();
                // The tracker is recycled and cleared so the next gesture obtains a fresh one at
                // the top of this method.
                velocityTracker.recycle();
                velocityTracker = null;
                String intervalLog = (new StringBuilder("mTouchIntervalY = ")).append(touchIntervalY).toString();
                String endLog = (new StringBuilder("mEndX = ")).append(endPos).toString();
                String distanceLog = (new StringBuilder("start&end distance = ")).append(Math.abs(curPos - endPos)).toString();
                // Example: down at 800 and up at 300 give 500, a finger moving up; down at 300 and
                // up at 800 give -500.
                scrollDistance = touchIntervalY - endPos;
                String scrollLog = (new StringBuilder("mScrollDistance = ")).append(scrollDistance).toString();
                // A release within 500 px of the last move point, after more than 100 px of total
                // travel, with direction -1, settles the page instead of following velocity.
                if (Math.abs(curPos - endPos) < 500F && Math.abs(scrollDistance) > 100F && direction == -1)
                {
                    handleRelease();
                } else
                if (velocityY < -10F)
                {
                    // A fast move up, or down in the next branch, starts the animation with curPos
                    // left as it is, unlike handleRelease, which first moves it to an edge.
                    startAnimation();
                } else
                if (velocityY > 10F)
                {
                    startAnimation();
                } else
                {
                    // Speeds from -10 to 10 settle to the edge picked by the sign of
                    // scrollDistance.
                    handleRelease();
                    String velocityLog = (new StringBuilder("velocityY = ")).append(velocityY).toString();
                }
            }
            // Cleared on every up or cancel so only the gesture that produced the tap skips the
            // release handling.
            tapHandled = false;
        }
        return handled;
    }

    /**
     * Moves curPos to the edge picked by scrollDistance, records how far that is in dragDistance,
     * and starts the animation.
     */
    private void handleRelease()
    {
        // Negative means the finger ended below where it went down; the page is animated to 0,
        // otherwise to viewHeight.
        if (scrollDistance < 0.0F)
        {
            // dragDistance is taken before curPos is overwritten, since it depends on the old
            // value.
            dragDistance = Math.abs(curPos - viewHeight);
            curPos = 0.0F;
        } else
        {
            // Example: viewHeight 1000 and curPos 300 give dragDistance 300 and target 1000 here,
            // and dragDistance 700 with target 0 in the branch above.
            dragDistance = curPos;
            curPos = viewHeight;
        }
        startAnimation();
    }

    @Override
    public final boolean onDown(MotionEvent event)
    {
        // A touch during a running animation stops it and drops any leftover drag state before a
        // new gesture begins.
        if (AnimationThread.isAnimating(animThread))
        {
            AnimationThread.setAnimating(animThread, false);
            resetTouch();
        }
        event.getX();
        float y = event.getY();
        // hide pauses the thread and drops the shadow before the positions are reset.
        hide();
        // Positions are reset first and then all set to the touch Y, so drawing starts with a zero
        // offset between lastY and curPos.
        clear();
        curPos = y;
        lastY = y;
        touchIntervalY = y;
        // A new gesture starts not cancelled, whatever markDragCancelled set during the last one.
        dragCancelled = false;
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event)
    {
        // Marks this gesture as a tap so handleTouchEvent does not also run release handling on
        // ACTION_UP.
        tapHandled = true;
        // Region 1 flips back, 2 flips forward, and 3 only acts while an animation runs; any other
        // region is still counted as a tap.
        switch (getTouchArea(event.getX(), event.getY()))
        {
        default:
            break;

        case 1:
            startFlipBack();
            break;

        case 2:
            startFlip();
            break;

        case 3:
            // The thread is paused around flip and resumed, so the flip is not done while a frame
            // is being drawn.
            if (AnimationThread.isAnimating(animThread))
            {
                AnimationThread.setAnimating(animThread, false);
                AnimationThread.computeReleaseOffset(animThread);
                AnimationThread.setAnimating(animThread, true);
            }
            break;
        }
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
label0:
        {
            // Zero means no earlier scroll point exists in this gesture, so the down position is
            // used as the start.
            if (lastY == 0.0F)
            {
                lastY = e1.getY();
            }
            float scrollY = e2.getY();
            // CurlHandler gets the pair under EXTRA_STARTY and EXTRA_SCROLLY with what 1, so the
            // work is queued on the handler instead of done inside this callback.
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putFloat("EXTRA_STARTY", lastY);
            bundle.putFloat("EXTRA_SCROLLY", scrollY);
            message.obj = bundle;
            message.what = 1;
            handler.sendMessage(message);
            // Updated after the message is built, so each message carries the previous point and
            // the current one.
            lastY = scrollY;
            shadowVisible = true;
            // The flip runnable is posted only once a direction has been set.
            if (direction == 0)
            {
                break label0;
            }
            // A Handler made here is bound to the calling thread's looper, so the runnable runs
            // after this callback returns.
            Handler postHandler = new Handler();
            postHandler.post(new CurlFlipRunnable(this));
        }
        return false;
    }

    /** ReaderPageView tells forward from backward by the third the touch went down in. */
    @Override
    public final boolean isLeftTouch()
    {
        return downX < viewWidth / 3;
    }

    static int getTouchDirection(float from, float to)
    {
        // Moves of 10 px or less either way count as no direction; for example, from 300 to 285
        // gives 1, and from 300 to 312 gives 2.
        if (from - to > 10F)
        {
            return 1;
        }
        return to - from > 10F ? 2 : 0;
    }

    /**
     * Lets the animation thread draw one frame through the private drawFrame.
     */
    static void renderFrame(CoverPageView view)
    {
        view.drawFrame();
    }

    private void drawFrame()
    {
        // lockCanvas returns null while the surface is not ready, and then the frame is skipped.
        Canvas canvas = surfaceHolder.lockCanvas(null);
        if (surfaceHolder != null && canvas != null)
        {
            try
            {
                // Held on the holder so this drawing does not interleave with other code that
                // locks on the same holder.
                synchronized (surfaceHolder)
                {
                    drawPage(canvas);
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            finally
            {
                // Unlocking in finally posts the canvas even when drawPage throws, so the surface
                // is not left locked.
                if (canvas != null)
                {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    static void renderPage(CoverPageView view, Canvas canvas)
    {
        // Draws into a canvas the caller has already locked, unlike renderFrame, which locks and
        // posts its own.
        view.drawPage(canvas);
    }

    private void drawPage(Canvas canvas)
    {
        // With both at 0 the next page is drawn last, and drawNextPage copies it whole from row 0,
        // so backBitmap fills the view.
        if (lastY != 0.0F || curPos != 0.0F)
        {
            // The page drawn second lies on top. When the move point is below the last point, the
            // next page covers the current one; when they are equal, the half of the page curPos
            // is in breaks the tie.
            if (lastY < curPos || !isBeyondHalf() && lastY == curPos)
            {
                drawPrevPage(canvas, frontBitmap);
                drawNextPage(canvas, backBitmap);
                return;
            } else
            {
                drawNextPage(canvas, backBitmap);
                drawPrevPage(canvas, frontBitmap);
                return;
            }
        } else
        {
            drawPrevPage(canvas, frontBitmap);
            drawNextPage(canvas, backBitmap);
            return;
        }
    }

    /**
     * Draws backBitmap. When it is the moving page, it is shifted up by the drag offset and gets
     * the shadow at its bottom edge; otherwise it is drawn in place from row lastY - curPos down.
     */
    private void drawNextPage(Canvas canvas, Bitmap bitmap)
    {
        float offset = 0.1F;
        if (lastY < curPos || !isBeyondHalf() && lastY == curPos)
        {
            // Example: lastY 200 and curPos 700 give -500, so the page has moved up 500 px.
            offset = lastY - curPos;
            // Clamped at -viewHeight, where the next page has fully left view and the shadow is
            // dropped.
            if ((int)offset <= 0 - viewHeight)
            {
                offset = 0 - viewHeight;
                shadowVisible = false;
            }
        }
        canvas.save();
        if (bitmap != null && !bitmap.isRecycled())
        {
            if (lastY < curPos || !isBeyondHalf() && lastY == curPos)
            {
                // The source top moves down by -offset and the destination shrinks by the same
                // amount, so the copy stays 1:1. For example, offset -300 copies rows 300 to the
                // bottom into rows 0 to height-300.
                canvas.drawBitmap(bitmap, new Rect(0, (int)-offset, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, bitmap.getWidth(), (int)((float)bitmap.getHeight() + offset)), paint);
            } else
            {
                // Example: lastY 700 and curPos 200 give 500, so rows 500 down are shown in place,
                // while frontBitmap, drawn after it, covers the top.
                float visibleTop = lastY - curPos;
                if (visibleTop < 0.0F)
                {
                    visibleTop = 0.0F;
                }
                canvas.drawBitmap(bitmap, new Rect(0, (int)visibleTop, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, (int)visibleTop, bitmap.getWidth(), bitmap.getHeight()), paint);
            }
        }
        // Example: offset -300 with viewHeight 1000 puts the band at rows 699 to 720.
        if ((lastY < curPos || !isBeyondHalf() && lastY == curPos) && shadowVisible)
        {
            // The shadow is a 21 px band starting one pixel above the page's moved bottom edge.
            shadowDrawable.setBounds(0, ((int)offset + viewHeight) - 1, viewWidth, (int)offset + viewHeight + 20);
            shadowDrawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Draws frontBitmap; its moving condition is the exact opposite of drawNextPage's, so in every
     * frame only one of the two pages is shifted and shaded.
     */
    private void drawPrevPage(Canvas canvas, Bitmap bitmap)
    {
        float offset = 0.1F;
        if (lastY > curPos || isBeyondHalf() && lastY == curPos)
        {
            // Example: lastY 500, curPos 200, viewHeight 1000 gives offset -700. Any value of 0 or
            // more is clamped to 0 and hides the shadow.
            offset = lastY - curPos - (float)viewHeight;
            if ((int)offset >= 0)
            {
                shadowVisible = false;
                offset = 0.0F;
            }
        }
        canvas.save();
        if (bitmap != null && !bitmap.isRecycled())
        {
            // Example: lastY 200, curPos 700 and height 1000 give 500, so frontBitmap's rows 500
            // down stay in place while drawNextPage puts backBitmap's rows 500 onward into rows 0
            // to 500, and the pages meet at row 500.
            if (lastY < curPos || !isBeyondHalf() && lastY == curPos)
            {
                float visibleHeight = curPos - lastY;
                if (visibleHeight < 0.0F)
                {
                    visibleHeight = 0.0F;
                }
                canvas.drawBitmap(bitmap, new Rect(0, (int)((float)bitmap.getHeight() - visibleHeight), bitmap.getWidth(), bitmap.getHeight()), new Rect(0, (int)((float)bitmap.getHeight() - visibleHeight), bitmap.getWidth(), bitmap.getHeight()), paint);
            } else
            {
                // With the offset -700 example above, rows 700 onward fill rows 0 to 300, and
                // drawNextPage shows backBitmap from row 300 down, so the pages meet at row 300.
                canvas.drawBitmap(bitmap, new Rect(0, (int)-offset, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, bitmap.getWidth(), (int)((float)bitmap.getHeight() + offset)), paint);
            }
        }
        if ((lastY > curPos || isBeyondHalf() && lastY == curPos) && shadowVisible)
        {
            shadowDrawable.setBounds(0, ((int)offset + viewHeight) - 1, viewWidth, (int)offset + viewHeight + 20);
            shadowDrawable.draw(canvas);
        }
        canvas.restore();
    }

    private void startAnimation()
    {
        // The thread is made here when surfaceCreated did not start one or surfaceDestroyed
        // dropped it.
        if (animThread == null)
        {
            animThread = new AnimationThread(this);
            animThread.start();
        }
        // The state is set before the wake, so the thread finds ANIMATE_READY when it resumes.
        state = AnimationState.ANIMATE_READY;
        AnimationThread.computeOffset(animThread);
        AnimationThread.setAnimating(animThread, true);
    }

    /**
     * Called per frame with the frame index, and writes the eased edge position to lastY. Example:
     * frame 30, start 0 and distance 1000 give 968.75 from ease, which is rounded up to 969.
     */
    protected final void startScroll(int frame, float start, float distance)
    {
        float position = (float)Math.ceil(ease(frame, start, distance));
        // Frame 60 still produces a position, because computeEase returns the exact end there;
        // only frames after 60 finish the animation.
        if (frame > 60)
        {
            // Past the last frame the state goes to ANIMATE_END and the gesture fields are
            // cleared; lastY keeps the value from frame 60.
            state = AnimationState.ANIMATE_END;
            resetTouch();
            return;
        }
        shadowVisible = true;
        state = AnimationState.ANIMATING;
        lastY = (float)Math.ceil(position);
        // If the thread was stopped meanwhile, lastY drops back to 0, which removes the drag
        // offset in drawPage.
        if (!AnimationThread.isAnimating(animThread))
        {
            lastY = 0.0F;
        }
    }

    // Exponential ease-out over 60 frames.
    @Override
    protected final float ease(float time, float start, float change)
    {
        // The formula alone stops short of the end at frame 60 (1 - 2^-10 of change), so the end
        // is returned exactly. For example, frame 30 with start 0 and change 100 gives 100 * (1 -
        // 2^-5) = 96.875.
        if (time == 60F)
        {
            return start + change;
        } else
        {
            return change * (-(float)Math.pow(2D, (-10F * time) / 60F) + 1.0F) + start;
        }
    }

    /**
     * Clears the gesture fields and the shadow but leaves curPos and lastY, so the page stays
     * where the animation left it.
     */
    private void resetTouch()
    {
        direction = 0;
        scrollDistance = 0.0F;
        dragDistance = 0.0F;
        touchIntervalY = 0.0F;
        shadowVisible = false;
    }
}
