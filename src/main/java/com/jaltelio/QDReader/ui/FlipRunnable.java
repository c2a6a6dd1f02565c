/*
 * Runnable that hands its stored callback to the static FlipCallback.flipPage when run.
 */
package com.jaltelio.QDReader.ui;

final class FlipRunnable implements Runnable
{
    final FlipCallback callback;	
	 
	FlipRunnable(FlipCallback cb)
	{
		callback = cb; 
	} 
	
	public final void run()
	{	
		FlipCallback.flipPage(callback);	
	}	 
}
