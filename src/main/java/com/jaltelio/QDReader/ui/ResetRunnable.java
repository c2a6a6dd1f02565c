package com.jaltelio.QDReader.ui;

/**
 * Runnable that resets the page flip view.
 */
final class ResetRunnable implements Runnable {
	final PageFlipView view;

	ResetRunnable(PageFlipView pageFlipView) {
		view = pageFlipView;
	}

    @Override
    public final void run() {
        // Wraps the static reset so it can run as a Runnable.
        PageFlipView.reset(view);
    }
}
