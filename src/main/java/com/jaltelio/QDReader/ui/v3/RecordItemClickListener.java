/*
 * Maps a tapped row position directly into the activity's records list, so the rows must follow
 * that list's order; BookId defaults to 0 when missing.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/** A shake record opens its book's page. */
final class RecordItemClickListener implements AdapterView.OnItemClickListener {
    final ShakeActivity activity;

    RecordItemClickListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showBook(((JSONObject) activity.records.get(position)).optInt("BookId"));
    }
}
