package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.BookModel;

final class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	
	final CompleteBookView owner;
	
	RecommendItemClickListener(CompleteBookView completeBookView){
		owner = completeBookView;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
		int bookId = 0;
		try
		{
			// The list position counts the header rows ahead of the index in bookItems. If the lookup fails,
			// bookId stays 0: no book opens, but the event is still tracked.
			bookId = ((BookModel)owner.bookItems.get(position - owner.listView.getHeaderViewsCount())).bookId;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(bookId > 0)
			owner.openBook(bookId);
		  owner.activity.trackEvent("GetCompleteList", String.valueOf(owner.siteId), String.valueOf(position), "GetBook", String.valueOf(bookId), String.valueOf(owner.activity.app.siteTypeId));
	}	
}
