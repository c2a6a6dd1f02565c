/*
 * Runnable that, when run, shows a retry dialog on the activity held by the ChapterDialogs it was
 * given.
 */
package com.jaltelio.QDReader.pagination;

import com.jaltelio.QDReader.support.DialogUtil;

final class DelegateLoadTask implements Runnable
{
	final ChapterDialogs dialogs;
	
	DelegateLoadTask(ChapterDialogs dialogs)
	{
		this.dialogs = dialogs;
	}
	
	@Override
	public final void run()
	{
		DialogUtil.showRetryDialog(dialogs.activity);
	}
}
