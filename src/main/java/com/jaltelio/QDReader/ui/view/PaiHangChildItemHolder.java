/*
 * Holds the views of one two-book list row, so the adapter can refill a reused row without
 * repeated view lookups.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class PaiHangChildItemHolder extends ViewHolderBase {
    public RelativeLayout rightPanel;
    public RelativeLayout leftPanel;
    public TextView name2Text;
    public TextView name1Text;
    final PaiHangAdapter owner;

    PaiHangChildItemHolder(PaiHangAdapter paiHangAdapter) {
        super(paiHangAdapter);
        owner = paiHangAdapter;
    }
}
