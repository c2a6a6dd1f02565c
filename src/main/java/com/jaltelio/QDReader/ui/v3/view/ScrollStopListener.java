package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.ClickCallback;

final class ScrollStopListener implements ClickCallback {
    final BookHandler outer;

    ScrollStopListener(BookHandler outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick() {
        // Confirming downloads the bookmarks again through the handler's owning view.
        BookHandler.getOwner(this.outer).onDownloadBookmarkToggle(false);
    }
}
