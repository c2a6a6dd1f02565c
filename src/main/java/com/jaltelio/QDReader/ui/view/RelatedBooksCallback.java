/*
 * Ignores the JSON it receives. It clears the owner's firstLoad before showing the read and shelf
 * tips, so later refreshes skip them until firstLoad is set again.
 */
package com.jaltelio.QDReader.ui.view;

import org.json.JSONObject;

/** Told when the related-book list under the book's header shows a page: the first time, the page is complete and the read/shelf tips may show. */
final class RelatedBooksCallback implements BookListCallback {
    final BookDetailView owner;

    RelatedBooksCallback(BookDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void refresh(JSONObject json) {
        if (owner.firstLoad) {
            owner.firstLoad = false;
            BookDetailView.showReadTip(owner);
            BookDetailView.showShelfTip(owner);
        }
    }
}
