/*
 * Sends the vote as form fields through a blocking NetworkHelper.post call. It then hands the
 * comment and the raw reply string to the forum's handler, which decides what the reply means.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.book.NetworkHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/** Votes for option optionIndex of a comment's poll; ForumHandler what 4 (arg1 = the row) tells the answer. */
final class VoteTask implements Runnable {
    final BookForumView forum;
    final JSONObject comment;
    final int position;
    final int optionIndex;

    VoteTask(BookForumView forum, JSONObject comment, int position, int optionIndex) {
        this.forum = forum;
        this.comment = comment;
        this.position = position;
        this.optionIndex = optionIndex;
    }

    @Override
    public void run() {
        ArrayList params = new ArrayList();
        // BookId carries the forum's forumType. PostId carries the comment's Id, or an empty
        // string when the comment has none.
        params.add(new BasicNameValuePair("BookId", String.valueOf(forum.forumType)));
        params.add(new BasicNameValuePair("PostId", comment.optString("Id")));
        params.add(new BasicNameValuePair("Option", String.valueOf(optionIndex)));
        String reply = NetworkHelper.post(forum.activity, "http://api.reader.example/BookStoreAPI/VoteBookForum.ashx", params);
        // arg2 repeats optionIndex, and the obj array pairs the original comment with the unparsed
        // reply. The handler can then update that row without looking it up again.
        forum.handler.sendMessage(forum.handler.obtainMessage(4, position, optionIndex, new Object[] { comment, reply }));
    }
}
