/*
 * Opens the tapped channel book and sends a tracking event for the tap.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;

final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
	final ChannelBookListView outer;

	ChannelItemClickListener(ChannelBookListView listView) {
		outer = listView;		
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Header rows are subtracted so the index addresses bookArray; a tap on a header gives a
		// negative index and is ignored.
		int index = position - outer.bookListView.getHeaderViewsCount();
        if (index >= 0)
        {
        	int bookId = 0;
            // A missing row or BookId leaves bookId at 0, which skips openBook, yet the tracking
            // event is still sent with the raw list position and that id.
            try {
                bookId = outer.bookArray.getJSONObject(index).getInt("BookId");
            }
            catch (Exception e) {
            	e.printStackTrace();
            }
            
            if (bookId > 0) {
            	outer.openBook(bookId);
            }

            outer.activity.trackEvent(outer.channelTitle, outer.channelId, String.valueOf(position),  "GetBook", String.valueOf(bookId), outer.activity.app.pageName);
        }		
	}
}
