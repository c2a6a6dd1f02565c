/*
 * Caches the title text view of a group header row, so reused headers skip the lookup.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.TextView;

final class PaiHangGroupTitleHolder extends GroupViewHolderBase {
    TextView titleText;
    final PaiHangAdapter owner;

    PaiHangGroupTitleHolder(PaiHangAdapter paiHangAdapter) {
        super(paiHangAdapter);
        owner = paiHangAdapter;
    }
}
