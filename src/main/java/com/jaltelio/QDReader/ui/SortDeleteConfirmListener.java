/*
 * Carries out a confirmed delete. It looks up the category at the deletePosition saved by the
 * delete click and deletes it in the database by id. It then reloads the whole category list and
 * notifies the adapter, whose override also refreshes the drag list.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

import com.jaltelio.QDReader.model.BookItem;

final class SortDeleteConfirmListener implements
		DialogInterface.OnClickListener {
	final SortManagerActivity sortActivity;

	SortDeleteConfirmListener(SortManagerActivity activity) {
		sortActivity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		
		BookItem bookItem = SortManagerActivity.getCategoryList().get(sortActivity.deletePosition);
		//delete from sql
		sortActivity.getDataAccess().deleteCategory(bookItem.id); 

		//refresh data source
		SortManagerActivity.setCategoryList(sortActivity.getDataAccess()
				.getCategories());
		//refresh ui
		if (SortManagerActivity.getAdapter(sortActivity) != null) {
			SortManagerActivity.getAdapter(sortActivity)
					.notifyDataSetChanged();
		}

	}

}
