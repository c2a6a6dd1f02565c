/*
 * Toggles one row's position in the activity's selectedBooks and refreshes the adapter, so ticks
 * follow the row position rather than the book.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;

/** A row of the update-reminder list: ticks or unticks that row (selection is by position). */
final class UpdateNotifyItemClickListener implements AdapterView.OnItemClickListener {
    final UpdateNotifyActivity activity;

    UpdateNotifyItemClickListener(UpdateNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Boxing the position makes contains and remove match the stored value instead of an
        // index.
        Integer key = Integer.valueOf(position);
        if (activity.selectedBooks.contains(key))
            activity.selectedBooks.remove(key);
        else
            activity.selectedBooks.add(key);
        activity.adapter.notifyDataSetChanged();
    }
}
