/*
 * Shows reader popups anchored to the bottom of one view: a page menu, a menu panel and a
 * reading-progress bar. Each show method first dismisses every popup recorded in popupWindows and
 * stops if the activity is finishing. Otherwise it builds or reuses the content view, records the
 * popup and shows it, ignoring any exception from showing. Panel and progress popups go through
 * createPopup, which sizes them from anchorView and installs a PopupTouchListener. anchorView must
 * therefore be set and laid out before any show call.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.view.Gravity;

import com.jaltelio.QDReader.support.DialogUtil;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.v3.view.ReaderPageView;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

public final class PageViewController
{

    Activity activity;
    View anchorView;
    public ReaderMenuPopup menuPopup;
    PopupWindow menuWindow;
    public ReaderMenuView pageMenuView;
    ArrayList popupWindows;
    PopupWindow progressWindow;
    ReadProgressView progressView;
    ReaderMenuPanel readerMenuView;
    public int statusBarHeight;

    public PageViewController(Activity activity1, View view)
    {
        popupWindows = new ArrayList();
        activity = activity1;
        anchorView = view;
    }

    public final void setAnchorView(View view)
    {
        anchorView = view;
    }

    /**
     * The popup height is the status bar height plus the anchor height, so 50 + 1200 gives 1250.
     * statusBarHeight is measured here only inside MainGroupActivity; elsewhere the value last
     * stored in the public field is used.
     */
    private PopupWindow createPopup(View view)
    {
        if(activity instanceof MainGroupActivity)
        {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            statusBarHeight = rect.top;
        }
        int i = statusBarHeight + anchorView.getHeight();
        PopupWindow popupwindow = new PopupWindow(view, anchorView.getWidth(), i);
        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        popupwindow.setOutsideTouchable(false);
        popupwindow.setTouchInterceptor(new PopupTouchListener(this, view, popupwindow));
        popupWindows.add(popupwindow);
        return popupwindow;
    }

    public final void hide() { dismissAllPopups(); }

    public final void dismissAllPopups()
    {
        // Only popups that are still showing get dismissed, but the whole list is cleared, so
        // afterwards it holds just the popups created since this call.
        for(int i = 0; i < popupWindows.size(); i++)
        {
            PopupWindow popupwindow = (PopupWindow)popupWindows.get(i);
            if(popupwindow != null && popupwindow.isShowing())
                DialogUtil.dismissPopup(popupwindow);
        }

        popupWindows.clear();
    }

    public final void showMenu(ReaderPageView v) { showPageMenu(v); }

    public final void showPageMenu(ReaderPageView readerpageview)
    {
        dismissAllPopups();
        if(!activity.isFinishing())
        {
            // The page menu and its popup are built once and then reused. It bypasses createPopup,
            // so it gets no touch interceptor and its height leaves out the status bar.
            if(menuPopup == null || pageMenuView == null)
            {
                pageMenuView = new ReaderMenuView(activity, readerpageview);
                menuPopup = new ReaderMenuPopup(pageMenuView, anchorView.getWidth(), anchorView.getHeight());
                pageMenuView.setPopup(menuPopup);
            }
            // The reader builds a new renderer on each page-mode or layout change.
            pageMenuView.pageRenderer = pageMenuView.reader = readerpageview.getPageRenderer();
            menuPopup.setFocusable(true);
            popupWindows.add(menuPopup);
            try
            {
                // Errors while showing are ignored, and the popup stays registered.
                menuPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
                menuPopup.update();
            }
            catch(Exception exception)
            {
            }
        }
    }

    public final void showReaderMenu()
    {
        dismissAllPopups();
        if(!activity.isFinishing())
        {
            // setFlags with 2048 as both value and mask turns that window flag on and leaves every
            // other flag unchanged.
            activity.getWindow().setFlags(2048, 2048);
            // The panel view is rebuilt only when it or the window is missing, but a new
            // PopupWindow wrapping it is created on every call.
            if(readerMenuView == null || menuWindow == null)
                readerMenuView = new ReaderMenuPanel(activity);
            menuWindow = createPopup(readerMenuView);
            menuWindow.setOnDismissListener(new MenuDismissListener(this));
            menuWindow.setAnimationStyle(R.style.PopupAnimationMove);
            try
            {
                menuWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.update();
            }
            catch(Exception exception)
            {
            }
        }
    }

    public final void showProgress(float f)
    {
        dismissAllPopups();
        if(!activity.isFinishing())
        {
            activity.getWindow().setFlags(2048, 2048);
            // As with the menu panel, the view is kept across calls while the window is recreated;
            // the progress value is applied before the popup is shown.
            if(progressWindow == null || progressView == null)
                progressView = new ReadProgressView(activity);
            progressWindow = createPopup(progressView);
            progressWindow.setOnDismissListener(new ProgressDismissListener(this));
            progressView.setProgressValue(f);
            progressWindow.setAnimationStyle(R.style.PopupAnimationMove);
            try
            {
                progressWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                progressWindow.update();
            }
            catch(Exception exception)
            {
            }
        }
    }
}
