/*
 * Shows a loading text on the forum footer and calls reloadForum; the text is set first so it is
 * visible while the request runs.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

/** The forum's "load more" footer. */
final class ForumFooterClickListener implements View.OnClickListener {
    final BookForumView forum;

    ForumFooterClickListener(BookForumView forum) {
        this.forum = forum;
    }

    @Override
    public void onClick(View v) {
        forum.footerNameView.setText("\u6b63\u5728\u52a0\u8f7d...");
        forum.reloadForum();
    }
}
