/*
 * Click handler that hides the emoji grid and opens the soft keyboard on the comment box, using
 * the InputMethodManager it was given.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ForumButton1ClickListener implements View.OnClickListener {
    final BookForumView forum;
    final InputMethodManager imm;

    ForumButton1ClickListener(BookForumView forum, InputMethodManager imm) {
        this.forum = forum;
        this.imm = imm;
    }

    /** "评论": write a comment with the keyboard. */
    @Override
    public void onClick(View v) {
        // The grid goes first so it never shows together with the keyboard, and focus comes before
        // showSoftInput.
        BookForumView.getEmojiGridView(forum).setVisibility(View.GONE);
        forum.commentEditText.requestFocus();
        imm.showSoftInput(forum.commentEditText, 0);
    }
}
