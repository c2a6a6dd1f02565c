/*
 * Handles taps on the items of a BookStoreRecommendView popup menu. The view's tag gives an index
 * into owner.featuredBooks, whose name, id, cover and author feed either an add-to-bookshelf call
 * or opening the book.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookModel;
import com.jaltelio.QDReader_C151460.R;

/**
 * 推荐弹出菜单中“加入书架”和“打开阅读”的点击处理
 * 
 */
final class RecommendItemClickListener implements View.OnClickListener {

	final BookStoreRecommendView owner;

	RecommendItemClickListener(BookStoreRecommendView recommendView) {
		this.owner = recommendView;
	}

	@Override
	public final void onClick(View v) {
		// The tag must be non-null and parse as an integer, or this throws.
		Integer localInteger = Integer.valueOf(v.getTag().toString());
		int index = localInteger.intValue();
		String strBookName = ((BookModel) owner.featuredBooks
				.get(index)).bookName;
		int bookId = ((BookModel) owner.featuredBooks
				.get(index)).bookId;
		String strCoverUrl = ((BookModel) owner.featuredBooks
				.get(index)).coverUrl;
		BookItem2 book = owner.activity.getDataAccess()
				.getBookItem(bookId,
						owner.activity.app
								.getUid());
		
		if (v.getId() == R.id.add_book) {
			owner.dismissMenu();
			// The value -100 means "not on the shelf". A stored book whose categoryId is itself
			// -100 is also added again.
			int siteId = -100;
			if (book != null) {
				siteId = book.categoryId;
			}
			if (siteId == -100) {
				owner.activity.addToBookshelf(bookId,
						strBookName, ((BookModel) owner.featuredBooks.get(index)).authorName, true,
						"RecommendView", strCoverUrl);
			} else {
				owner.activity.toastHelper.showToast(owner.activity, "本书已存在", 0);
			}
		} else if ((v.getId() == R.id.open_to_read) && (bookId > 0)) {
			owner.activity.openBook(bookId,
					"RecommendView");
			owner.dismissMenu();
		}
	}
}
