/*
 * Fills the comment box with a reply prefix and the tapped comment's UserName, then puts the
 * cursor at the end and focuses the box.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/** Tapping a comment starts a reply to its author in the edit box. */
final class ForumItemClickListener implements AdapterView.OnItemClickListener {
    final BookForumView forum;

    ForumItemClickListener(BookForumView forum) {
        this.forum = forum;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Items that are not JSONObjects are ignored, so tapping any non-comment row does nothing.
        if (item instanceof JSONObject) {
            forum.commentEditText.setText("\u56de\u590d" + ((JSONObject) item).optString("UserName") + ":");
            forum.commentEditText.setSelection(forum.commentEditText.length());
            forum.commentEditText.requestFocus();
        }
    }
}
