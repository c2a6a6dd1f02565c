/*
 * Click handler of the forum's face button, toggling the emoji grid and the soft keyboard around
 * commentEditText through BookForumView's accessors.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;

final class FaceButtonClickListener implements View.OnClickListener {
    final BookForumView forum;

    FaceButtonClickListener(BookForumView forum) {
        this.forum = forum;
    }

    /** The face button switches between the emoji grid and the keyboard. */
    @Override
    public void onClick(View v) {
        GridView grid = BookForumView.getEmojiGridView(forum);
        InputMethodManager imm = BookForumView.getInputMethodManager(forum);
        // Only one of grid and keyboard is shown at a time. Hiding the grid hands focus back to
        // the edit box before the keyboard is asked for, so the keyboard opens on that box.
        if (grid.getVisibility() == View.VISIBLE) {
            grid.setVisibility(View.GONE);
            forum.commentEditText.requestFocus();
            imm.showSoftInput(forum.commentEditText, 0);
        } else {
            imm.hideSoftInputFromWindow(forum.commentEditText.getWindowToken(), 0);
            grid.setVisibility(View.VISIBLE);
        }
    }
}
