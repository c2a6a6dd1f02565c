/*
 * Opens the detail page for a tapped featured book and logs the tap with the selected book's group
 * name.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.util.Log;
import android.view.View;

import com.jaltelio.QDReader.model.BookModel;

final class ChapterClickStatListener implements View.OnClickListener {
	final BookStoreRecommendView recommendView;

	ChapterClickStatListener(BookStoreRecommendView recommendView) {
		this.recommendView = recommendView;
	}

	@Override
	public final void onClick(View view) {
		int i = 0;
		int j;
		try {
			// the view's tag holds the position of the clicked book
			i = Integer.valueOf(view.getTag().toString());
			j = ((BookModel) recommendView.featuredBooks.get(i)).bookId;
		} catch (Exception e) {
			e.printStackTrace();
			j = 0;
		}
		if (j > 0)
			recommendView.openBookDetail(j);
		String siteType = recommendView.selectedBook.groupName;
		// Tracking still runs after a failed lookup. The position is sent 1-based, so tag "2" is
		// reported as "3", together with the book id or "0".
		if (siteType != null) {
			recommendView.activity.trackEvent("BookStoreSiteType", siteType, new StringBuilder(String.valueOf(i + 1)).toString(), "GetBook", new StringBuilder(String.valueOf(j)).toString(), recommendView.activity.app.pageName);
			Log.e("groupName", new StringBuilder(String.valueOf(siteType)).toString());
		}
	}
}
