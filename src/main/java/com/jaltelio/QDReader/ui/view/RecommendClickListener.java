/*
 * Handles the add-to-shelf and open buttons of a recommended book's item menu. It finds the book
 * through an index into owner.topBooks that is stored as the clicked view's tag.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader_C151460.R;

final class RecommendClickListener implements android.view.View.OnClickListener {

	final BookStoreRecommendView owner ;
	
	RecommendClickListener(BookStoreRecommendView bookStoreRecommendView)
	{
		super();
		owner = bookStoreRecommendView;
	}
	
	public final void onClick(View v) {
		// The tag's text must parse as an int within the bounds of topBooks, or this throws.
		int index = Integer.valueOf(v.getTag().toString());
		String bookName = owner.topBooks.get(index).bookName;
		int bookId = owner.topBooks.get(index).bookId;
		String authorBame = owner.topBooks.get(index).authorName;
		String bookStatus = owner.topBooks.get(index).bookStatus;
		BookItem2 bookItem = owner.activity.getDataAccess().getBookItem(bookId, 
						owner.activity.app.getUid());
		if (v.getId() == R.id.add_book) {
			owner.dismissItemMenu();
			// A stored item with categoryId -100 counts as absent, so the book is added again
			// instead of being reported as already present.
			if (bookItem == null || bookItem.categoryId == -100)
				owner.activity.addToBookshelf(bookId, bookName, authorBame, true, "RecommendView",bookStatus);
			else
				owner.activity.toast.show(owner.activity, "本书已存在", 0);
			
		} else if (v.getId() == R.id.open_to_read && bookId > 0 ) {
			owner.activity.openBook(bookId, "RecommendView");
			owner.dismissItemMenu();
		}
	}
	

}
