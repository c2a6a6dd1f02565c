/*
 * Handles row taps for BookStoreBookListView the same way, using owner.booksArray indexed by the
 * view's tag. The add button stores the book via addToBookshelf unless a local item already
 * exists, and the open button calls openBook. In both calls owner.topName, not a channel id, is
 * the source value. Each successful path dismisses the menu and then reports through trackEvent
 * with the row position and book id as strings.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader_C151460.R;

final class BookItemClickListener implements View.OnClickListener {

    BookItemClickListener(BookStoreBookListView param1)
    {
        owner = param1;
    }

    @Override
    public final void onClick(View param1View)
    {
        // Parsing throws NumberFormatException unless the tag is the row index in decimal digits.
        int cur_book_position = Integer.valueOf(param1View.getTag().toString());
        String cur_author_name = owner.booksArray.optJSONObject(cur_book_position).optString("AuthorName");
        int cur_book_id = owner.booksArray.optJSONObject(cur_book_position).optInt("BookId");
        String cur_book_name = owner.booksArray.optJSONObject(cur_book_position).optString("BookName");
        String cur_from = "";
        if(owner.booksArray.optJSONObject(cur_book_position).has("From"))
            cur_from = owner.booksArray.optJSONObject(cur_book_position).optString("From");
        BookItem2 bookitem = owner.activity.getDataAccess().getBookItem(cur_book_id, owner.activity.app.getUid());
        // The local lookup runs for either button, but only the add branch reads its result. A
        // view with neither id does nothing further.
        if(param1View.getId() == R.id.add_book)
        {
            owner.dismissMenu();
            // Adds the book only when no local item exists or its categoryId is -100; any other
            // shelf id counts as already added.
            if(bookitem == null || bookitem.categoryId == -100)
            {
                owner.activity.addToBookshelf(cur_book_id, cur_book_name, cur_author_name, true, owner.topName, cur_from);
                owner.activity.trackEvent("AddBookFromList", "", (new StringBuilder(String.valueOf(cur_book_position))).toString(), "", (new StringBuilder(String.valueOf(cur_book_id))).toString(), owner.activity.app.pageName);
            } else
            {
                owner.activity.toast.show(owner.activity, "\u672C\u4E66\u5DF2\u5B58\u5728", 0);
            }
        } else
        if(param1View.getId() == R.id.open_to_read)
        {
            // A missing or non-numeric BookId reads as 0, so the tap opens nothing.
            if(cur_book_id > 0)
            {
                owner.activity.openBook(cur_book_id, owner.topName);
                owner.dismissMenu();
                owner.activity.trackEvent("OpenBookFromList", "", (new StringBuilder(String.valueOf(cur_book_position))).toString(), "GoToChapter", String.valueOf(cur_book_id), owner.activity.app.pageName);
            }
        }
    }

    final BookStoreBookListView owner;
}
