/*
 * Loads the channel's next page and refreshes the title only when TitleMode is 0, which optInt
 * also returns when the key is missing or not numeric.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class TitleModeZeroClickListener
    implements View.OnClickListener
{
    final BookStoreTitleView titleView;

    TitleModeZeroClickListener(BookStoreTitleView bookStoreTitleView)
    {
        titleView = bookStoreTitleView;
    }

    @Override
    public final void onClick(View view)
    {
        if (titleView.channelView.channelData.optInt("TitleMode") == 0)
        {
            titleView.channelView.loadNextPage();
            titleView.updateTitle();
        }
    }
}
