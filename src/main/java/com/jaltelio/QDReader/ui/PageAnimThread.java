package com.jaltelio.QDReader.ui;

import android.graphics.Canvas;

final class PageAnimThread extends Thread {
	private boolean mRunning = true;
	private boolean mDrawing = false;
	private float mX;
	private float mY;
	final FlipCallback mOwner;


	static void stopThread(PageAnimThread thread) {
		thread.mRunning = false;
	}

	private PageAnimThread(FlipCallback owner) {
		this.mOwner = owner;
	}

	// Accessor constructor used by the owner.
	PageAnimThread(FlipCallback owner, byte unused) {
		this(owner);
	}

	static boolean isDrawing(PageAnimThread thread) {
		return thread.mDrawing;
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
					canvas = FlipCallback.getHolder(mOwner).lockCanvas(null);
					if (canvas != null) {
						synchronized (FlipCallback.getHolder(mOwner)) {
							FlipCallback.update(mOwner, mX, mY);
							FlipCallback.draw(mOwner, canvas);

							if (FlipCallback.getState(mOwner) == AnimationState.ANIMATE_END) {
								mDrawing = false;
								FlipCallback.setState(mOwner, AnimationState.ANIMATE_READY);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (canvas != null) {
						FlipCallback.getHolder(mOwner).unlockCanvasAndPost(canvas);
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
