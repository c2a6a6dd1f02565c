/*
 * Applies BookForumView's background results to its views and state on the handler's thread. Page
 * loads (what 1 and 2) replace or extend commentsArray and set loadCount and the footer. Post and
 * vote replies (what 3 and 4) dismiss the progress dialog and parse the reply string. A successful
 * post then clears the box and reloads, and a successful vote is counted. Any exception is printed
 * and dropped.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jaltelio.QDReader.ui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BookForumView's handler: what 1 first page, 2 next page (both {Result, Count, Data[comments]}),
 * 3 comment posted, 4 poll vote (both {Result, Message}; Result -2 = sign in first).
 */
final class ForumHandler extends Handler {
    final BookForumView forum;

    ForumHandler(BookForumView forum) {
        this.forum = forum;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 1 || msg.what == 2) {
                JSONObject json = (JSONObject) msg.obj;
                forum.forumListView.onLoadComplete();
                forum.loadingLayout.setVisibility(View.GONE);
                forum.forumListView.setVisibility(View.VISIBLE);
                if (json == null || json.optInt("Result", -1) != 0) {
                    // A failed next page takes one off loadCount, and a null array is replaced by
                    // an empty one so the list still has something to show.
                    if (msg.what == 2)
                        forum.loadCount--;
                    forum.activity.toast.show(forum.activity, "\u52a0\u8f7d\u4e66\u8bc4\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", 0);
                    if (forum.commentsArray == null)
                        forum.commentsArray = new JSONArray();
                } else {
                    JSONArray data = json.optJSONArray("Data");
                    // What 1 replaces the list and sets loadCount to 1; what 2 appends, unless no
                    // list exists yet.
                    if (msg.what == 1 || forum.commentsArray == null) {
                        forum.commentsArray = new JSONArray();
                        forum.loadCount = 1;
                    }
                    for (int i = 0; data != null && i < data.length(); i++)
                        forum.commentsArray.put(data.get(i));
                    // More pages remain while fewer comments are held than Count. With 20 held of
                    // 45, the footer stays enabled; with 45 of 45, it is disabled and shows an end
                    // label, or an empty label when nothing was loaded.
                    boolean more = forum.commentsArray.length() < json.optInt("Count");
                    forum.footerNameView.setText(more ? "\u70b9\u51fb\u52a0\u8f7d\u66f4\u591a" : (forum.commentsArray.length() == 0 ? "\u6682\u65e0\u4e66\u8bc4" : "\u6ca1\u6709\u66f4\u591a\u4e86"));
                    forum.footerLayout.setEnabled(more);
                }
                forum.refreshAdapter();
            } else if (msg.what == 3 || msg.what == 4) {
                BaseActivity.dismissDialog(forum.activity.progressDialog);
                // For a vote, obj is an array of the comment and the reply string; for a post, obj
                // is the string itself.
                Object reply = msg.what == 3 ? msg.obj : ((Object[]) msg.obj)[1];
                JSONObject json = reply == null ? null : new JSONObject((String) reply);
                if (json == null) {
                    forum.activity.toast.show(forum.activity, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 0);
                } else if (json.optInt("Result", -1) == 0) {
                    if (msg.what == 3) {
                        forum.commentEditText.setText("");
                        forum.activity.toast.show(forum.activity, "\u53d1\u8868\u6210\u529f", 0);
                        forum.activity.runInBackground(new LoadForumTask(forum));
                    } else {
                        JSONObject comment = (JSONObject) ((Object[]) msg.obj)[0];
                        comment.put("isVote", true);
                        // The vote is applied locally: arg2 is the option index, that option's
                        // Count rises by one and isVote is set, with no reload.
                        JSONObject option = comment.getJSONArray("Options").getJSONObject(msg.arg2);
                        option.put("Count", option.optInt("Count") + 1);
                        forum.activity.toast.show(forum.activity, "\u6295\u7968\u6210\u529f", 0);
                        forum.refreshAdapter();
                    }
                } else {
                    forum.activity.toast.show(forum.activity, json.optString("Message"), 0);
                    // A Result of -2 also starts the sign-in flow after the server message is
                    // shown.
                    if (json.optInt("Result") == -2)
                        forum.activity.startLoginFlow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
