package com.jaltelio.QDReader.ui;

final class DeferredActionRunnable
    implements Runnable
{

    /**
     * Starts the menu's hide animator at whatever time this runnable is posted to run.
     */
    public final void run()
    {
        HideAnimationListener.getMenuView(listener).hideAnimator.start();
    }

    DeferredActionRunnable(HideAnimationListener hideanimationlistener)
    {
        super();
        listener = hideanimationlistener;
    }

    final HideAnimationListener listener;
}
