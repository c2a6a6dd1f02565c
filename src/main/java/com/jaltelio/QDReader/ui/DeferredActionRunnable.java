package com.jaltelio.QDReader.ui;

final class DeferredActionRunnable
    implements Runnable
{

    /**
     * Closes the popup holding the menu once its exit animation has ended.
     */
    public final void run()
    {
        if (HideAnimationListener.getMenuView(listener).popup.isShowing())
            HideAnimationListener.getMenuView(listener).popup.dismiss();
    }

    DeferredActionRunnable(HideAnimationListener hideanimationlistener)
    {
        super();
        listener = hideanimationlistener;
    }

    final HideAnimationListener listener;
}
