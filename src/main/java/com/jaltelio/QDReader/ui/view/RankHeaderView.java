/*
 * Vertical layout whose only child is container, a full-width vertical layout that grows with the
 * panels added to it. groups starts null until ranking data is stored.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.ui.BaseActivity;

import org.json.JSONArray;

/**
 * List header of the rankings page: BookStorePaiHangView.renderRankings fills container with one
 * panel per ranking of groups (the top books of each).
 */
final class RankHeaderView extends LinearLayout {
    final BaseActivity activity;
    final LayoutInflater inflater;
    final LinearLayout container;
    JSONArray groups;

    RankHeaderView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        setOrientation(VERTICAL);
        container = new LinearLayout(activity);
        container.setOrientation(VERTICAL);
        addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
