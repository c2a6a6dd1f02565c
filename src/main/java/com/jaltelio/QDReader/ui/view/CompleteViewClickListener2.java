/*
 * Handles the "more" button of a complete-books section. It reads the clicked position from the
 * view's tag, builds a recommend-detail URL for that book's groupId, and opens HotBookActivity
 * with the URL, the group name as title and a CompleteView source marker. It then logs a tracking
 * event.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.model.BookModel;
import com.jaltelio.QDReader.ui.v3.HotBookActivity;

final class CompleteViewClickListener2
    implements android.view.View.OnClickListener
{

    final CompleteBookView completeView;

    CompleteViewClickListener2(CompleteBookView completebookview)
    {
        completeView = completebookview;
    }

    @Override
    public final void onClick(View view)
    {
        // The tag holds the position in bookItems as text. A non-numeric tag throws
        // NumberFormatException.
        int i = Integer.valueOf(view.getTag().toString()).intValue();
        int j = ((BookModel)completeView.bookItems.get(i)).groupId;
        String s = ((BookModel)completeView.bookItems.get(i)).groupName;
        // The URL is also kept on completeView.url and stays there after the click.
        completeView.url = (new StringBuilder("http://api.example/BookStoreAPI/GetRecommendDetail.ashx?GroupId=")).append(j).toString();
        Intent intent = new Intent(completeView.activity, HotBookActivity.class);
        intent.putExtra("URL", completeView.url);
        intent.putExtra("Title", s);
        intent.putExtra("Source", "CompleteView");
        completeView.activity.startActivity(intent);
        // The event records the position and group name under CompleteViewMore.
        completeView.activity.trackEvent("CompleteViewMore", "", String.valueOf(i), s, "", completeView.activity.app.pageName);
    }
}
