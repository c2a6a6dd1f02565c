/*
 * Clears clickGuard on the listener's owner view; BookShowClickListener schedules this one second
 * after an accepted read tap.
 */
package com.jaltelio.QDReader.ui.view;

final class ClickGuardResetTask implements Runnable {
    final com.jaltelio.QDReader.ui.view.BookShowClickListener owner;

    ClickGuardResetTask(
        BookShowClickListener l
    ) {
        owner = l;
    }

    @Override
    public final void run() {
    	BookShowClickListener.getOwner(owner).clickGuard = false;
    }

}
