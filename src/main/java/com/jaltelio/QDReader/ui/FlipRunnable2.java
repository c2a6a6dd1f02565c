/*
 * Runnable that passes its stored refresher to the static FrameRefresher.refresh on each run.
 */
package com.jaltelio.QDReader.ui;

final class FlipRunnable2 implements Runnable
{
     final FrameRefresher refresher;
	
	 FlipRunnable2(FrameRefresher rs)
	{
		refresher = rs; 
	} 
	
	public final void run()
	{	
		FrameRefresher.refresh(refresher);	
	}	
}
