/*
 * Opens the book at the tapped row of the owner's emptyPlaceholderBooks and logs a
 * GetUserRecommend GetBook event with the book id and user id.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

final class UserCenterBookClickListener implements AdapterView.OnItemClickListener {
    final BookStore_UserCenter_BookList owner;

    UserCenterBookClickListener(BookStore_UserCenter_BookList bookStore_userCenter_bookList) {
        this.owner = bookStore_userCenter_bookList;
    }

    @Override
    public final void onItemClick(final AdapterView adapterViewUnused, View viewUnused, int position, long idUnused) {
        // A tap on a header gives a negative index. getJSONObject then throws, so bookId stays 0
        // and no book opens, but the event is still logged with "0".
        final int itemIndex = position - this.owner.listView.getHeaderViewsCount();
        int bookId = 0;
        try {
            bookId = this.owner.emptyPlaceholderBooks.getJSONObject(itemIndex).getInt("BookId");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (bookId > 0) {
            this.owner.openBook(bookId);
        }
        this.owner.activity.trackEvent("GetUserRecommend", "", "", "GetBook", String.valueOf(bookId), String.valueOf(this.owner.activity.app.getUid()));
    }
}
