/*
 * Adds a new category from the text box. The input is trimmed and the categories are reloaded
 * first, so the duplicate check sees current database names; an exact, case-sensitive match clears
 * the name and shows a toast. A non-empty name becomes a BookItem stamped with the current time,
 * is inserted, and the list is reloaded. The text box is cleared either way.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookItem;

final class SortSaveClickListener implements View.OnClickListener {
	SortSaveClickListener(SortManagerActivity activity) {
		sortActivity = activity;
	}

	final SortManagerActivity sortActivity;

	public final void onClick(View view) {
		sortActivity.categoryName = sortActivity.categoryEdit.getText()
				.toString().trim();
		SortManagerActivity.setCategoryList(sortActivity.getDataAccess().getCategories());

		for (int i = 0; i < SortManagerActivity.getCategoryList().size(); i++) {
			if (sortActivity.categoryName.equals(
					SortManagerActivity.getCategoryList().get(i).name)) {
				Toast.makeText(sortActivity.context,
						"该分类已经存在,请编辑其他分类!", 1)
						.show();
				sortActivity.categoryName = "";
			}
		}
		// A name cleared as a duplicate is empty here, so a duplicate shows both the duplicate
		// toast and the enter-a-name toast; duration 1 is Toast.LENGTH_LONG.
		if (SortManagerActivity.getCategoryList() != null
				&& sortActivity.dragListView != null
				&& sortActivity.categoryName.length() > 0) {
				BookItem bookItem = new BookItem();
				bookItem.createTime = System.currentTimeMillis();
				// As classifyname can't be empty,write it to bookitem directly
				bookItem.name = sortActivity.categoryName;
				// A shelf category made here holds local books (screen mode 1).
				bookItem.type = 1;
				// insert into sql
				sortActivity.getDataAccess().addCategory(bookItem);
				// reget data(db select)
				SortManagerActivity.setCategoryList(sortActivity
						.getDataAccess().getCategories());
				// update the ui
				if (SortManagerActivity.getAdapter(sortActivity) != null) {
					SortManagerActivity.getAdapter(sortActivity)
							.notifyDataSetChanged();
				}
		} else {
			// warn as no input
			Toast.makeText(sortActivity.context, "请输入分类名！",
					1).show();
		}
		sortActivity.categoryEdit.setText("");
	}
}
