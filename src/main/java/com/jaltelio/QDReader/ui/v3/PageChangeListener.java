/*
 * Tracks the pager's current page on the activity and reacts only to selection; scroll events are
 * ignored.
 */
package com.jaltelio.QDReader.ui.v3;

import android.support.v4.view.ViewPager;

import com.jaltelio.QDReader.listener.BookListLoadListener;

/**
 * The page that becomes current marks its tab (which sets selectedTabId) and loads its groups.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final BookStore_SiteType_Activity activity;

    PageChangeListener(BookStore_SiteType_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        activity.currentPage = position;
        // Every page view must implement BookListLoadListener, or the cast below throws; loadData
        // runs on each selection, including a return to a page already seen.
        activity.updateTabState(position);
        ((BookListLoadListener) activity.pageViews.get(position)).loadData();
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
