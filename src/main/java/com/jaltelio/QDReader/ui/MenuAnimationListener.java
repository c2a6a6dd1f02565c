package com.jaltelio.QDReader.ui;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.render.TextPageRenderer;

final class MenuAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    /**
     * When the menu's own animation ends, each bar is made visible and then animated in.
     */
    public final void onAnimationEnd(Animation animation)
    {
        // Only for orientation value 1, the top bar is re-laid out full width with the state's top
        // margin.
        if (menuView.state.getOrientation() == 1)
        {
            android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-1, -2);
            layoutparams.setMargins(0, menuView.state.getTopMargin(), 0, 0);
            menuView.topBar.setLayoutParams(layoutparams);
        }
        // Visibility 0 is View.VISIBLE, and it is set before each animation starts so the bar is
        // drawn while it runs.
        menuView.topBar.setVisibility(0);
        menuView.topBar.startAnimation(menuView.topBarShowAnim);
        menuView.bottomBar.setVisibility(0);
        menuView.bottomBar.startAnimation(menuView.bottomBarShowAnim);
        // The page bar is shown only when a TextPageRenderer is active.
        if ((menuView.state.getRenderer() instanceof TextPageRenderer))
        {
            menuView.pageBar.setVisibility(0);
            menuView.pageBar.startAnimation(menuView.pageBarShowAnim);
        }
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    MenuAnimationListener(ReaderMenuView readermenuview)
    {
        super();
        menuView = readermenuview;
    }

    final ReaderMenuView menuView;
}
