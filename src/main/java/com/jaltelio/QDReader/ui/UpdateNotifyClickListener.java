/*
 * Handles the update-reminder screen's buttons by reading and changing the activity's books,
 * selectedBooks and adapter fields directly; selections are stored as row positions.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

/** The update-reminder screen's buttons: cancel the ticked reminders, tick all / none, back, help. */
final class UpdateNotifyClickListener implements View.OnClickListener {
    final UpdateNotifyActivity activity;

    UpdateNotifyClickListener(UpdateNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.updatenotify_cancel) {
            activity.cancelSelected();
        } else if (id == R.id.updatenotify_selectall) {
            // Select all works as a toggle: with 3 books and 3 selected, everything is cleared;
            // with 3 books and 1 selected, positions 0, 1 and 2 are added after the clear. A null
            // book list leaves the selection empty.
            boolean all = activity.books != null && activity.selectedBooks.size() == activity.books.size();
            activity.selectedBooks.clear();
            if (!all && activity.books != null) {
                for (int i = 0; i < activity.books.size(); i++)
                    activity.selectedBooks.add(Integer.valueOf(i));
            }
            if (activity.adapter != null)
                activity.adapter.notifyDataSetChanged();
        } else if (id == R.id.btnBack) {
            activity.finish();
        } else if (id == R.id.btnHelp) {
            activity.toast.show(activity, "勾选书籍后点击取消，这些书有新章节时将不再提醒", 1);
        }
    }
}
