/*
 * Reacts to the outcome of adding a book to the shelf by changing how the owner view's add button
 * looks and whether it can be clicked.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader_C151460.R;

final class AddedToShelfCallback implements com.jaltelio.QDReader.ui.OnBookAddListener {
    final com.jaltelio.QDReader.ui.view.BookDetailView owner;

    AddedToShelfCallback(
        BookDetailView rthis
    ) {
        owner = rthis;
    }

    @Override
    public final void onBookExists() {
    }

    /**
     * Turns the add button into a grey, non-clickable "added" state. onBookExists changes nothing.
     */
    @Override
    public final void onBookAdded() {
    	owner.addShelfButton.setText("已加入书架");
        owner.addShelfButton.setBackgroundDrawable(owner.activity.getResources().getDrawable(R.drawable.showbook_main_addedbookcase_btn_grey_bg));
        owner.addShelfButton.setTextColor(owner.activity.getResources().getColor(R.color.showbook_main_unselected_btn_grey));
        // With clicks disabled, the button cannot send a second add request for the same book. It
        // stays in this state until other code changes it.
        owner.addShelfButton.setClickable(false);
    }

}
