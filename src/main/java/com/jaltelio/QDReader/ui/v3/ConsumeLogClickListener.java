/*
 * Dispatches clicks for the consume-log activity it holds: the back button is matched by id and
 * the footer by identity, so clicks from other views do nothing. The footer shows a loading label
 * before it asks for more data.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

/** Back closes the consume log; the footer loads the next page. */
final class ConsumeLogClickListener implements View.OnClickListener {
    final BookStore_UserCenter_ConsumeLogActivity activity;

    ConsumeLogClickListener(BookStore_UserCenter_ConsumeLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.bookstore_back) {
            activity.finish();
        } else if (v == activity.footerLayout) {
            activity.footerName.setText("加载中…");
            activity.loadData();
        }
    }
}
