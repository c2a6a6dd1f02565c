/*
 * Toggles Sina sharing on the forum view: when it is on (state 1) the tap turns it off and shows
 * the dark icon, otherwise it starts Weibo authorisation, which turns sharing on through
 * SinaAuthCallback.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

final class SinaButtonClickListener implements View.OnClickListener {
    final BookForumView forum;

    SinaButtonClickListener(BookForumView forum) {
        this.forum = forum;
    }

    /** Sharing to Sina Weibo on: authorise first; off: just switch it off. */
    @Override
    public void onClick(View v) {
        if (BookForumView.getSinaState(forum) == 1) {
            BookForumView.resetSinaState(forum);
            // The tag is kept equal to the shown icon id so that other code reading the tag sees
            // sharing as off.
            v.setTag(R.drawable.sina_small_icon_dark);
            v.setBackgroundResource(R.drawable.sina_small_icon_dark);
        } else {
            forum.startWeiboAuth();
        }
    }
}
