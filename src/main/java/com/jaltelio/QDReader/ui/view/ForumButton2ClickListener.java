/*
 * Click handler that hides the soft keyboard, through the comment box's window token, and then
 * shows the emoji grid.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ForumButton2ClickListener implements View.OnClickListener {
    final BookForumView forum;
    final InputMethodManager imm;

    ForumButton2ClickListener(BookForumView forum, InputMethodManager imm) {
        this.forum = forum;
        this.imm = imm;
    }

    /** "表情": the emoji grid in place of the keyboard. */
    @Override
    public void onClick(View v) {
        // The keyboard is hidden before the grid appears, which keeps the two from showing
        // together.
        imm.hideSoftInputFromWindow(forum.commentEditText.getWindowToken(), 0);
        BookForumView.getEmojiGridView(forum).setVisibility(View.VISIBLE);
    }
}
