/*
 * Hides the forum's emoji grid before sending the comment through BookForumView.submitComment.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    final BookForumView forum;

    SubmitClickListener(BookForumView forum) {
        this.forum = forum;
    }

    @Override
    public void onClick(View v) {
        BookForumView.getEmojiGridView(forum).setVisibility(View.GONE);
        BookForumView.submitComment(forum);
    }
}
