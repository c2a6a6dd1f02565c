/*
 * Wraps a single call to the owning UserCenterView's showGuidePopup as a Runnable, so it can be
 * handed to anything that runs Runnables.
 */
package com.jaltelio.QDReader.ui.v3.view;

/** Shows the user centre's one-time guide. */
final class GuideRunnable implements Runnable {
    final UserCenterView owner;

    GuideRunnable(UserCenterView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.showGuidePopup();
    }
}
