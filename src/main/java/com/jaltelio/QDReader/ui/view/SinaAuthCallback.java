/*
 * Handles the outcome of Sina Weibo authorisation for the forum view: success marks Sina sharing
 * as checked, while errors and cancellation leave the state unchanged.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Bundle;

import com.weibo.sdk.android.WeiboAuthListener;

final class SinaAuthCallback implements WeiboAuthListener {
    final BookForumView forum;

    SinaAuthCallback(BookForumView forum) {
        this.forum = forum;
    }

    @Override
    public void onComplete(Bundle values) {
        // Called by the Weibo SDK once the user has signed in; the returned values are not read
        // here.
        forum.setSinaChecked();
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onCancel() {
    }
}
