/*
 * Opens the hot-book list for a tapped recommendation group and logs the tap. It builds the
 * group's detail request URL from its groupId and passes it on with the group's name.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.v3.HotBookActivity;

final class HotBookClickListener implements View.OnClickListener {
	final BookStoreRecommendView outer;

	HotBookClickListener(BookStoreRecommendView recommendView) {
		outer = recommendView;
	}

	@Override
	public final void onClick(View v) {
		// The tag must hold a numeric index into featuredBooks, or parsing or the list lookup
		// throws.
		int recommendIndex = Integer.valueOf(v.getTag().toString()).intValue();

		int groupId = outer.featuredBooks.get(recommendIndex).groupId;
		String groupTitle = outer.featuredBooks.get(recommendIndex).groupName;
		// The URL is stored on the recommend view as well as being sent in the intent.
		outer.requestUrl = ("http://mobile.reader.example/BookStoreAPI/GetRecommendDetail.ashx?GroupId=" + groupId);
		Intent intent = new Intent(outer.activity, HotBookActivity.class);
		intent.putExtra("URL", outer.requestUrl);
		intent.putExtra("Title", groupTitle);
		outer.activity.startActivity(intent);		
		outer.activity.trackEvent("BookStoreSiteType", "", "", groupTitle, "", outer.activity.app.pageName);
	}
}
