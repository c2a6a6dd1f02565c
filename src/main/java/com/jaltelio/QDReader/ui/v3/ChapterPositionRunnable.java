/*
 * Calls readerPage.onChapterSelected later, with the position captured at construction, whenever
 * the runnable is run.
 */
package com.jaltelio.QDReader.ui.v3;

final class ChapterPositionRunnable implements Runnable
{
	ChapterPositionRunnable(TextReadActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	final TextReadActivity activity;

	private final int position;

	@Override
	public final void run() {
		this.activity.readerPage.onChapterSelected(this.position);
	}
}
