/*
 * Shared click handler for the book store's four tab buttons and its search button. A tab tap
 * disables that button, enables the others and scrolls the pager to the tab's index. The search
 * button opens SearchMainActivity and logs a tracking event.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.v3.SearchMainActivity;
import com.jaltelio.QDReader_C151460.R;

final class BookStoreClickListener implements View.OnClickListener {
    final BookStoreActivity activity;

    BookStoreClickListener(BookStoreActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The search button is left out so tapping it does not change which tab is marked.
        if (view.getId() != R.id.bookstore_search_btn) {
            activity.tab1Button.setEnabled(true);
            activity.tab2Button.setEnabled(true);
            activity.tab3Button.setEnabled(true);
            activity.tab4Button.setEnabled(true);
            // The tapped tab ends disabled, the same convention updateTabState uses to mark the
            // current tab.
            view.setEnabled(false);
        }
        if (view.getId() == R.id.bookstore_btn1) {
            activity.viewPager.setCurrentItem(0, true);
        } else if (view.getId() == R.id.bookstore_btn2) {
            activity.viewPager.setCurrentItem(1, true);
        } else if (view.getId() == R.id.bookstore_btn3) {
            activity.viewPager.setCurrentItem(2, true);
        } else if (view.getId() == R.id.bookstore_btn4) {
            activity.viewPager.setCurrentItem(3, true);
        } else if (view.getId() == R.id.bookstore_search_btn) {
            Intent intent = new Intent(activity, SearchMainActivity.class);
            activity.startActivity(intent);
            activity.trackEvent("BookStore", "", "", "SearchMainActivity", "", String.valueOf(activity.app.getUid()));
        }
    }
}
