/*
 * Runs the vertical counterpart of the frame loop for a VerticalPageView, using the view's height
 * where AnimThread2 uses the page width. computeOffsets and computeEdgeOffsets take their start
 * offset and travel from the view's load type and current or touch position. The run loop draws
 * one frame per pass while the drawing flag is set and sleeps 10 ms when it is clear. Unlike
 * AnimThread2, isDrawing accepts a null thread, and a missing canvas makes the loop wait instead
 * of retrying at once.
 */
package com.jaltelio.QDReader.ui.pageflip;

import android.graphics.Canvas;

final class AnimThread extends Thread {
    final VerticalPageView mView;
    private boolean mDrawing;
    private float mOffset;
    private float mDelta;
    private boolean mRunning = true;

    public AnimThread(VerticalPageView view) {
        super();
        mView = view;
    }

    static void stopRunning(AnimThread animThread) {
        animThread.mRunning = false;
    }

    static boolean isDrawing(AnimThread animThread) {
        // A null thread counts as not drawing, so callers can ask before a thread exists.
        return animThread != null && animThread.mDrawing;
    }

    static void setDrawing(AnimThread animThread, boolean drawing) {
        animThread.mDrawing = drawing;
    }

    /**
     * For type -1 with height 1200, a current position of 400, edge 350 and shadow 30, mOffset is
     * 380 and mDelta is 820, which add up to 1200. In the lower half mDelta is -mOffset, so they
     * add up to 0.
     */
    static void computeOffsets(AnimThread animThread) {
        switch (VerticalPageView.getLoadType(animThread.mView)) {
            case -1:
                if (VerticalPageView.getCurrentPosition(animThread.mView) < animThread.mView.getHeight() / 2) {
                    animThread.mOffset = VerticalPageView.getPageEdge(animThread.mView) + VerticalPageView.getShadowSize(animThread.mView);
                    animThread.mDelta = animThread.mView.getHeight() - animThread.mOffset;
                } else {
                    animThread.mOffset = VerticalPageView.getPageEdge(animThread.mView) - VerticalPageView.getShadowSize(animThread.mView);
                    animThread.mDelta = -animThread.mOffset;
                }
                break;
            case 0:
                animThread.mOffset = VerticalPageView.getTouchPosition(animThread.mView);
                animThread.mDelta = VerticalPageView.getTouchPosition(animThread.mView) < animThread.mView.getHeight() / 2 ? animThread.mView.getHeight() : -animThread.mView.getHeight();
                break;
            case 1:
                animThread.mOffset = VerticalPageView.getTouchPosition(animThread.mView) - VerticalPageView.getPageGap(animThread.mView);
                animThread.mDelta = -animThread.mView.getHeight() + VerticalPageView.getPageGap(animThread.mView);
                break;
            case 2:
                animThread.mOffset = VerticalPageView.getTouchPosition(animThread.mView) - VerticalPageView.getPageGap(animThread.mView);
                animThread.mDelta = animThread.mView.getHeight() + VerticalPageView.getPageGap(animThread.mView);
        }
    }

    /**
     * For type 0, mOffset copies the mDelta that computeOffsets set, so that method must run
     * first. The other types put mOffset and mDelta at plus or minus the height.
     */
    static void computeEdgeOffsets(AnimThread animThread) {
        switch (VerticalPageView.getLoadType(animThread.mView)) {
            case -1:
                if (VerticalPageView.getCurrentPosition(animThread.mView) < animThread.mView.getHeight() / 2) {
                    animThread.mOffset = animThread.mView.getHeight();
                    animThread.mDelta = animThread.mView.getHeight();
                } else {
                    animThread.mOffset = -animThread.mView.getHeight();
                    animThread.mDelta = -animThread.mView.getHeight();
                }
                break;
            case 0:
                animThread.mOffset = animThread.mDelta;
                break;
            case 1:
                animThread.mOffset = -animThread.mView.getHeight();
                animThread.mDelta = -animThread.mView.getHeight();
                break;
            case 2:
                animThread.mOffset = animThread.mView.getHeight();
                animThread.mDelta = animThread.mView.getHeight();
        }
    }

    static boolean isRunning(AnimThread animThread) {
        return animThread.mRunning;
    }

    public final void run() {
        // Frame number passed to startAnimation; it is reset to 1 on each idle pass, so each flip
        // starts at frame 1.
        int state = 1;
        Canvas canvas = null;
        while (mRunning) {
            if (mDrawing) {
                try {
                    canvas = VerticalPageView.getHolder(mView).lockCanvas(null);
                    if (canvas != null) {
                        synchronized (VerticalPageView.getHolder(mView)) {
                            // The final frame is still drawn after ANIMATE_END clears the flag,
                            // and then the loop idles.
                            if (VerticalPageView.getState(mView) == AnimationState.ANIMATE_END) {
                                mDrawing = false;
                                VerticalPageView.setState(mView, AnimationState.ANIMATE_READY);
                            }
                            mView.startAnimation(state, mOffset, mDelta);
                            VerticalPageView.draw(mView, canvas);
                            state++;
                        }
                    } else {
                        // No surface yet: wait a frame instead of spinning.
                        Thread.sleep(10);
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posting in finally unlocks the surface even when startAnimation or draw
                    // threw.
                    if (canvas != null) {
                        VerticalPageView.getHolder(mView).unlockCanvasAndPost(canvas);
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
