/*
 * List adapter for the category sort screen. Its rows read directly from the category list that
 * SortManagerActivity holds statically, so every read reflects the latest setCategoryList call.
 * Each row shows a name and a delete button tagged with the row position for
 * SortDeleteClickListener. saveOrder writes each item's list index back as its sortOrder, reloads
 * the list and redraws both the adapter and the drag list.
 */
package com.jaltelio.QDReader.ui;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.DataOperation;
import com.jaltelio.QDReader.DataAccess.UpdateOperation;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

public final class SortAdapter extends BaseAdapter {
	final SortManagerActivity sortActivity;

	public SortAdapter(SortManagerActivity activity) {
		sortActivity = activity;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		SortViewHolder holder;
		if (convertView == null) {
			convertView = sortActivity.inflater.inflate(
					R.layout.sort_manager_draglistview_item, null);

			holder = new SortViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.music_name);
			holder.cancelButton = (ImageView) convertView
					.findViewById(R.id.btn_cancel);

			convertView.setTag(holder);
		} else {
			holder = (SortViewHolder) convertView.getTag();
		}
		BookItem bookItem = SortManagerActivity
				.getCategoryList().get(position);
		holder.nameView.setText(bookItem.name);
		// SortDeleteClickListener parses this tag back to an int, so it must stay the row
		// position; it is reset on every bind because rows are recycled.
		holder.cancelButton.setTag(Integer.valueOf(position));
		holder.cancelButton.setOnClickListener(sortActivity.deleteClickListener);
		return convertView;
	}

	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The delete and add listeners call this override, so every add, delete and save also
		// refreshes the drag list.
		sortActivity.dragListView.refresh(); // 刷新UI
	}

	public final int getCount() {
		return SortManagerActivity.getCategoryList().size();
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final Object getItem(int position) {
		return (BookItem) SortManagerActivity
				.getCategoryList().get(position);
	}

	public static void removeCategory(BookItem item) {
		SortManagerActivity.getCategoryList().remove(item);
	}

	public static void insertCategory(BookItem item, int index) {
		SortManagerActivity.getCategoryList()
				.add(index, item);
	}

	public final void saveOrder() {
		ArrayList dataopList = new ArrayList();
		Uri uri = Uri.parse(sortActivity.app
				.getProviderUri() + "category");

		for (int i = 0; i < SortManagerActivity
				.getCategoryList().size(); i++) {
			BookItem item = (BookItem) SortManagerActivity
					.getCategoryList().get(i);
			// The list index becomes the order: after a drag to [C, A, B], C gets 0, A gets 1 and
			// B gets 2.
			item.sortOrder = i;
			ContentValues contentValueArray = item.toContentValues();
			// Id is dropped from the values and used only in the where clause "Id=" + id, so the
			// key column itself is not written.
			contentValueArray.remove("Id");
			dataopList.add(new UpdateOperation(uri, DataOperation.Update,
					contentValueArray, "Id=" + item.id));
		}
		sortActivity.getDataAccess()
				.applyOperations(dataopList);
		SortManagerActivity.setCategoryList(sortActivity
				.getDataAccess().getCategories());
		notifyDataSetChanged();
	}

}
