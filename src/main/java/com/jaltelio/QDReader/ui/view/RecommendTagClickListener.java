/*
 * Opens the featured book whose topBooks index is stored in the clicked view's tag, then records a
 * tracking event with the group name and a 1-based position.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader.model.BookModel;

final class RecommendTagClickListener implements View.OnClickListener {
	
	final BookStoreRecommendView owner;
	
	RecommendTagClickListener(BookStoreRecommendView bookStoreRecommendView){
		owner = bookStoreRecommendView;
	}

	@Override
	public final void onClick(View v) {
		int bookId = 0;
		BookModel model = null;
		int index = 0;
		try
		{
			// A bad tag or out-of-range index ends in the catch: bookId stays 0, so nothing opens,
			// and with no model no event is sent.
			index = Integer.valueOf(v.getTag().toString()).intValue();
			model = (BookModel)owner.topBooks.get(index);
			bookId = model.bookId;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(bookId > 0)
			owner.openBook(bookId);
		String groupName = model != null ? model.groupName : null;
		if (groupName != null) {
			owner.activity.trackEvent("GetRecommendList", groupName, String.valueOf(index + 1), "GetBook", String.valueOf(bookId), String.valueOf(owner.activity.app.siteTypeId));
		}
	}
	
}
