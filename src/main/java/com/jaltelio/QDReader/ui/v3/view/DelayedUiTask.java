/*
 * Waits 100 ms on the thread running it, then posts a SpanImageSetter for the stored position to
 * the owner activity's UI thread. An interruption is only logged, and the post still happens.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class DelayedUiTask implements Runnable {
	private final int position;
	final ItemSelectedListener owner;

	DelayedUiTask(ItemSelectedListener itemselectedlistener, int i) {
		this.owner = itemselectedlistener;
		this.position = i;
	}

	public final void run() {
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ItemSelectedListener.getOwner(this.owner).activity.runOnUiThread(new SpanImageSetter(this, position));
	}

}
