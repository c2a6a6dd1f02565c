/*
 * Runs after the animation it listens to ends and brings in the reader menu's panels. It shows the
 * top and left panels, and the right panel only while a BasePageRenderer is active. Each panel
 * starts its own enter animation.
 */
package com.jaltelio.QDReader.ui;

import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.view.View;

import com.jaltelio.QDReader.pagination.BasePageRenderer;

final class MenuAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    public final void onAnimationEnd(Animation animation)
    {
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. In portrait the top menu gets new
        // full-width params pushed down by the page view's top offset. In landscape it keeps its
        // existing layout params.
        if (menuView.activity.getResources().getConfiguration().orientation == 1)
        {
            android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutparams.setMargins(0, menuView.pageView.getTopOffset(), 0, 0);
            menuView.topMenu.setLayoutParams(layoutparams);
        }
        // Each panel is made visible before its enter animation starts, so the animation plays on
        // a shown view.
        menuView.topMenu.setVisibility(View.VISIBLE);
        menuView.topMenu.startAnimation(menuView.topEnterAnim);
        menuView.leftMenu.setVisibility(View.VISIBLE);
        menuView.leftMenu.startAnimation(menuView.leftEnterAnim);
        // The right panel (page-flip modes) is shown only when a renderer is active.
        if ((menuView.pageRenderer instanceof BasePageRenderer))
        {
            menuView.rightMenu.setVisibility(View.VISIBLE);
            menuView.rightMenu.startAnimation(menuView.rightEnterAnim);
        }
    }

    /**
     * Only the end of the animation matters, so the repeat and start callbacks do nothing.
     */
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
