/*
 * Click handler for the left category cell that ChannelCategoryAdapter.getChildView fills. The
 * view's tag must hold the category JSONObject, which is passed to the owner's onChannelClick; a
 * null tag is passed on as null.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import org.json.JSONObject;

final class GroupHeaderClickListener
    implements android.view.View.OnClickListener
{

    final ChannelCategoryAdapter adapter;

    GroupHeaderClickListener(ChannelCategoryAdapter channelcategoryadapter)
    {
        adapter = channelcategoryadapter;
    }

    @Override
    public final void onClick(View view)
    {
        JSONObject jsonobject = (JSONObject)view.getTag();
        ChannelCategoryAdapter.getOwner(adapter).onChannelClick(jsonobject);
    }
}
