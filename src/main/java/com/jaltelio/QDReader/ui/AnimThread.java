package com.jaltelio.QDReader.ui;

import android.graphics.Canvas;

/**
 * Render loop: while mDrawing is set it draws page-flip frames to the view's surface holder, and
 * otherwise it idles.
 */
final class AnimThread extends Thread {
    final PageFlipView mView;
    private boolean mDrawing;
    private float mOffset;
    private float mDelta;
    private boolean mRunning = true;

    public AnimThread(PageFlipView view) {
        super();
        mView = view;
    }

    static void stopRunning(AnimThread animThread) {
        animThread.mRunning = false;
    }

    static boolean isDrawing(AnimThread animThread) {
        return animThread.mDrawing;
    }

    static void setDrawing(AnimThread animThread, boolean drawing) {
        animThread.mDrawing = drawing;
    }

    /**
     * Sets the start offset and travel distance passed to drawFrame, chosen by the view's load
     * type.
     */
    static void computeOffsets(AnimThread animThread) {
        switch (PageFlipView.getLoadType(animThread.mView)) {
            case -1:
                // In both branches offset plus delta ends on a page edge. With width 720, edge 300
                // and shadow 20, the left branch gives 320 + 400 = 720 and the right gives 280 -
                // 280 = 0.
                if (PageFlipView.getCurrentPosition(animThread.mView) < animThread.mView.mPageWidth / 2) {
                    animThread.mOffset = PageFlipView.getPageEdge(animThread.mView) + PageFlipView.getShadowSize(animThread.mView);
                    animThread.mDelta = animThread.mView.mPageWidth - animThread.mOffset;
                } else {
                    animThread.mOffset = PageFlipView.getPageEdge(animThread.mView) - PageFlipView.getShadowSize(animThread.mView);
                    animThread.mDelta = -animThread.mOffset;
                }
                break;
            case 0:
                animThread.mOffset = PageFlipView.getTouchPosition(animThread.mView);
                // Touches in the left half move a full width to the right; all others move a full
                // width to the left.
                animThread.mDelta = PageFlipView.getTouchPosition(animThread.mView) < animThread.mView.mPageWidth / 2 ? animThread.mView.mPageWidth : -animThread.mView.mPageWidth;
                break;
            case 1:
                animThread.mOffset = PageFlipView.getTouchPosition(animThread.mView) - PageFlipView.getPageGap(animThread.mView);
                animThread.mDelta = -animThread.mView.mPageWidth + PageFlipView.getPageGap(animThread.mView);
                break;
            case 2:
                animThread.mOffset = PageFlipView.getTouchPosition(animThread.mView) - PageFlipView.getPageGap(animThread.mView);
                animThread.mDelta = animThread.mView.mPageWidth + PageFlipView.getPageGap(animThread.mView);
        }
    }

    /**
     * Puts offset and delta at ±mPageWidth, the end position of a flip.
     */
    static void computeEdgeOffsets(AnimThread animThread) {
        switch (PageFlipView.getLoadType(animThread.mView)) {
            case -1:
                if (PageFlipView.getCurrentPosition(animThread.mView) < animThread.mView.mPageWidth / 2) {
                    animThread.mOffset = animThread.mView.mPageWidth;
                    animThread.mDelta = animThread.mView.mPageWidth;
                } else {
                    animThread.mOffset = -animThread.mView.mPageWidth;
                    animThread.mDelta = -animThread.mView.mPageWidth;
                }
                break;
            case 0:
                // Reuses the delta from the last computeOffsets call, so that call must come first
                // for this type.
                animThread.mOffset = animThread.mDelta;
                break;
            case 1:
                animThread.mOffset = -animThread.mView.mPageWidth;
                animThread.mDelta = -animThread.mView.mPageWidth;
                break;
            case 2:
                animThread.mOffset = animThread.mView.mPageWidth;
                animThread.mDelta = animThread.mView.mPageWidth;
        }
    }

    static boolean isRunning(AnimThread animThread) {
        return animThread.mRunning;
    }

    public final void run() {
        // Frame index for drawFrame. It counts up from 1 per drawn frame and goes back to 1
        // whenever the loop idles.
        int state = 1;
        Canvas canvas = null;
        while (mRunning) {
            if (mDrawing) {
                try {
                    // A null canvas means the surface is not ready. The loop retries, and the
                    // finally block has nothing to unlock.
                    canvas = PageFlipView.getHolder(mView).lockCanvas(null);
                    if (canvas != null) {
                        synchronized (PageFlipView.getHolder(mView)) {
                            // Reaching the end state clears mDrawing but still draws this frame,
                            // so the last frame shows before the thread idles.
                            if (PageFlipView.getState(mView) == AnimationState.ANIMATE_END) {
                                mDrawing = false;
                                PageFlipView.setState(mView, AnimationState.ANIMATE_READY);
                            }
                            mView.drawFrame(state, mOffset, mDelta);
                            PageFlipView.draw(mView, canvas);
                            state++;
                        }
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Only a canvas obtained from lockCanvas is posted back, even when drawing
                    // throws.
                    if (canvas != null) {
                        PageFlipView.getHolder(mView).unlockCanvasAndPost(canvas);
                    }
                }
            } else {
                try {
                    // Sleeps between checks so the idle loop does not spin.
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
