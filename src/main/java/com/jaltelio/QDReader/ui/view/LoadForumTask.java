/*
 * Background task that fetches the first forum page and sends the result to the forum's handler as
 * message 1, where it is handled on the handler's thread.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

/** Fetches the first page of the book's forum (BookForumView.forumType is the book id); ForumHandler what 1 shows it. */
final class LoadForumTask implements Runnable {
    final BookForumView forum;

    LoadForumTask(BookForumView forum) {
        this.forum = forum;
    }

    /**
     * Builds the request from forumType and a page index that starts at 1; LoadMoreForumTask
     * reuses it.
     */
    static String pageUrl(BookForumView forum, int page) {
        return "http://api.reader.example/BookStoreAPI/GetBookForum.ashx?BookId=" + forum.forumType + "&PageIndex=" + page;
    }

    @Override
    public void run() {
        Message msg = forum.handler.obtainMessage(1, forum.forumHelper.fetchJson(pageUrl(forum, 1), "UTF-8"));
        forum.handler.sendMessage(msg);
    }
}
