package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class AutoScrollClickListener implements View.OnClickListener {
    final ReaderPageView outer;

    AutoScrollClickListener(ReaderPageView outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View view) {
        // The praise popup's cancel button closes the popup.
        this.outer.dismissPraisePopup();
    }
}
