/*
 * Runnable that reopens the owner's book at its stored chapter index, then pauses the page view.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class ReloadTask implements Runnable {
	final ReadPageView owner;

	ReloadTask(ReadPageView readPage) {
		this.owner = readPage;
	}

	@Override
	public final void run() {
		ReadPageView.getPageView(owner).openChapter(ReadPageView.getBook(owner),
				ReadPageView.getChapterIndex(owner));
		ReadPageView.getPageView(owner).onPause();
	}
}
