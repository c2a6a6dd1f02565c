/*
 * Item click handler of the user centre's reward list. It reads BookId from the clicked JSON
 * entry, opens the book when the id is positive, and always sends a tracking event carrying the
 * id.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the book at the clicked position of rewardList.
 */
final class RewardItemClickListener implements AdapterView.OnItemClickListener {

	final UserCenterView owner;
	
	RewardItemClickListener(UserCenterView userCenterView) {
		owner = userCenterView;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stays 0 if the entry or its BookId is missing, and then no book opens.
        int bookId = 0;
        try {
            // The click position is used directly as the array index, so the list must have no
            // header rows. An out-of-range index throws and is caught.
            bookId = owner.rewardList.getJSONObject(position).getInt("BookId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bookId > 0) {
            owner.openBook(bookId);
        }
        // Tracked on every click, even when bookId is 0.
        owner.activity.trackEvent("GetUserRecommend", "", "", "GetBook", String.valueOf(bookId), String.valueOf(owner.activity.app.getUid()));
	}
}
