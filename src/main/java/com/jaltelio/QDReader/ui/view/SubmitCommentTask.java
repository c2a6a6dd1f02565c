/*
 * Posts a forum comment from a background Runnable and passes the server reply to the forum's
 * handler as message 3. The request carries the forum type as BookId, the title and content, and
 * the current Sina and QQ share states.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.book.NetworkHelper;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/** Posts a comment (title = its first 30 characters) with the share choices; ForumHandler what 3 tells the answer. */
final class SubmitCommentTask implements Runnable {
    final BookForumView forum;
    final String title;
    final String content;

    SubmitCommentTask(BookForumView forum, String title, String content) {
        this.forum = forum;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        ArrayList params = new ArrayList();
        // The BookId field is filled from forum.forumType, not from a book id.
        params.add(new BasicNameValuePair("BookId", String.valueOf(forum.forumType)));
        params.add(new BasicNameValuePair("Title", title));
        params.add(new BasicNameValuePair("Content", content));
        // The share states go as their numeric values, for example "1" for Sina sharing turned on.
        params.add(new BasicNameValuePair("ShareSina", String.valueOf(BookForumView.getSinaState(forum))));
        params.add(new BasicNameValuePair("ShareQQ", String.valueOf(BookForumView.getQqState(forum))));
        String reply = NetworkHelper.post(forum.activity, "http://api.reader.example/BookStoreAPI/AddBookForum.ashx", params);
        // The reply string becomes the message obj, so the what-3 handler must read obj as the
        // post result.
        forum.handler.sendMessage(forum.handler.obtainMessage(3, reply));
    }
}
