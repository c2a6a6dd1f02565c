/*
 * Click callback for a bookmark upload that needs a pending action first; BookHandler installs it,
 * and a click calls the view's onUploadBookmarkClick through BookHandler.getOwner.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.ClickCallback;

//上传监听
final class RetryListener implements ClickCallback {
    final BookHandler handler;

    RetryListener(BookHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick() {
        BookHandler.getOwner(handler).onUploadBookmarkClick();
    }
}
