/*
 * Reloads the title view's channel from its first page and then refreshes the title, but only when
 * the channel's TitleMode is 1.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class TitleModeOneClickListener
    implements View.OnClickListener
{
    final BookStoreTitleView titleView;

    TitleModeOneClickListener(BookStoreTitleView bookStoreTitleView)
    {
        titleView = bookStoreTitleView;
    }

    @Override
    public final void onClick(View view)
    {
        if (titleView.channelView.channelData.optInt("TitleMode") == 1)
        {
            titleView.channelView.loadData();
            titleView.updateTitle();
        }
    }
}
