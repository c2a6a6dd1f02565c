/*
 * Wraps the activity's updateSortTabs in a Runnable so it can be posted and run later on the
 * handler's thread.
 */
package com.jaltelio.QDReader.ui.v3;

/** Marks the current sort tab once the tabs have been laid out. */
final class ShowSortRunnable implements Runnable {
    final SearchMainActivity activity;

    ShowSortRunnable(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.updateSortTabs();
    }
}
