package com.jaltelio.QDReader.ui.pageflip;

/**
 * Runnable that resets the page flip view.
 */
final class ResetRunnable implements Runnable {
	final VerticalPageView view;

	ResetRunnable(VerticalPageView flipView) {
		view = flipView;
	}

    @Override
    public final void run() {
        // Wraps the static reset so it can run as a Runnable.
        VerticalPageView.reset(view);
    }
}
