/*
 * Runs a background render loop for a SimulatePageView surface. While the drawing flag is set, it
 * locks the owner's canvas, advances the animation to the stored touch point, draws the page and
 * posts the frame. Otherwise it polls every 100 ms. The owner drives it through the static
 * helpers, which set the point, start drawing and end the loop. Drawing stops by itself once the
 * owner's state reaches ANIMATE_END.
 */
package com.jaltelio.QDReader.ui.pageflip;

import android.graphics.Canvas;

final class PageAnimThread extends Thread {
	private boolean mRunning = true;
	private boolean mDrawing = false;
	private float mX;
	private float mY;
	final SimulatePageView mOwner;


	/**
	 * Only clears the loop flag, so run returns after its current pass; a sleeping thread is not
	 * woken early.
	 */
	static void stopThread(PageAnimThread thread) {
		thread.mRunning = false;
	}

	private PageAnimThread(SimulatePageView owner) {
		this.mOwner = owner;
	}

	// Accessor constructor used by the owner.
	PageAnimThread(SimulatePageView owner, byte unused) {
		this(owner);
	}

	static boolean isDrawing(PageAnimThread thread) {
		return thread != null && thread.mDrawing;
	}

	static void setDrawing(PageAnimThread thread, boolean drawing) {
		thread.mDrawing = drawing;
	}

	static void setPosition(PageAnimThread thread, float x, float y) {
		thread.mX = x;
		thread.mY = y;
	}

	@Override
	public final void run() {
		Canvas canvas = null;
		while (mRunning) {
			if (mDrawing) {
				try {
					canvas = SimulatePageView.getSurfaceHolder(mOwner).lockCanvas(null);
					if (canvas != null) {
						synchronized (SimulatePageView.getSurfaceHolder(mOwner)) {
							SimulatePageView.stepAnimation(mOwner, mX, mY);
							SimulatePageView.drawPageOn(mOwner, canvas);

							if (SimulatePageView.getAnimState(mOwner) == AnimationState.ANIMATE_END) {
								mDrawing = false;
								SimulatePageView.setAnimState(mOwner, AnimationState.ANIMATE_READY);
							}
						}
					} else {
						// No surface yet: wait a frame instead of spinning.
						Thread.sleep(10L);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (canvas != null) {
						SimulatePageView.getSurfaceHolder(mOwner).unlockCanvasAndPost(canvas);
					}
				}
			} else {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
