package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookShelfHelper;

import java.util.ArrayList;

final class ListUpdateRunnable implements Runnable {

	ListUpdateRunnable(BookShelfView host)
	{
		this.host = host;
	}

	public void run() {
		// Each shelf's book count is taken again before the handler is told.
		for(final BookItem bi :(ArrayList<BookItem>) this.host.bookList)
		{
			bi.position = this.host.activity.getDataAccess().getBooks(BookShelfHelper.buildBookQuery(this.host.activity.app, bi.id, this.host.activity.screenMode, ""), -1L).size() ;
			// Shelves with sortOrder -1 also count the recommended books.
			if(bi.sortOrder == -1)
				bi.position += this.host.activity.getRecommendCount() ;
		}
		this.host.handler.sendEmptyMessage(1) ;
	}
	
	private final BookShelfView host;
}
