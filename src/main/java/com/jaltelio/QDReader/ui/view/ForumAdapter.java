/*
 * Builds each forum row afresh from forum.commentsArray and ignores convertView. A row is a grey
 * author-and-time line, the emoji-parsed content, then one blue line per poll option. Tapping an
 * option calls voteOnPoll with the comment, its position and the option index. getCount tolerates
 * a null array, but getItem and getView expect it to be set.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

/**
 * Rows of the book forum: author and time, the comment with its emoji, and for a poll its options
 * ("text (votes)"); tapping an option votes for it.
 */
final class ForumAdapter extends BaseAdapter {
    final BookForumView forum;

    ForumAdapter(BookForumView forum, byte unused) {
        this.forum = forum;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows, so the list can be attached before the first load.
        return forum.commentsArray == null ? 0 : forum.commentsArray.length();
    }

    @Override
    public Object getItem(int position) {
        return forum.commentsArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends one TextView with 2 dp top and bottom padding to the row and returns it, so callers
     * can attach listeners.
     */
    private TextView text(LinearLayout row, CharSequence s, int color) {
        TextView view = new TextView(forum.activity);
        view.setText(s);
        view.setTextColor(color);
        view.setPadding(0, forum.activity.dpToPx(2), 0, forum.activity.dpToPx(2));
        row.addView(view);
        return view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final JSONObject comment = forum.commentsArray.optJSONObject(position);
        LinearLayout row = new LinearLayout(forum.activity);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = forum.activity.dpToPx(8);
        row.setPadding(pad, pad, pad, pad);
        // PostTime is taken as milliseconds for Date, and a missing value gives 0.
        text(row, comment.optString("UserName") + "  " + forum.dateFormat.format(new Date(comment.optLong("PostTime"))), 0xFF888888);
        text(row, BookForumView.parseEmojiHtml(forum, comment.optString("Content")), 0xFF333333);
        JSONArray options = comment.optJSONArray("Options");
        for (int i = 0; options != null && i < options.length(); i++) {
            JSONObject option = options.optJSONObject(i);
            TextView view = text(row, option.optString("Text") + " (" + option.optInt("Count") + ")", 0xFF2E6FD8);
            // i is copied to a final local so that each option's listener keeps its own index.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    forum.voteOnPoll(comment, position, index);
                }
            });
        }
        return row;
    }
}
