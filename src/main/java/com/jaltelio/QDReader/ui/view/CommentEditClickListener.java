/*
 * A click on the comment box hides BookForumView's emoji grid, just as CommentEditTouchListener
 * does on touch.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

final class CommentEditClickListener implements View.OnClickListener {
    final BookForumView forum;

    CommentEditClickListener(BookForumView forum) {
        this.forum = forum;
    }

    @Override
    public void onClick(View v) {
        BookForumView.getEmojiGridView(forum).setVisibility(View.GONE);
    }
}
