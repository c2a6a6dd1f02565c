/*
 * Adapter over owner.rewardList that shows each entry's BookName in a TextView and uses the
 * position as the item id.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Reward books of the user centre gallery: one name per rewardList entry. */
final class GalleryAdapter extends BaseAdapter {
    final UserCenterView owner;

    GalleryAdapter(UserCenterView owner, byte unused) {
        this.owner = owner;
    }

    @Override
    public final int getCount() {
        // A null list gives zero items, so the adapter is usable before the data arrives.
        return owner.rewardList == null ? 0 : owner.rewardList.length();
    }

    @Override
    public final Object getItem(int position) {
        return owner.rewardList.opt(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new one is made on the
        // owner's activity.
        TextView text = view instanceof TextView ? (TextView) view : new TextView(owner.activity);
        text.setText(owner.rewardList.optJSONObject(position).optString("BookName"));
        return text;
    }
}
