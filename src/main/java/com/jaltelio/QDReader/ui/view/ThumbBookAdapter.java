/*
 * Shows owner.displayList as a grid of three covers per list row inside a BottomBitmapLayout, and
 * handles taps on the cells itself. Each cell is tagged with its book, so onClick and onLongClick
 * use the tag rather than positions. Edit state and selection come from owner.owner, which also
 * receives every checkbox change through setItemChecked. reload and setPageIndex only ask for a
 * redraw, since every bind reads displayList afresh.
 */
package com.jaltelio.QDReader.ui.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.ui.widget.BottomBitmapLayout;
import com.jaltelio.QDReader_C151460.R;

/**
 * Cover-grid shelf (ThumbBookcaseView): rows of three covers standing on the shelf board, each with
 * its name, reading progress and unread count. A tap opens the book (or toggles it while
 * editing), a long press starts selecting.
 */
final class ThumbBookAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Used both for the row count and for turning a row position and column into a list index, so
	 * changing it changes both together.
	 */
	static final int COLUMNS = 3;
	final ThumbBookcaseView owner;
	private final LayoutInflater inflater;

	ThumbBookAdapter(ThumbBookcaseView owner) {
		this.owner = owner;
		this.inflater = LayoutInflater.from(owner.activity);
	}

	/** Fresh data arrived: rows are rebuilt. */
	public final void reload() {
		notifyDataSetChanged();
	}

	/** The pager moved to another category page: rows are rebound. */
	public final void setPageIndex(int index) {
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		int n = owner.displayList == null ? 0 : owner.displayList.size();
		// Rounds up, so a partly filled last row still gets a row: 7 books give (7 + 3 - 1) / 3 =
		// 3 rows.
		return (n + COLUMNS - 1) / COLUMNS;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	/**
	 * Returns the row position, not a book id.
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a BottomBitmapLayout; any other view is replaced
		// by a new row.
		BottomBitmapLayout row = convertView instanceof BottomBitmapLayout ? (BottomBitmapLayout) convertView : null;
		if (row == null) {
			row = new BottomBitmapLayout(owner.activity, owner);
			row.setOrientation(LinearLayout.HORIZONTAL);
			// Each cell gets width 0 and weight 1, so the three cells share the row width equally.
			for (int i = 0; i < COLUMNS; i++)
				row.addView(inflater.inflate(R.layout.booksview_thumb_item, row, false),
						new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		for (int i = 0; i < COLUMNS; i++) {
			View cell = row.getChildAt(i);
			// Example: row 2 covers indexes 6, 7 and 8; with 7 books only index 6 is shown.
			int index = position * COLUMNS + i;
			if (index >= owner.displayList.size()) {
				// INVISIBLE rather than GONE keeps the empty cell's space, so the last row's
				// covers stay the same width as in full rows.
				cell.setVisibility(View.INVISIBLE);
				continue;
			}
			cell.setVisibility(View.VISIBLE);
			BookItem2 book = owner.displayList.get(index);
			BooksListView.formatBookItem(book);
			((TextView) cell.findViewById(R.id.booksview_thumb_name)).setText(book.bookName);
			((TextView) cell.findViewById(R.id.booksview_thumb_progress)).setText(book.lastReadTime > 0 ? book.progressText : "尚未阅读");
			TextView badge = (TextView) cell.findViewById(R.id.booksview_thumb_badge);
			// The badge text is always set; only its visibility depends on there being unread
			// chapters.
			badge.setVisibility(book.newChapterCount > 0 ? View.VISIBLE : View.GONE);
			badge.setText(String.valueOf(book.newChapterCount));
			ImageView cover = (ImageView) cell.findViewById(R.id.booksview_thumb_cover);
			// An empty coverPath skips loadBitmap; a null bitmap shows defaultcover.
			Bitmap bitmap = book.coverPath.length() > 0 ? owner.activity.loadBitmap(book.coverPath) : null;
			if (bitmap != null)
				cover.setImageBitmap(bitmap);
			else
				cover.setImageResource(R.drawable.defaultcover);
			CheckBox check = (CheckBox) cell.findViewById(R.id.booksview_thumb_cbx);
			check.setVisibility(owner.owner.getEditing() ? View.VISIBLE : View.GONE);
			// The check is cleared outside edit mode, so a recycled cell never shows an old
			// selection.
			check.setChecked(owner.owner.getEditing() && owner.owner.selectedBooks.contains(book));
			cell.setTag(book);
			cell.setOnClickListener(this);
			cell.setOnLongClickListener(this);
		}
		return row;
	}

	@Override
	public final void onClick(View cell) {
		BookItem2 book = (BookItem2) cell.getTag();
		// In edit mode a tap flips the book's membership in owner.owner.selectedBooks; otherwise
		// the book opens.
		if (owner.owner.getEditing())
			owner.owner.setItemChecked(book, !owner.owner.selectedBooks.contains(book));
		else
			BookShelfHelper.openBook(owner.activity, book, false);
	}

	@Override
	public final boolean onLongClick(View cell) {
		// Returning true marks the long press handled, so no tap follows it.
		owner.owner.setItemChecked((BookItem2) cell.getTag(), true);
		return true;
	}
}
