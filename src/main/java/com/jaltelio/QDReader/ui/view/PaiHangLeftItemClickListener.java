/*
 * Opens the ranking detail for the JSON object that the adapter stored as the left panel's tag; a
 * null tag does nothing.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import org.json.JSONObject;

final class PaiHangLeftItemClickListener implements View.OnClickListener {
    final PaiHangAdapter owner;

    PaiHangLeftItemClickListener(PaiHangAdapter paiHangAdapter) {
        owner = paiHangAdapter;
    }

    @Override
    public final void onClick(View v) {
        JSONObject jo = (JSONObject) v.getTag();
        owner.owner.openRankDetail(jo);
    }
}
