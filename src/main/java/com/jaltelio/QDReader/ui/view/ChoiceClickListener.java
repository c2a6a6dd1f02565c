/*
 * Dialog click handler that moves one book into the group picked from a list. The clicked index
 * selects a group, and that group's id is written into the book. The book is then saved, the
 * activity's book list is refreshed, the dialog is dismissed and a short toast is shown.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.support.DialogUtil;

import java.util.ArrayList;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
	final BooksViewPage owner;
	private final BookItem2 mBookGroup;
	private final ArrayList<BookItem> mGroupList;
	ChoiceClickListener(BooksViewPage owner, ArrayList<BookItem> groupList, BookItem2 item) {
		this.owner = owner;
		this.mGroupList = groupList;
		this.mBookGroup = item;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BookItem selected = (BookItem)this.mGroupList.get(which);
		// Books whose source is not qd get both ids set. For qd books, only the favorite group id
		// changes when the user is logged in, and only the category id otherwise.
		if (!this.mBookGroup.source.equalsIgnoreCase("qd")) {
			this.mBookGroup.favoriteGroupId = selected.id;
			this.mBookGroup.categoryId = selected.id;
		} else if (this.owner.activity.app.isLoggedIn()) {
			this.mBookGroup.favoriteGroupId = selected.id;
		} else {
			this.mBookGroup.categoryId = selected.id;
		}
		this.owner.activity.getDataAccess().updateBook(this.mBookGroup);
		this.owner.activity.refreshBookList();
		DialogUtil.dismissDialog(dialog);
		this.owner.activity.toast.show(this.owner.activity, "已修改", 0);
	}
}
