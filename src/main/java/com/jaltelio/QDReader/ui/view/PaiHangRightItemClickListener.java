/*
 * Opens the ranking detail for the right panel's tagged JSON object; the adapter removes this
 * listener when a row has no right-hand book.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import org.json.JSONObject;

final class PaiHangRightItemClickListener implements View.OnClickListener {
    final PaiHangAdapter owner;

    PaiHangRightItemClickListener(PaiHangAdapter paiHangAdapter) {
        owner = paiHangAdapter;
    }

    @Override
    public final void onClick(View v) {
        JSONObject jo = (JSONObject) v.getTag();
        owner.owner.openRankDetail(jo);
    }
}
