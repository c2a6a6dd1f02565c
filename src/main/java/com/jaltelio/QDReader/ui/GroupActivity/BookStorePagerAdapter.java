/*
 * Adapts BookStoreActivity's page views for a ViewPager: the count and each page come straight
 * from activity.pages, and the views are added to or removed from the pager's container as they
 * enter and leave its window.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager pages are the views in activity.pages, read at each call: the list is built after the
 * adapter is set.
 */
final class BookStorePagerAdapter extends PagerAdapter {
    final BookStoreActivity activity;

    BookStorePagerAdapter(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // A null list counts as zero pages, so the pager can be attached before the pages exist.
        return activity.pages == null ? 0 : activity.pages.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The page view itself is the item key, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View page = (View) activity.pages.get(position);
        // A view that already has a parent is not added again, which addView would reject.
        if (page.getParent() == null)
            container.addView(page);
        return page;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
