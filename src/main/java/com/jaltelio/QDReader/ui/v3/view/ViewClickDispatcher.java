/*
 * Callback adapter for the owner view. A click on an InteractionBaseView passes it the owner's
 * book id, and dispatch opens a page on the owner.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

import com.jaltelio.QDReader.ui.view.InteractionBaseView;
import com.jaltelio.QDReader.ui.view.ViewClickCallback;

final class ViewClickDispatcher implements ViewClickCallback {
    ViewClickDispatcher(InteractionView interactionView) {
        owner = interactionView;
    }

    @Override
    public final void onViewClick(View view) {
        // Clicks on views of any other type are ignored.
        if (view instanceof com.jaltelio.QDReader.ui.view.InteractionBaseView) {
            ((com.jaltelio.QDReader.ui.view.InteractionBaseView) view).setBookId(owner.bookId);
        }
    }

    /** Opens page `page` of the interaction view (ActionDispatchTask: the requested one). */
    final void dispatch(int page) {
        owner.showPage(page);
    }

    final InteractionView owner;
}
