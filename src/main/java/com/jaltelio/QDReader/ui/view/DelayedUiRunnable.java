/*
 * Sleeps 100 ms off the UI thread, then posts a BitmapSetter for the given position onto the
 * recommend view's activity UI thread.
 */
package com.jaltelio.QDReader.ui.view;

final class DelayedUiRunnable implements Runnable {

	DelayedUiRunnable(SpinnerSelectionListener host,int pos)
	{
		this.host = host;
		this.position = pos;
	}

	public void run() {
		try {
			// An interrupt only logs the trace and the post still happens.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		SpinnerSelectionListener.getRecommendView(this.host).activity.runOnUiThread(new BitmapSetter(this,this.position));
	}
	private final int position;
	final SpinnerSelectionListener host ;
}
