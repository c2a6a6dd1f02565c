/*
 * ViewPager callback that reacts only to a settled selection: it records the index as the
 * activity's tabIndex, refreshes the tab row and asks the page to load, so every page must
 * implement BookListLoadListener.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.support.v4.view.ViewPager;

import com.jaltelio.QDReader.listener.BookListLoadListener;

/**
 * A page that becomes current gets its tab marked and loads its data (the first time).
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final BookStoreActivity activity;

    PageChangeListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        activity.tabIndex = position;
        activity.updateTabState(position);
        ((BookListLoadListener) activity.pages.get(position)).loadData();
    }

    /**
     * Scroll offsets and scroll state are ignored; only the final selection matters here.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
