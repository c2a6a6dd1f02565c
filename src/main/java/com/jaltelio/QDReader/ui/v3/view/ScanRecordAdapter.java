/*
 * Fills bookstore-list rows and reuses recycled rows through a BookListItemHolder kept as the
 * row's tag. Sizes are fixed at inflation from the high-density setting, while content, visibility
 * and the add button's tag are set on every call. History rows show author, name, cover and when
 * the book was last read. Recommendation rows show author, category with a shortened name, an
 * update time chosen from the chapter ids, a cover unless no-image mode is on, and an optional
 * reason. Every JSON or list failure is caught and printed, never thrown to the ListView.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.support.DateUtil;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONObject;

/**
 * Rows come from owner.jsonArray when owner.dataType is 0 and from owner.bookList when it is 1.
 * Both the count and the row building depend on that flag.
 */
final class ScanRecordAdapter extends BaseAdapter {
	/**
	 * The owner supplies the data, inflater, image loader, click listener and activity. The
	 * adapter keeps no copy of the rows, so the owner calls notifyDataSetChanged after changing
	 * them or dataType.
	 */
	final ScanRecordView owner;
	
	boolean highDensity;

	/**
	 * The high-density flag is read once, here. A later change to "SettingHD" applies only to a
	 * new adapter. Only "1", in any case, turns it on.
	 */
	public ScanRecordAdapter(ScanRecordView owner) {
		this.owner = owner;
		this.highDensity = SettingAccess
				.getSetting(this.owner.activity.getDataAccess(), "SettingHD", "0")
				.equalsIgnoreCase("1");
	}

	@Override
	public final int getCount() {
		// dataType 0: entries come from jsonArray, 1: from bookList
		if (owner.dataType == 0) {
			if (owner.jsonArray != null)
				return owner.jsonArray.length();
		} else if (owner.dataType == 1) {
			if (owner.bookList != null)
				return owner.bookList.size();
		}

		// Any other dataType, or a null source, gives an empty list.
		return 0;
	}

	@Override
	public final Object getItem(int position) {
		// Rows are looked up by position inside getView, so getItem and getItemId carry no data.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// Sizes and text sizes are set only when a row is first inflated. Recycled rows keep them,
		// so highDensity must stay fixed for the adapter's life.
		if (convertView == null) {
			// Inflated with a null parent, so the layout root's own layout params are dropped and
			// the ListView supplies its own.
			convertView = owner.inflater.inflate(R.layout.bookstore_booklist_item,
					null);

			// The holder caches every child lookup. It is stored as the tag at the end of this
			// block and read back below for both fresh and recycled rows.
			BookListItemHolder holder = new BookListItemHolder();

			holder.coverView = (ImageView) convertView
					.findViewById(R.id.bookstore_booklist_item_cover);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.bookstore_booklist_item_name);
			holder.authorView = (TextView) convertView
					.findViewById(R.id.bookstore_booklist_item_author);
			holder.chapterView = (TextView) convertView
					.findViewById(R.id.bookstore_booklist_item_chapter);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.bookstore_booklist_item_time);
			holder.extraView = (TextView) convertView
					.findViewById(R.id.bookstore_booklist_item_extra);
			holder.indexView = (TextView) convertView
					.findViewById(R.id.bookstore_booklist_item_index);
			holder.wordCountView = (TextView) convertView
					.findViewById(R.id.bookstore_booklist_item_wordcount);
			holder.addButton = (ImageView) convertView
					.findViewById(R.id.add_book);

			int coverWidth, coverHeight;

			// Both branches keep a 4:5 cover ratio, for example 120x150 dp against 48x60 dp.
			if (highDensity) {
				coverWidth = owner.activity.dpToPx(120.0f);
				coverHeight = owner.activity.dpToPx(150.0f);

				holder.nameView.setTextSize(20.0f);
				holder.authorView.setTextSize(18.0f);
				holder.chapterView.setTextSize(15.0f);
			} else {
				coverWidth = owner.activity.dpToPx(48.0f);
				coverHeight = owner.activity.dpToPx(60.0f);

				holder.nameView.setTextSize(17.0f);
				holder.authorView.setTextSize(14.0f);
				holder.chapterView.setTextSize(10.0f);
			}

			// The new RelativeLayout params replace the cover's inflated ones, so the cover keeps
			// no alignment rules from the layout file.
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(coverWidth,
					coverHeight);
			holder.coverView.setLayoutParams(lParams);

			convertView.setBackgroundResource(R.drawable.listitembg);

