/*
 * Adds the pager adapter to the site-type page listener. The pages are prebuilt views kept in the
 * activity's pageViews, so the adapter only attaches and detaches them and never creates any.
 */
package com.jaltelio.QDReader.ui.v3;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager listener of the site-type store; buildPages gives viewPager2 one page per view in
 * pageViews once the tabs are known.
 */
final class PageChangeHelper extends PageChangeListener {
    PageChangeHelper(BookStore_SiteType_Activity activity) {
        super(activity);
    }

    final void buildPages() {
        activity.viewPager2.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return activity.pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = activity.pageViews.get(position);
                // A page that is still attached is returned without being added again, since a
                // view can have only one parent.
                if (page.getParent() == null)
                    container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // currentPage is restored after the adapter is set, because setCurrentItem has no pages to
        // move to before that.
        activity.viewPager2.setCurrentItem(activity.currentPage);
    }
}
