/*
 * Dispatches clicks in the book store title bar by view id. Back finishes the owning activity. The
 * gender control and menu button hand the clicked view to BookStoreTitleView. The filter and
 * search buttons open FilterActivity or SearchMainActivity and record a tracking event tagged with
 * AppInfo.channel.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.v3.FilterActivity;
import com.jaltelio.QDReader.ui.v3.SearchMainActivity;
import com.jaltelio.QDReader.ui.AppInfo;
import com.jaltelio.QDReader_C151460.R;

final class TitleClickListener implements View.OnClickListener {
    final BookStoreTitleView owner;

    TitleClickListener(BookStoreTitleView view) {
        owner = view;
    }

    @Override
    public final void onClick(View view) {
        // Ids with no case here do nothing, so a new title button needs its own branch.
        switch (view.getId()) {
            case R.id.bookstore_back:
                owner.activity.finish();
                break;
            case R.id.boy_or_girl:
                owner.toggleGender(view);
                break;
            case R.id.bookstore_filter_btn: {
                Intent intent = new Intent(owner.activity, FilterActivity.class);
                owner.activity.startActivity(intent);
                // The event names the opened screen in its fourth argument and leaves the other
                // text fields empty.
                owner.activity.trackEvent("bookstoreTitle", "", "", "FilterActivity", "",
                        AppInfo.channel);
                break;
            }
            case R.id.bookstore_search_btn: {
                Intent intent = new Intent(owner.activity, SearchMainActivity.class);
                owner.activity.startActivity(intent);
                owner.activity.trackEvent("bookstoreTitle", "", "", "SearchMainActivity", "",
                        AppInfo.channel);
                break;
            }
            case R.id.bookstore_menu_btn:
                owner.showMenu(view);
                break;
        }
    }
}
