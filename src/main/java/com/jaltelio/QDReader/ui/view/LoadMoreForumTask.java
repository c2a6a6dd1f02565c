/*
 * Works like LoadForumTask, but fetches page forum.loadCount, read when run executes, and sends it
 * as message 2.
 */
package com.jaltelio.QDReader.ui.view;

/** Fetches forum page loadCount; ForumHandler what 2 appends it. */
final class LoadMoreForumTask implements Runnable {
    final BookForumView forum;

    LoadMoreForumTask(BookForumView forum) {
        this.forum = forum;
    }

    @Override
    public void run() {
        forum.handler.sendMessage(forum.handler.obtainMessage(2, forum.forumHelper.fetchJson(LoadForumTask.pageUrl(forum, forum.loadCount), "UTF-8")));
    }
}
