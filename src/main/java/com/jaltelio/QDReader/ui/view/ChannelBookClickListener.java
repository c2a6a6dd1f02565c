/*
 * Item click handler for the channel book list. It reads the BookId at the clicked position, opens
 * the book through the owner, and logs a ChannelHeader tracking event.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

final class ChannelBookClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final BookListHolderOwner owner;

    ChannelBookClickListener(BookListHolderOwner booklistholderowner)
    {
        owner = booklistholderowner;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        int j;
        try
        {
            // The click position indexes owner.channelArray directly. A missing entry or BookId falls
            // back to 0.
            j = owner.channelArray.getJSONObject(i).getInt("BookId");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            j = 0;
        }
        // A BookId of 0 or less, including the fallback, opens nothing, but the event below is
        // still logged with the position and id.
        if(j > 0)
            owner.openBook(j);
        owner.activity.trackEvent("ChannelHeader", owner.channelId, String.valueOf(i), "GetBook", String.valueOf(j),
                owner.activity.app.pageName);
    }
}
