/*
 * Hides BookForumView's emoji grid on any touch of the comment box.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.MotionEvent;
import android.view.View;

final class CommentEditTouchListener implements View.OnTouchListener {
    final BookForumView forum;

    CommentEditTouchListener(BookForumView forum) {
        this.forum = forum;
    }

    /** Touching the edit box brings the keyboard back in place of the emoji grid. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        BookForumView.getEmojiGridView(forum).setVisibility(View.GONE);
        // Returning false lets the edit box still handle the touch itself, for example to take
        // focus.
        return false;
    }
}
