/*
 * Background loop for auto-scroll: while the owner reports auto-scrolling, it sleeps for the
 * owner's speed value in milliseconds, then posts message 4 to the owner's handler.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class AutoScrollLoop implements Runnable {
	final ReadPageView owner;

	AutoScrollLoop(ReadPageView readPage) {
		this.owner = readPage;
	}

	@Override
	public final void run() {
		// The flag is read only before each sleep, so clearing it mid-sleep still lets one more
		// message go out.
		while (ReadPageView.isAutoScrolling(owner)) {
			String message = "AutoScroll is " + ReadPageView.isAutoScrolling(owner);

			try {
				Thread.sleep(ReadPageView.getAutoScrollSpeed(owner));
			} catch (InterruptedException exception) {
				exception.printStackTrace();
			}

			ReadPageView.getHandler(owner).sendEmptyMessage(4);
		}
	}
}
