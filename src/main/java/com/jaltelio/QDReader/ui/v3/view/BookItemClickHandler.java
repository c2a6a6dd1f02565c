/*
 * Handles taps on the add and open buttons of a ChannelBookListView row, finding the row's JSON in
 * owner.bookArray from the index stored in the view's tag. The add path first looks up a local
 * item by book id and user id, then calls the activity's addToBookshelf. The open path calls
 * openBook. Both paths dismiss the owner's menu, report through trackEvent, and pass
 * owner.channelId as the source.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader_C151460.R;

final class BookItemClickHandler implements View.OnClickListener {

    BookItemClickHandler(ChannelBookListView param1)
    {
        owner = param1;
    }

    @Override
    public final void onClick(View param1View)
    {
        // The tag must hold the row index as decimal digits; any other text throws
        // NumberFormatException.
        int cur_book_position = Integer.valueOf(param1View.getTag().toString());
        String cur_author_name = owner.bookArray.optJSONObject(cur_book_position).optString("AuthorName");
        int cur_book_id = owner.bookArray.optJSONObject(cur_book_position).optInt("BookId");
        String cur_book_name = owner.bookArray.optJSONObject(cur_book_position).optString("BookName");
        String from = "";
        // From is read only when the key is present, so rows without it keep the empty string.
        if(owner.bookArray.optJSONObject(cur_book_position).has("From"))
            from = owner.bookArray.optJSONObject(cur_book_position).optString("From");
        BookItem2 bookitem = owner.activity.getDataAccess().getBookItem(cur_book_id, owner.activity.app.getUid());
        if(param1View.getId() == R.id.add_book)
        {
            owner.dismissMenu();
            // Adds only when no local item exists or categoryId is -100; otherwise a toast
            // replaces the add.
            if(bookitem == null || bookitem.categoryId == -100)
            {
                owner.activity.addToBookshelf(cur_book_id, cur_book_name, cur_author_name, true, owner.channelId, from);
                owner.activity.trackEvent("AddBookFromList", "", (new StringBuilder(String.valueOf(cur_book_position))).toString(), "", (new StringBuilder(String.valueOf(cur_book_id))).toString(), owner.activity.app.pageName);
            } else
            {
                owner.activity.toast.show(owner.activity, "\u672C\u4E66\u5DF2\u5B58\u5728", 0);
            }
        } else
        if(param1View.getId() == R.id.open_to_read)
        {
            // optInt returns 0 when BookId is missing or not numeric, so such a row ignores the
            // open tap.
            if(cur_book_id > 0)
            {
                owner.activity.openBook(cur_book_id, owner.channelId);
                owner.dismissMenu();
                owner.activity.trackEvent("OpenBookFromList", "", (new StringBuilder(String.valueOf(cur_book_position))).toString(), "GoToChapter", String.valueOf(cur_book_id), owner.activity.app.pageName);
            }
        }
    }

    final ChannelBookListView owner;
}
