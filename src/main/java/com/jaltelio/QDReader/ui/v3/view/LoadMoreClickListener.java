/*
 * Clears the owner's chapters, raises pageOffset by 20 and then calls loadData. For example, an
 * offset of 0 becomes 20, and the next click makes it 40.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
    final BuyChapterPanel owner;

    LoadMoreClickListener(BuyChapterPanel that) {
        this.owner = that;
    }

    public final void onClick(View view) {
        this.owner.chapters = null;
        BuyChapterPanel buychapterpanel = this.owner;
        buychapterpanel.pageOffset += 20;
        this.owner.loadData();
    }
}
