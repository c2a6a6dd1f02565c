/*
 * Opens the directory panel at the chapter index the page renderer currently reports; readerPage
 * must be non-null when this runs.
 */
package com.jaltelio.QDReader.ui.v3;

final class ReaderRefreshRunnable implements Runnable
{
	ReaderRefreshRunnable(TextReadActivity activity) {
		this.activity = activity;
	}

	final TextReadActivity activity;
	
	@Override
	public final void run()
	{
		this.activity.showDirectoryPanel(this.activity.readerPage.getPageRenderer().getChapterIndex());
	}
}
