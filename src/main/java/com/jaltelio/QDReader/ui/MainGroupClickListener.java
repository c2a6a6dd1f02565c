/*
 * One click handler for the bottom tabs and every edit-bar button: tabs are recognised by identity
 * and go to selectTab, while edit actions are forwarded to the shelf child found in the
 * LocalActivityManager.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.ui.GroupActivity.BooksViewActivity;
import com.jaltelio.QDReader_C151460.R;

/** Bottom tabs and the shelf's edit bar of MainGroupActivity. */
final class MainGroupClickListener implements View.OnClickListener {
    final MainGroupActivity activity;

    MainGroupClickListener(MainGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // A tab's index is its position in tabButtons, which matches TABS.
        for (int i = 0; i < activity.tabButtons.length; i++) {
            if (v == activity.tabButtons[i]) {
                activity.selectTab(i);
                return;
            }
        }
        BooksViewActivity shelf = (BooksViewActivity) activity.getLocalActivityManager()
                .getActivity(MainGroupActivity.TABS[0].getSimpleName());
        // With no shelf child running, edit-bar taps do nothing.
        if (shelf == null) {
            return;
        }
        if (id == R.id.main_edit_selectall) {
            shelf.selectAll(activity.selectAllButton);
        } else if (id == R.id.main_edit_download) {
            shelf.downloadSelectedBooks();
        } else if (id == R.id.main_edit_remind) {
            shelf.showReminderDialog();
        } else if (id == R.id.main_edit_move) {
            shelf.moveSelectedToCategory();
        } else if (id == R.id.main_edit_sort) {
            shelf.showSortOptions();
        } else if (id == R.id.main_edit_share) {
            shelf.shareSelectedBooks();
        } else if (id == R.id.main_edit_delete) {
            shelf.booksViewPage.batchDelete();
        } else if (id == R.id.main_edit_cancel) {
            // Cancel first resets the selection, with the select-all button passed along, then
            // returns to the normal shelf view.
            shelf.onCancelClicked(activity.selectAllButton);
            shelf.showBookshelfView();
        }
    }
}
