/*
 * Does no network work itself: run only hands an AddBookClickTask, built with this host and the id
 * buffer, to the reader's runInBackground.
 */
package com.jaltelio.QDReader.ui.v3;

/**
 * Posted by the reader (reportChapterRead): sends the read report of the listed books in the
 * background (AddBookClickTask).
 */
final class BookClickHost implements Runnable
{
	final TextReadActivity activity;
	private final StringBuffer bookIds;

	BookClickHost(TextReadActivity activity, StringBuffer bookIds) {
		this.activity = activity;
		this.bookIds = bookIds;
	}

	@Override
	public final void run() {
		activity.runInBackground(new AddBookClickTask(this, bookIds));
	}
}
