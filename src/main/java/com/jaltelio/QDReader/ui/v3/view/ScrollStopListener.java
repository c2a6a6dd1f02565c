package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.ClickCallback;

final class ScrollStopListener implements ClickCallback {
    final BookHandler outer;

    ScrollStopListener(BookHandler outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick() {
        // Switches the owner of the given BookHandler into auto-scrolling mode.
        BookHandler.getOwner(this.outer).setAutoScrolling(true);
    }
}
