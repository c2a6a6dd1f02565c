/*
 * Handles taps on a book row's buttons: it reads the row position from the tapped view's tag,
 * pulls author, id, title and optional source from the host's books array, then either adds the
 * book to the shelf or opens it for reading, hiding the row actions and logging an event.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader_C151460.R;

final class BookItemClickListener2 implements android.view.View.OnClickListener {

	BookItemClickListener2(BookStore_BookList host)
	{
		this.host = host;
	}

	public void onClick(View v) {
		// The tag holds the row's index into host.books as text, so a non-numeric tag throws
		// NumberFormatException here.
		int pos = Integer.valueOf(v.getTag().toString());
		String name = this.host.books.optJSONObject(pos).optString("AuthorName");
		int index = this.host.books.optJSONObject(pos).optInt("BookId");
		String title = this.host.books.optJSONObject(pos).optString("BookName");
		// "From" is optional in each entry, and an empty string is passed on when it is absent.
		String from ="";
		if(this.host.books.optJSONObject(pos).has("From"))
		{
			from = this.host.books.optJSONObject(pos).optString("From");
		}
		
		// Looked up for the current user before the branch, though only the add branch reads it.
		BookItem2 bi = this.host.activity.getDataAccess().getBookItem(index,this.host.activity.app.getUid())  ;
		if(v.getId() == R.id.add_book)
		{
			
			this.host.hideActions();
			// Adds when the book is not found or its categoryId is -100. Otherwise it only shows a
			// toast.
			if(bi == null || bi.categoryId == -100)
			{
				this.host.activity.addToBookshelf(index,title,name, true,   this.host.sourceKey,from) ;
				this.host.activity.trackEvent("AddBookFromList","",pos+"","",String.valueOf(index),this.host.activity.app.pageName);
											
			}else
			{
				this.host.activity.toastHelper.showToast(this.host.activity, "本书已存在", Toast.LENGTH_SHORT);
			}
		}else
		{
			if(v.getId() == R.id.open_to_read)
			{
				// optInt gives 0 for a missing BookId, so such rows open nothing and log nothing.
				if(index > 0) 
				{
					this.host.activity.openBook(index,this.host.sourceKey);
					this.host.hideActions();
					this.host.activity.trackEvent("OpenBookFromList", "", pos+"", "GoToChapter", String.valueOf(index),this.host.activity.app.pageName);
									
				}
			}
		}
	}
	private final BookStore_BookList host;
}
