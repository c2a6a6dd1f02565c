/*
 * Touch listener for BookStore_UserCenter_BookList that looks up the list's callback twice and
 * always returns false, so the touch is never consumed and still reaches the view's normal
 * handling.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.MotionEvent;
import android.view.View;

final class BookListTouchListener
    implements android.view.View.OnTouchListener
{

    final BookStore_UserCenter_BookList bookList;

    BookListTouchListener(BookStore_UserCenter_BookList bookstore_usercenter_booklist)
    {
        bookList = bookstore_usercenter_booklist;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if(BookStore_UserCenter_BookList.getCallback(bookList) != null)
            BookStore_UserCenter_BookList.getCallback(bookList);
        return false;
    }
}
