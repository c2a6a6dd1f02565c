/*
 * When an item is selected, applyColors is called with the current fontColorMode kept and the
 * selected position passed as its second argument.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.dialog.ItemSelectListener;

final class ProgressChangeListener implements ItemSelectListener {
    final ReaderPageView outer;

    ProgressChangeListener(ReaderPageView outer) {
        this.outer = outer;
    }

    @Override
    public final void onItemSelected(int position) {
        this.outer.applyColors(this.outer.fontColorMode, position);
    }
}
