/*
 * Backs the drawer's shelf list with owner.bookList and reuses rows through a CategoryViewHolder
 * kept in the view tag. Counts appear only after BookShelfHandler marks the owner as loaded.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader_C151460.R;

/** The drawer's shelves: each row shows a shelf's name and how many books it holds. */
final class BookShelfAdapter extends BaseAdapter {
	final BookShelfView owner;

	BookShelfAdapter(BookShelfView owner) {
		this.owner = owner;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so the drawer can be shown before the shelves are read.
		return owner.bookList == null ? 0 : owner.bookList.size();
	}

	@Override
	public final Object getItem(int position) {
		return owner.bookList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent. The holder caches only the container and the name; the
			// count and notice views are looked up on every bind.
			convertView = owner.inflater.inflate(R.layout.booksview_activity_shelf_item, null);
			holder = new CategoryViewHolder();
			holder.container = (LinearLayout) convertView.findViewById(R.id.shelf_item_layout);
			holder.title = (TextView) convertView.findViewById(R.id.shelf_item_name);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		BookItem item = (BookItem) owner.bookList.get(position);
		holder.title.setText(item.name);
		TextView count = (TextView) convertView.findViewById(R.id.shelf_item_count);
		// Until hasLoaded is set, the count is blank rather than a stale or zero number.
		count.setText(owner.hasLoaded ? String.valueOf(item.count) : "");
		// The notice shows only when tryReadVisible is on and the shelf's type is -100. It is set
		// on every bind, so recycled rows never keep an old state.
		convertView.findViewById(R.id.shelf_item_notice)
				.setVisibility(owner.tryReadVisible && item.type == -100 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