			convertView.setTag(holder);
		}

		// Any dataType other than 1 takes the JSON branch, though getCount only returns rows for 0
		// and 1.
		if (owner.dataType == 1) {
			BookItem2 book = null;

			try {
				book = (BookItem2) owner.bookList.get(position);
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			// An entry that is missing, or is not a BookItem2, makes this return null instead of a
			// row.
			if (book == null) {
				convertView = null;
				return convertView;
			}

			BookListItemHolder holder = (BookListItemHolder) convertView.getTag();

			// Any failure while filling the row is printed, and the row is returned as far as it
			// got.
			try {
				holder.authorView.setText("作者: " + book.author);
				holder.nameView.setText(book.bookName);

				// Visibility set here stays on recycled rows. The JSON branch makes chapterView
				// visible again only when RecommendReason is present.
				holder.chapterView.setVisibility(View.GONE);
				// History rows always load the cover, whatever noImageMode says.
				ScanRecordView.getImageLoader(owner).loadCover(book.bookId,
						holder.coverView);

				long visitTime = book.lastReadTime;
				holder.timeView
						.setText(DateUtil.relativeTime(visitTime) + "看过");

				// The tag carries the row position to the shared owner.itemClickListener.
				holder.addButton.setTag(position);
				// One listener object serves every row; only the tag tells the rows apart.
				holder.addButton.setOnClickListener(owner.itemClickListener);

				convertView
						.setPadding(owner.activity.dpToPx(10.0f), owner.activity.dpToPx(5.0f), 0, owner.activity.dpToPx(5.0f));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		} else {
			JSONObject book = null;

			try {
				// getJSONObject throws for an index out of range or an entry that is not an
				// object; either way book stays null.
				book = owner.jsonArray.getJSONObject(position);
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			if (book == null) {
				convertView = null;
				return convertView;
			}

			BookListItemHolder holder = (BookListItemHolder) convertView.getTag();

			try {
				// getString throws when a key is missing, and the catch below then ends filling
				// this row at that point.
				holder.authorView.setText("作者: " + book.getString("AuthorName"));
				// Shown as "[Category]Name", with the name passed through DateUtil.truncate with
				// a limit of 8.
				holder.nameView.setText("["
						+ book.getString("CategoryName") + "]"
						+ DateUtil.truncate(book.getString("BookName"), 8));
				int lastChapterId;

				// The larger of the free and VIP chapter ids decides which update time is shown,
				// and a missing LastUpdateChapterID counts as 0. For example, 120 against 118
				// shows LastChapterUpdateTime, while equal ids show the VIP time.
				if (book.has("LastUpdateChapterID")
						|| book.has("LastVipUpdateChapterId")) {
					lastChapterId = book.has("LastUpdateChapterID") ? book
							.getInt("LastUpdateChapterID") : 0;

					if (lastChapterId > (book.has("LastVipUpdateChapterId") ? book
							.getInt("LastVipUpdateChapterId") : 0)) {
						long updateTime = book.getLong("LastChapterUpdateTime");
						holder.timeView.setText(DateUtil.relativeTime(updateTime));
					} else {
						long updateTime = book
								.getLong("LastVipChapterUpdateTime");
						holder.timeView.setText(DateUtil.relativeTime(updateTime));
					}
				} else {
					// chapterView's visibility is decided again by the RecommendReason check
					// below, so only timeView stays hidden from here.
					holder.chapterView.setVisibility(View.GONE);
					holder.timeView.setVisibility(View.GONE);
				}

				// In no-image mode the bundled default cover is used and nothing is loaded.
				if (owner.noImageMode) {
					holder.coverView.setImageResource(R.drawable.defaultcover);
				} else {
					ScanRecordView.getImageLoader(owner).loadCover(
							book.getInt("BookId"), holder.coverView);
				}
				
				// The recommendation reason reuses chapterView and is shown in deep orange.
				if (book.has("RecommendReason")) {
					holder.chapterView.setVisibility(View.VISIBLE);
					holder.chapterView.setText(book.getString("RecommendReason"));
					holder.chapterView.setTextColor(owner.activity.getResources().getColor(R.color.deep_orange));
				} else {
					holder.chapterView.setVisibility(View.GONE);
				}
				
				// getView positions exclude the ListView header, so this tag indexes jsonArray
				// directly, unlike onItemClick, which subtracts the header count.
				holder.addButton.setTag(position);
				holder.addButton.setOnClickListener(owner.itemClickListener);

				convertView
						.setPadding(owner.activity.dpToPx(10.0f), owner.activity.dpToPx(5.0f), 0, owner.activity.dpToPx(5.0f));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		return convertView;
	}
}
