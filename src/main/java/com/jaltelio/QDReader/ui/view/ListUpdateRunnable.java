package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.model.BookItem;

import java.util.ArrayList;

final class ListUpdateRunnable implements Runnable {

	ListUpdateRunnable(BookShelfView host)
	{
		this.host = host;
	}

	public void run() {
		// Positions are recomputed for every book before the handler is told.
		for(final BookItem bi :(ArrayList<BookItem>) this.host.bookItems)
		{
			bi.position = this.host.activity.getShelfHelper().getPosition(bi,bi.bookKey) ;
			// Books with sortOrder -1 have their position shifted by the shelf count.
			if(bi.sortOrder == -1)
				bi.position += this.host.activity.getShelfCount() ;
		}
		this.host.handler.sendEmptyMessage(1) ;
	}
	
	private final BookShelfView host;
}
