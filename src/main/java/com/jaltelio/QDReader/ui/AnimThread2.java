/*
 * Runs the frame loop for a FrameRefresher page flip on its own thread. While the drawing flag is
 * set, each pass locks the surface holder's canvas, has the view build frame number `state` from
 * the stored offset and delta, draws that frame, and posts it. While the flag is clear, the loop
 * sleeps 10 ms and resets the frame counter. computeOffsets sets the start offset and travel from
 * the view's load type before a flip, and computeEdgeOffsets snaps them to the page edge; in its
 * load type 0 branch it reuses the delta that computeOffsets left. Other threads change the
 * running and drawing flags only through the static accessors.
 */
package com.jaltelio.QDReader.ui;

import android.graphics.Canvas;

final class AnimThread2 extends Thread {
    final FrameRefresher mView;
    private boolean mDrawing = false;
    private boolean mRunning = true;
    private float mOffset;
    private float mDelta;

    /**
     * The loop reads mRunning only at the top of each pass, so the thread ends after it finishes
     * the pass it is in.
     */
    static void stopRunning(AnimThread2 animThread2) {
        animThread2.mRunning = false;
    }

    private AnimThread2(FrameRefresher frameRefresher) {
        mView = frameRefresher;
    }

    static boolean isDrawing(AnimThread2 animThread2) {
        return animThread2.mDrawing;
    }

    static void setDrawing(AnimThread2 animThread2, boolean b) {
        animThread2.mDrawing = b;
    }

    AnimThread2(FrameRefresher view, byte arg2) {
        this(view);
    }

    /**
     * Sets mOffset to the start position and mDelta to the distance still to travel. For -1 with
     * mPageWidth 800, a current position of 300, edge 250 and shadow 20, mOffset is 270 and mDelta
     * is 530, so together they reach 800. In the right half mDelta is -mOffset, so together they
     * reach 0. Types 1 and 2 both start at the touch minus the gap and differ only in the sign of
     * the page width.
     */
    static void computeOffsets(AnimThread2 animThread2) {
        switch (FrameRefresher.getLoadType(animThread2.mView)) {
            case -1:
                if (FrameRefresher.getCurrentPosition(animThread2.mView) < animThread2.mView.mPageWidth / 2) {
                    animThread2.mOffset = FrameRefresher.getPageEdge(animThread2.mView) + FrameRefresher.getShadowSize(animThread2.mView);
                    animThread2.mDelta = animThread2.mView.mPageWidth - animThread2.mOffset;
                } else {
                    animThread2.mOffset = FrameRefresher.getPageEdge(animThread2.mView) - FrameRefresher.getShadowSize(animThread2.mView);
                    animThread2.mDelta = -animThread2.mOffset;
                }
                break;
            case 0:
                animThread2.mOffset = FrameRefresher.getTouchPosition(animThread2.mView);
                animThread2.mDelta = FrameRefresher.getTouchPosition(animThread2.mView) < animThread2.mView.mPageWidth / 2 ? animThread2.mView.mPageWidth : -animThread2.mView.mPageWidth;
                break;
            case 1:
                animThread2.mOffset = FrameRefresher.getTouchPosition(animThread2.mView) - FrameRefresher.getPageGap(animThread2.mView);
                animThread2.mDelta = -animThread2.mView.mPageWidth + FrameRefresher.getPageGap(animThread2.mView);
                break;
            case 2:
                animThread2.mOffset = FrameRefresher.getTouchPosition(animThread2.mView) - FrameRefresher.getPageGap(animThread2.mView);
                animThread2.mDelta = animThread2.mView.mPageWidth + FrameRefresher.getPageGap(animThread2.mView);
                break;
        }
    }

    /**
     * Puts mOffset at the flip's end point. For types -1, 1 and 2, mOffset and mDelta are both set
     * to plus or minus mPageWidth. For type 0, mOffset takes the mDelta from computeOffsets, so
     * that method must run first.
     */
    static void computeEdgeOffsets(AnimThread2 animThread2) {
        switch (FrameRefresher.getLoadType(animThread2.mView)) {
            case -1:
                if (FrameRefresher.getCurrentPosition(animThread2.mView) < animThread2.mView.mPageWidth / 2) {
                    animThread2.mOffset = animThread2.mView.mPageWidth;
                    animThread2.mDelta = animThread2.mView.mPageWidth;
                    break;
                } else {
                    animThread2.mOffset = -animThread2.mView.mPageWidth;
                    animThread2.mDelta = -animThread2.mView.mPageWidth;
                    break;
                }
            case 0:
                animThread2.mOffset = animThread2.mDelta;
                break;
            case 1:
                animThread2.mOffset = -animThread2.mView.mPageWidth;
                animThread2.mDelta = -animThread2.mView.mPageWidth;
                break;
            case 2:
                animThread2.mOffset = animThread2.mView.mPageWidth;
                animThread2.mDelta = animThread2.mView.mPageWidth;
                break;
        }
    }

    public final void run() {
        // Counts the frames in the current animation; it starts at 1 and goes back to 1 on every
        // idle pass, so each new flip begins at frame 1.
        int state = 1;
        Canvas canvas = null;
        while (mRunning) {
            if (mDrawing) {
                try {
                    canvas = FrameRefresher.getHolder(mView).lockCanvas(null);
                    if (canvas != null) {
                        // The state check, the frame build, the draw and the counter step all
                        // happen while this thread holds the holder's monitor.
                        synchronized (FrameRefresher.getHolder(mView)) {
                            // At ANIMATE_END the flag is cleared first, but the frame below is
                            // still drawn, so one last frame shows the final offsets before the
                            // loop goes idle.
                            if (FrameRefresher.getState(mView) == AnimationState.ANIMATE_END) {
                                mDrawing = false;
                                FrameRefresher.setState(mView, AnimationState.ANIMATE_READY);
                            }
                            mView.drawFrame(state, mOffset, mDelta);
                            FrameRefresher.draw(mView, canvas);
                            state++;
                        }
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The canvas is posted even when drawing threw, so the surface is not left
                    // locked.
                    if (canvas != null) {
                        FrameRefresher.getHolder(mView).unlockCanvasAndPost(canvas);
                    }
                }
            } else {
                try {
                    Thread.sleep(10);
                    state = 1;
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    state = 1;
                }
            }
        }
    }
}
