/*
 * Runnable that, when run, shows a retry dialog on the activity held by the ChapterErrorHandler it
 * was given.
 */
package com.jaltelio.QDReader.pagination;

import com.jaltelio.QDReader.support.DialogUtil;

final class CallLoadTask implements Runnable
{
	final ChapterErrorHandler handler;
	
	CallLoadTask(ChapterErrorHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public final void run()
	{
		DialogUtil.showRetryDialog(handler.activity);
	}
}
