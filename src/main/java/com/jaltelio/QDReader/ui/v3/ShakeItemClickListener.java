/*
 * Maps a tapped row position to the same index in resultArray and opens that entry's BookId, so
 * rows must keep resultArray's order; a missing BookId passes 0.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.AdapterView;

/** A book the shake found opens its page. */
final class ShakeItemClickListener implements AdapterView.OnItemClickListener {
    final ShakeActivity activity;

    ShakeItemClickListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showBook(activity.resultArray.optJSONObject(position).optInt("BookId"));
    }
}
