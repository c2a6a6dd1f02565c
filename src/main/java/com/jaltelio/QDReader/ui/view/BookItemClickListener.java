/*
 * Handles a tap on a recommended book row by reading the JSON entry at the tapped position from
 * the owner's topArray. A positive BookId opens that book through the owner. Any other value is
 * treated as a special list: its page address is built from the id's absolute value and opened in
 * HotBookActivity. Both branches end with a tracking event that records the position and the id.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.ui.GroupActivity.BookStoreActivity;
import com.jaltelio.QDReader.ui.v3.HotBookActivity;

import org.json.JSONObject;

final class BookItemClickListener implements AdapterView.OnItemClickListener {
    final BookStoreRecommendView owner;

    BookItemClickListener(BookStoreRecommendView recommendView) {
        owner = recommendView;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // These defaults stand if the JSON read fails. bookId then stays 0, so the special-list
        // branch runs with id 0.
        int bookId = 0;
        String bookName = null;
        String description2 = null;
        try {
            JSONObject bookItem = owner.topArray.getJSONObject(position);
            bookId = bookItem.optInt("BookId");
            bookName = bookItem.getString("BookName");
            description2 = bookItem.getString("Description");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bookId > 0) {
            owner.openBook(bookId);
        } else {
            // Negative ids carry the list number, so BookId -12 gives sid=12.
            int id2 = Math.abs(bookId);
            StringBuilder sb = new StringBuilder("http://3g.if.jaltelio.com/BookStoreAPI/GetVouchSpeciaContent.ashx?sid=").append(id2);
            String fieldName2 = sb.toString();
            // The address is kept on the owner as well as passed in the intent extra below.
            owner.stackUrl = fieldName2;
            Context context = owner.activity;
            Intent context2 = new Intent(context, HotBookActivity.class);
            context2.putExtra("URL", owner.stackUrl);
            context2.putExtra("Title", bookName);
            String str4 = "Source";
            String str5 = "seminar1";
            context2.putExtra(str4, str5);
            context2.putExtra("description", description2);
            BookStoreActivity activity = owner.activity;
            activity.startActivity(context2);
            BookStoreActivity activity2 = owner.activity;
            String str2 = "";
            String str3 = "Recommend";
            str5 = "";
            String key = "seminarRecommend";
            String value = "";
            String boxName = activity2.app.pageName;
            activity2.trackEvent(str3, str2, str5, key, value, boxName);
        }
        // This runs after both branches. The position and the id are sent as decimal strings.
        owner.activity.trackEvent("GetCoverRecommend", "", new StringBuilder(String.valueOf(position)).toString(), "GetBook", new StringBuilder(String.valueOf(bookId)).toString(), owner.activity.app.pageName);
    }
}
