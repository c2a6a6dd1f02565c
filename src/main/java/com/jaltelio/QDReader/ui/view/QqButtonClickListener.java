/*
 * Click handler for the forum's Tencent Weibo share toggle. While the forum's state is 1, a tap
 * resets it and shows the dark icon; otherwise it starts the Tencent authorisation.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

final class QqButtonClickListener implements View.OnClickListener {
    final BookForumView forum;

    QqButtonClickListener(BookForumView forum) {
        this.forum = forum;
    }

    /** Sharing to Tencent Weibo on: authorise first (the result comes back through onTencentActivityResult); off: switch it off. */
    @Override
    public void onClick(View v) {
        if (BookForumView.getQqState(forum) == 1) {
            BookForumView.resetQqState(forum);
            // The tag is set to the same drawable id as the background, so the view records which
            // icon it shows.
            v.setTag(R.drawable.tencent_small_icon_dark);
            v.setBackgroundResource(R.drawable.tencent_small_icon_dark);
        } else {
            forum.launchTencentAuth();
        }
    }
}
