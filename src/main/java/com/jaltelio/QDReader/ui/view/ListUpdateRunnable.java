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
			bi.count = this.host.activity.getDataAccess().getBooks(BookShelfHelper.buildBookQuery(this.host.activity.app, bi.id, this.host.activity.screenMode, ""), -1L).size() ;
			// The first shelf (id -1) also counts the recommended books.
			if(bi.id == -1)
				bi.count += this.host.activity.getRecommendCount() ;
		}
		this.host.handler.sendEmptyMessage(1) ;
	}
	
	private final BookShelfView host;
}
