/*
 * Lists the books in UpdateNotifyActivity.books as selectable rows, reading the activity's lists
 * live. Each row shows the title, a cover and a three-line text block with the author, latest
 * chapter and update time. Its checkbox mirrors whether the row position is in selectedBooks.
 * Covers come from the activity's loadBitmap when a URL is present; otherwise a default image is
 * used.
 */
package com.jaltelio.QDReader.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader_C151460.R;

import java.text.SimpleDateFormat;
import java.util.Date;

final class UpdateBookAdapter extends BaseAdapter {
	public UpdateBookAdapter(UpdateNotifyActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	SimpleDateFormat dateFormat;
	final UpdateNotifyActivity activity;
	final LayoutInflater inflater;

	@Override
	public final int getCount() {
		return activity.books.size();
	}

	@Override
	public final Object getItem(int position) {
		// Positions stand in for items here, and selectedBooks is also checked by position.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		BookItem2 item = (BookItem2) activity.books.get(position);

		BatchBookViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.batchbookitem, null);
			holder = new BatchBookViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.bookName);
			holder.bookListIcon = (ImageView) convertView
					.findViewById(R.id.bookListIcon);
			holder.bookIcon = (ImageView) convertView
					.findViewById(R.id.icon_book);
			holder.selectBox = (CheckBox) convertView
					.findViewById(R.id.cbxBatchSelect);
			holder.authorView = (TextView) convertView
					.findViewById(R.id.bookAuthor);
			convertView.setTag(holder);

		} else {
			holder = (BatchBookViewHolder) convertView.getTag();
		}

		holder.nameView.setText(item.bookName);
		// The book icon is hidden and the author block is shown on every bind, so a recycled row
		// never keeps a different visibility.
		holder.bookIcon.setVisibility(View.GONE);
		holder.authorView.setVisibility(View.VISIBLE);
		Date date = new Date(item.updateTime);
		holder.authorView.setText("作者名:" + item.author + "\r\n" + "最新章节:"
				+ item.lastChapterName + "\r\n" + "更新时间:"
				+ dateFormat.format(date));

		// A null or empty coverUrl falls back to the default cover; setting the image on each bind
		// also replaces a recycled row's old image.
		if (item.coverUrl != null && item.coverUrl.length() > 0) {
			Bitmap bitmap = activity.loadBitmap(item.coverUrl);
			holder.bookListIcon.setImageBitmap(bitmap);
		} else {
			holder.bookListIcon.setImageResource(R.drawable.defaultcover);
		}
		// The checkbox is set on every bind; position is autoboxed to Integer for the contains
		// lookup.
		holder.selectBox.setChecked(activity.selectedBooks.contains(position));

		return convertView;
	}
}
