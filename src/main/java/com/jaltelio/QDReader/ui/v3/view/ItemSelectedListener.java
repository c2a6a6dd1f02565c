/*
 * Starts a DelayedUiTask on a new thread with the position for each item selection after the first
 * one. The first callback is dropped. getOwner gives the owning view to code that holds only the
 * listener.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private boolean selectedOnce;
    final BookStoreRecommendView owner;

    ItemSelectedListener(BookStoreRecommendView view) {
        owner = view;
        selectedOnce = false;
    }

    static BookStoreRecommendView getOwner(ItemSelectedListener listener) {
        return listener.owner;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The first selection callback is skipped; later ones start the task
        if (selectedOnce) {
            // Each later selection gets its own thread, so quick changes can leave several tasks
            // running at once.
            new Thread(new DelayedUiTask(this, position)).start();
        }
        selectedOnce = true;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {

    }
}
