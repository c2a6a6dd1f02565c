/*
 * Runs the frame loop that draws a CoverPageView onto its surface. While running and animating,
 * each pass locks the canvas, advances the view's scroll with a frame count toward
 * offsetX/offsetY, renders and posts. When idle it sleeps 10 ms and resets the count to 1.
 * computeOffset and computeReleaseOffset set the target from the view's direction, position and
 * distances, and run uses whichever values were set last. Calling stop ends the loop after the
 * current pass.
 */
package com.jaltelio.QDReader.ui.pageflip;

import android.graphics.Canvas;

final class AnimationThread extends Thread {
	/**
	 * Target passed to startScroll on each frame; only the two compute methods write it.
	 */
	private float offsetX, offsetY;
	/**
	 * Once stop clears this, run returns, and a finished Thread cannot be started again.
	 */
	private boolean running = true;
	private boolean animating;
    final CoverPageView pageCurlView;


    public AnimationThread(CoverPageView pageCurlView) {
            this.pageCurlView = pageCurlView;
    }


	static void stop(AnimationThread thread) {
		thread.running = false;
	}

    static boolean isAnimating(AnimationThread thread) {
        // A null thread counts as not animating.
        return thread != null && thread.animating;
    }

    static void setAnimating(AnimationThread thread, boolean animating) {
        thread.animating = animating;
    }

	/**
	 * Compares against getHeight() / 2, which is integer division. Direction -1 in the upper half,
	 * with height 1000, curPos 300, endPos 100 and dragDistance 50, gives offsetX 150 and offsetY
	 * 850. Direction 0 keeps X at curPos and sets Y to plus or minus the height. A direction
	 * outside -1 to 2 leaves both offsets unchanged.
	 */
	static void computeOffset(AnimationThread thread) {
		switch(CoverPageView.getDirection(thread.pageCurlView)) {
		case -1:
			if (CoverPageView.getCurPos(thread.pageCurlView) < thread.pageCurlView.getHeight() / 2) {
				thread.offsetX = CoverPageView.getEndPos(thread.pageCurlView) + CoverPageView.getDragDistance(thread.pageCurlView);
				thread.offsetY = thread.pageCurlView.getHeight() - thread.offsetX;
			} else {
				thread.offsetX = CoverPageView.getEndPos(thread.pageCurlView) - CoverPageView.getDragDistance(thread.pageCurlView);
				thread.offsetY = -thread.offsetX;
			}
			break;
		case 0:
			thread.offsetX = CoverPageView.getCurPos(thread.pageCurlView);
			if (CoverPageView.getCurPos(thread.pageCurlView) < thread.pageCurlView.getHeight() / 2) {
                thread.offsetY = thread.pageCurlView.getHeight();
			} else {
                thread.offsetY = -thread.pageCurlView.getHeight();
			}
			break;
		case 1:
			thread.offsetX = CoverPageView.getCurPos(thread.pageCurlView) - CoverPageView.getScrollDistance(thread.pageCurlView);
            thread.offsetY = -thread.pageCurlView.getHeight() + CoverPageView.getScrollDistance(thread.pageCurlView);
			break;
		case 2:
			thread.offsetX = CoverPageView.getCurPos(thread.pageCurlView) - CoverPageView.getScrollDistance(thread.pageCurlView);
            thread.offsetY = thread.pageCurlView.getHeight() + CoverPageView.getScrollDistance(thread.pageCurlView);
			break;
	}
	}
	
	/**
	 * Direction -1 with curPos at or below half the height goes to (-height, -height). Otherwise
	 * it falls through to case 2 and goes to (height, height). Case 0 copies offsetY into offsetX
	 * and leaves Y unchanged.
	 */
	static void computeReleaseOffset(AnimationThread thread) {

		switch(CoverPageView.getDirection(thread.pageCurlView)) {
		case -1:
            if (!(CoverPageView.getCurPos(thread.pageCurlView) < thread.pageCurlView.getHeight() / 2)) {
                thread.offsetX = -thread.pageCurlView.getHeight();
                thread.offsetY = -thread.pageCurlView.getHeight();
                break;
            }
            // 落在左半边时按 case 2 处理
		case 2:
			thread.offsetX = thread.pageCurlView.getHeight();
			thread.offsetY = thread.pageCurlView.getHeight();
			break;
		case 0:
			thread.offsetX = thread.offsetY;
			break;
		case 1:
            thread.offsetX = -thread.pageCurlView.getHeight();
            thread.offsetY = -thread.pageCurlView.getHeight();
			break;
		}

	}
	
	@Override
	public final void run() {
		Canvas canvas = null;
		// Counts frames of the current animation from 1; it resets whenever the loop idles.
		int count = 1; 

		while (running) {
			if (animating) {
				try {
					canvas = CoverPageView.getSurfaceHolder(pageCurlView).lockCanvas(null);
					if (canvas == null) {
						// No surface yet: wait a frame instead of spinning.
						Thread.sleep(10);
						continue;
					}

					// Holds the holder's monitor while state, scroll and render change, so other
					// code that synchronizes on the same holder cannot run in between.
					synchronized (CoverPageView.getSurfaceHolder(pageCurlView)) {
						// The end state clears animating but this frame is still drawn, so the
						// final position appears once before the loop goes idle.
						if (CoverPageView.getState(pageCurlView) == AnimationState.ANIMATE_END) {
	                      animating = false;
                          CoverPageView.setState(pageCurlView, AnimationState.ANIMATE_READY);
						}
						pageCurlView.startScroll(count, offsetX, offsetY);
						CoverPageView.renderPage(pageCurlView, canvas);
						count++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Posting in finally releases a locked canvas even when rendering throws.
					if (canvas != null)
						CoverPageView.getSurfaceHolder(pageCurlView).unlockCanvasAndPost(canvas);
				}
			} else {
				try {
					Thread.sleep(10);
					count = 1;
				} catch (InterruptedException e) {
					e.printStackTrace();
					count = 1;
				}
			}
		}
	}
}
