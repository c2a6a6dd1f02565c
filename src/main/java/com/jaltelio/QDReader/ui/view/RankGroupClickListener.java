/*
 * Click handler for the ranking panels in RankHeaderView. It reads the panel's RankItemTag,
 * records a tracking event with the ranking name and user id, and opens BookStore_PaiHang_Activity
 * for that ranking.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.BookStore_PaiHang_Activity;

/**
 * A ranking panel of the header opens that ranking's full list, as BookStorePaiHangView's cells do.
 */
final class RankGroupClickListener implements View.OnClickListener {
    final RankHeaderView headerView;

    RankGroupClickListener(RankHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public final void onClick(View view) {
        // The cast requires every panel's tag to be a RankItemTag; its topId and name become the
        // TopId and Name extras.
        RankItemTag tag = (RankItemTag) view.getTag();
        Intent intent = new Intent(headerView.activity, BookStore_PaiHang_Activity.class);
        intent.putExtra("TopId", tag.topId);
        intent.putExtra("Name", tag.name);
        headerView.activity.trackEvent("BookStorePaiHang", "", "", tag.name, "", String.valueOf(headerView.activity.app.getUid()));
        headerView.activity.startActivity(intent);
    }
}
