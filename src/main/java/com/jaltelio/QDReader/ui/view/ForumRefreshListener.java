/*
 * RefreshListView callbacks for the forum: a refresh runs LoadForumTask in the background, and
 * load-more calls reloadForum.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.ui.widget.RefreshListView;

/** Pull to refresh reloads the first forum page; scrolling to the end loads the next one. */
final class ForumRefreshListener implements RefreshListView.OnRefreshListener {
    final BookForumView forum;

    ForumRefreshListener(BookForumView forum) {
        this.forum = forum;
    }

    public void onPullStart() {
    }

    public void onRefresh() {
        forum.activity.runInBackground(new LoadForumTask(forum));
    }

    public void onLoadMore() {
        // The footer's enabled state, which ForumHandler sets only while more comments exist,
        // stops loading past the last page.
        if (forum.footerLayout.isEnabled())
            forum.reloadForum();
    }
}
