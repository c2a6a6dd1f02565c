/*
 * Opens the detail page of a tapped banner book and logs the tap, using the list position directly
 * as the bannerArray index.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;

final class BookJsonItemClickListener implements AdapterView.OnItemClickListener {
	final BookStoreRecommendView outer;

	BookJsonItemClickListener(BookStoreRecommendView recommendView) {
		outer = recommendView;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			int bookId = outer.bannerArray.getJSONObject(position).getInt("BookId");
			if (bookId > 0) {
				outer.openBookDetail(bookId);
			}
			// This call is inside the try, so a failed BookId lookup also skips tracking, unlike
			// the header list listener.
			outer.activity.trackEvent("BookStoreSiteType", String.valueOf(outer.activity.ccid), position + "", "GetBook", bookId + "", outer.activity.app.pageName);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
