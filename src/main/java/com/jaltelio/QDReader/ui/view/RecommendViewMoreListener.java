/*
 * Handles the "more" button of a recommend section. The view's tag holds a position in topBooks,
 * and that book's groupId and groupName decide what HotBookActivity shows. The listener sets no
 * Source extra.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.model.BookModel;
import com.jaltelio.QDReader.ui.v3.HotBookActivity;

final class RecommendViewMoreListener implements android.view.View.OnClickListener
{

    final BookStoreRecommendView recommendView;

    RecommendViewMoreListener(BookStoreRecommendView bookstorerecommendview)
    {
        recommendView = bookstorerecommendview;
    }

    @Override
    public final void onClick(View view)
    {
        // The tag must be numeric text within the range of topBooks; otherwise parsing or the list
        // lookup throws.
        int i = Integer.valueOf(view.getTag().toString()).intValue();
        int j = ((BookModel)recommendView.topBooks.get(i)).groupId;
        String s = ((BookModel)recommendView.topBooks.get(i)).groupName;
        // The built URL is also kept on recommendView.stackUrl after the click.
        recommendView.stackUrl = (new StringBuilder("http://api.example/BookStoreAPI/GetRecommendDetail.ashx?GroupId=")).append(j).toString();
        Intent intent = new Intent(recommendView.activity, HotBookActivity.class);
        intent.putExtra("URL", recommendView.stackUrl);
        intent.putExtra("Title", s);
        recommendView.activity.startActivity(intent);
        // The event records only the group name under RecommendViewMore, not the position.
        recommendView.activity.trackEvent("RecommendViewMore", "", "", s, "", recommendView.activity.app.pageName);
    }
}
