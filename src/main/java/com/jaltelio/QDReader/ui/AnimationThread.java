package com.jaltelio.QDReader.ui;

import android.graphics.Canvas;

final class AnimationThread extends Thread {
	private float offsetX, offsetY;
	private boolean running = true;
	private boolean animating;
    final PageCurlView pageCurlView;


    public AnimationThread(PageCurlView pageCurlView) {
            this.pageCurlView = pageCurlView;
    }


	static void stop(AnimationThread thread) {
		thread.running = false;
	}

    static boolean isAnimating(AnimationThread thread) {
        return thread.animating;
    }

    static void setAnimating(AnimationThread thread, boolean animating) {
        thread.animating = animating;
    }

	/**
	 * Sets the per-frame offset from the curl direction. For example, direction -1 with size 800,
	 * curX 300, cornerX 100 and cornerOffset 20 gives offsetX 120 and offsetY 680.
	 */
	static void computeOffset(AnimationThread thread) {
		switch(PageCurlView.getDirection(thread.pageCurlView)) {
		case -1:
			if (PageCurlView.getCurX(thread.pageCurlView) < thread.pageCurlView.size / 2) {
				thread.offsetX = PageCurlView.getCornerX(thread.pageCurlView) + PageCurlView.getCornerOffset(thread.pageCurlView);
				thread.offsetY = thread.pageCurlView.size - thread.offsetX;
			} else {
				thread.offsetX = PageCurlView.getCornerX(thread.pageCurlView) - PageCurlView.getCornerOffset(thread.pageCurlView);
				thread.offsetY = -thread.offsetX;
			}
			break;
		case 0:
			thread.offsetX = PageCurlView.getTouchX(thread.pageCurlView);
			// offsetY is +size on the left half and -size on the right half.
			if (PageCurlView.getTouchX(thread.pageCurlView) < thread.pageCurlView.size / 2) {
                thread.offsetY = thread.pageCurlView.size;
			} else {
                thread.offsetY = -thread.pageCurlView.size;
			}
			break;
		case 1:
			thread.offsetX = PageCurlView.getTouchX(thread.pageCurlView) - PageCurlView.getEdgeX(thread.pageCurlView);
            thread.offsetY = -thread.pageCurlView.size + PageCurlView.getEdgeX(thread.pageCurlView);
			break;
		case 2:
			thread.offsetX = PageCurlView.getTouchX(thread.pageCurlView) - PageCurlView.getEdgeX(thread.pageCurlView);
            thread.offsetY = thread.pageCurlView.size + PageCurlView.getEdgeX(thread.pageCurlView);
			break;
	}
	}
	
	/**
	 * Direction -1 on the right half matches case 1, and on the left half it falls into case 2.
	 */
	static void computeReleaseOffset(AnimationThread thread) {

		switch(PageCurlView.getDirection(thread.pageCurlView)) {
		case -1:
            if (!(PageCurlView.getCurX(thread.pageCurlView) < thread.pageCurlView.size / 2)) {
                thread.offsetX = -thread.pageCurlView.size;
                thread.offsetY = -thread.pageCurlView.size;
                break;
            }
            // 落在左半边时按 case 2 处理
		case 2:
			thread.offsetX = thread.pageCurlView.size;
			thread.offsetY = thread.pageCurlView.size;
			break;
		case 0:
			// offsetX takes the previous offsetY, so the result depends on the last computed
			// offset.
			thread.offsetX = thread.offsetY;
			break;
		case 1:
            thread.offsetX = -thread.pageCurlView.size;
            thread.offsetY = -thread.pageCurlView.size;
			break;
		}

	}
	
	@Override
	public final void run() {
		Canvas canvas = null;
		int count = 1; 

		// stop only clears running, and the loop ends at its next check.
		while (running) {
			if (animating) {
				try {
					canvas = PageCurlView.getSurfaceHolder(pageCurlView).lockCanvas(null);
					// On continue, finally still runs, but it unlocks only a non-null canvas.
					if (canvas == null)
						continue;

					synchronized (PageCurlView.getSurfaceHolder(pageCurlView)) {
						// On ANIMATE_END this frame is still drawn. Animation stops after it, and
						// the state returns to ANIMATE_READY.
						if (PageCurlView.getAnimationState(pageCurlView) == AnimationState.ANIMATE_END) {
	                      animating = false;
                          PageCurlView.setAnimationState(pageCurlView, AnimationState.ANIMATE_READY);
						}
						// count is the step number and is 1 on each animation's first frame.
						pageCurlView.updateCorner(count, offsetX, offsetY);
						PageCurlView.drawPage(pageCurlView, canvas);
						count++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Unlocking in finally posts the canvas even if drawing throws.
					if (canvas != null)
						PageCurlView.getSurfaceHolder(pageCurlView).unlockCanvasAndPost(canvas);
				}
			} else {
				try {
					// While idle, the loop polls every 10 ms and resets count so the next
					// animation restarts at step 1.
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
