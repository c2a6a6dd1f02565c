/*
 * Forwards the JSONObject stored as the tapped view's tag to onChannelClick; a tag of any other
 * type throws ClassCastException.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import org.json.JSONObject;

final class TagClickListener implements View.OnClickListener {
    final ChannelCategoryAdapter owner;

    TagClickListener(ChannelCategoryAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void onClick(View v) {
        JSONObject tag = (JSONObject) v.getTag();
        ChannelCategoryAdapter.getOwner(owner).onChannelClick(tag);
    }
}
