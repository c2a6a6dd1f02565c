/*
 * Fills the bookshelf list rows from fragment.books and wires each row's buttons to shared
 * listeners. ShelfRowClickListener, BookLongClickListener and MenuClickListener read row state
 * back through the static accessors: the position map, selectedPosition and the per-view tags.
 * getView records every bound holder with its position so that updateDownloadProgress can later
 * find the rows showing a given book and rewrite their progress. selectedPosition marks the one
 * row whose action menu is expanded, and listeners change it before the rows are redrawn.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.support.DateUtil;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.service.download.DownloadInfo;
import com.jaltelio.QDReader.service.download.DownloadManager;
import com.jaltelio.QDReader.ui.util.ViewUtil;
import com.jaltelio.QDReader_C151460.R;

import java.util.HashMap;
import java.util.Set;

/**
 * Binds rows from fragment.books. Rows are recycled, so every bind sets each view's text and
 * visibility on every path, or an old row would keep the previous book's state.
 */
final class ShelfListAdapter extends BaseAdapter {
	private Context context;

	/**
	 * The owning list view: supplies the books, the activity used for bitmaps and data access, and
	 * the controller holding edit mode and the selection.
	 */
	final BooksListView fragment;
	/**
	 * -1 means no row has its menu open. getView shows menuLayout only on the row whose position
	 * matches.
	 */
	int selectedPosition = -1;
	/**
	 * Maps each ShelfRowHolder to the position it was last bound to. Holders are the keys, so a
	 * recycled row replaces its entry rather than adding one.
	 */
	private HashMap<ShelfRowHolder, Integer> viewHolders = new HashMap<ShelfRowHolder, Integer>();
	final LayoutInflater inflater;
	/**
	 * One instance of each listener serves every row; the row or button tag tells them which book
	 * or position was hit.
	 */
	View.OnLongClickListener longClickListener = new BookLongClickListener(this);
	View.OnClickListener itemClickListener = new ShelfRowClickListener(this);
	View.OnClickListener menuClickListener = new MenuClickListener(this);

	// Accessors used by the listener classes.
	static BooksListView getFragment(ShelfListAdapter adapter) {
		return adapter.fragment;
	}

	static HashMap<ShelfRowHolder, Integer> getViewHolders(ShelfListAdapter adapter) {
		return adapter.viewHolders;
	}

	static void updateButtonVisibility(ShelfListAdapter adapter, ShelfRowHolder holder) {
		adapter.updateButtonVisibility(holder);
	}

	/**
	 * Only the field is cleared; callers must call notifyDataSetChanged (as setPageIndex does) for
	 * an open menu to collapse on screen.
	 */
	public void resetSelection() {
		selectedPosition = -1;
	}

	/** The pager moved to another category page: an open row menu closes. */
	public void setPageIndex(int index) {
		resetSelection();
		notifyDataSetChanged();
	}

	public ShelfListAdapter(BooksListView fragment, Context c) {
		this.fragment = fragment;
		this.context = c;
		this.inflater = LayoutInflater.from(this.context);
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return this.fragment.books == null ? 0 : this.fragment.books.size();
	}

	/**
	 * Callers get books from fragment.books by position, not through getItem.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position indexes fragment.books directly, so the list must not change between
		// getCount and binding.
		BookItem2 book = (BookItem2) this.fragment.books.get(position);
		BooksListView.formatBookItem(book);
		if (convertView == null) {
			// Views are found only once per inflated row and cached in the holder; recycled rows
			// skip this block.
			convertView = this.inflater.inflate(R.layout.booksview_list_item, null);
			ShelfRowHolder holder = new ShelfRowHolder((byte) 0);
			holder.progressBar = ((ProgressBar) convertView.findViewById(R.id.downloadprogress));
			// Lets task.percent be passed to setProgress unscaled.
			holder.progressBar.setMax(100);
			holder.tagText = ((TextView) convertView.findViewById(R.id.bookName));
			holder.arrowImage = ((ImageView) convertView.findViewById(R.id.bookListIcon));
			holder.coverImage = ((ImageView) convertView.findViewById(R.id.icon_book));
			holder.priceText = ((TextView) convertView.findViewById(R.id.bookPercent));
			holder.checkBox = ((CheckBox) convertView.findViewById(R.id.booksview_list_item_cbx));
			holder.nameText = ((TextView) convertView.findViewById(R.id.bookNewIcon));
			holder.wordCountText = ((TextView) convertView.findViewById(R.id.book_author));
			holder.titleText = ((TextView) convertView.findViewById(R.id.book_latest));
			holder.bookListButton = ((RelativeLayout) convertView.findViewById(R.id.book_list_button));

			holder.bookDescription = ((TextView) convertView.findViewById(R.id.bookDescription));

			holder.expandLayout = ((LinearLayout) convertView.findViewById(R.id.booksview_list_item_menu));
			holder.timeText = ((TextView) convertView.findViewById(R.id.booksview_list_item_menu_download));
			holder.ratingText = ((TextView) convertView.findViewById(R.id.booksview_list_item_menu_interaction));
			holder.countText = ((TextView) convertView.findViewById(R.id.booksview_list_item_menu_delete));
			holder.descText = ((TextView) convertView.findViewById(R.id.booksview_list_item_menu_buy));
			holder.moreButton = ((ImageButton) convertView.findViewById(R.id.booksview_list_item_menu_more));
			holder.rootLayout = ((RelativeLayout) convertView.findViewById(R.id.booksview_list_item));

			holder.lastChapterText = ((TextView) convertView.findViewById(R.id.booksview_list_item_book_info));
			holder.authorText = ((TextView) convertView.findViewById(R.id.booksview_list_item_add_shelf));
			holder.sizeText = ((TextView) convertView.findViewById(R.id.book_from));

			convertView.setTag(holder);

		}

		// The holder is read from the tag on both paths, so a recycled row reuses the views found
		// when it was inflated.
		ShelfRowHolder holder = (ShelfRowHolder) convertView.getTag();
		String name = book.bookName;
		if (name != null) {
			// Strips the file-type suffixes from the shown name; a null name is passed to setText
			// unchanged.
			name = name.replaceAll(".txt", "");
			name = name.replaceAll(".umd", "");
			name = name.replaceAll(".epub", "");
			name = name.replaceAll(".chm", "");
		}
		holder.tagText.setText(name);
		// Reset because a recycled row may have hidden the icon.
		holder.coverImage.setVisibility(View.VISIBLE);
		// The small type icon depends on source: umd, epub and chm get their own icons, any other
		// non-"qd" source gets the txt icon, and "qd" or null sources show the rent icon only when
		// enableUnitLease is above 0, otherwise no icon.
		if (book.source != null) {
			if (book.source.equalsIgnoreCase("umd")) {
				holder.coverImage.setImageResource(R.drawable.v4_icon_umd);
			} else if (book.source.equalsIgnoreCase("qd")) {
				if (book.enableUnitLease > 0)
					holder.coverImage.setImageResource(R.drawable.v3_icon_rent);
				else
					holder.coverImage.setVisibility(View.GONE);
			} else if (book.source.equalsIgnoreCase("epub")) {
				holder.coverImage.setImageResource(R.drawable.v4_icon_epub);
			} else if (book.source.equalsIgnoreCase("chm")) {
				holder.coverImage.setImageResource(R.drawable.v4_icon_chm);
			} else {
				holder.coverImage.setImageResource(R.drawable.v4_icon_txt);
			}
		} else {// book.source == null;
			if (book.enableUnitLease > 0) {
				holder.coverImage.setImageResource(R.drawable.v3_icon_rent);
			} else {
				holder.coverImage.setVisibility(View.GONE);
			}
		}
		 // Falls back to defaultcover when there is no URL or loadBitmap returns null.
		 if ((book.coverUrl != null) && (book.coverUrl.length() > 0)) {
		    Bitmap cover = this.fragment.activity.loadBitmap(book.coverUrl);
		    if (cover != null) {
		      holder.arrowImage.setImageBitmap(cover);
		    } else {
		      holder.arrowImage.setImageResource(R.drawable.defaultcover);
		    }
		 }
		 else {
		    holder.arrowImage.setImageResource(R.drawable.defaultcover);
		  }


		// Hidden by default and shown again below only when a download task exists.
		holder.progressBar.setVisibility(View.GONE);

		// The wordCountText field holds the R.id.book_author view, so it shows the author despite
		// its name.
		holder.wordCountText.setText(book.author);
		// Only ids above 50000000 show book.from. Others clear it so recycled text does not
		// linger.
		if (book.bookId > 50000000)
			holder.sizeText.setText(book.from);
		else {
			holder.sizeText.setText("");
		}
		// Stays empty for non-"qd" books, so their latest-chapter line is blank.
		String str2 = "";
		holder.nameText.setVisibility(View.GONE);
		if (book.newChapterCount > 0)
			holder.nameText.setVisibility(View.VISIBLE);
		else {
			holder.nameText.setVisibility(View.GONE);
		}
		// Line text for "qd" books: a finished status gives a fixed label, otherwise the date and
		// chapter. Entities and tags are rendered through Html.fromHtml.
		if (book.source.equalsIgnoreCase("qd")) {
			// update false (bookStatus "1") drops the "更新" label from the line built below.
			boolean update = true;
			if ((book.bookStatus != null) && (book.bookStatus.equals("1"))) {
				update = false;
			}
			// Either finished-status string gives "完本", or "完本特惠" when enableUnitBuy is 1; no date
			// or chapter is shown then.
			if ((book.bookStatus != null) && ((book.bookStatus.equalsIgnoreCase("已经完本")) || (book.bookStatus.equalsIgnoreCase("已完成")))) {
				str2 = "完本";
				if ((book.enableUnitBuy == 1))
					str2 = "完本特惠";
			} else {
				String localDate = "";
				String fileChapter = "";
				// Shows the latest chapter when an update is newer than the last read, otherwise
				// the chapter last read.
				if (book.updateTime > book.lastReadTime) {
					localDate = DateUtil.formatDay(book.latestChapterTime);
					fileChapter = book.lastChapterName;
				}
				else {
					localDate = DateUtil.formatDay(book.lastReadTime);
					fileChapter = book.lastChapter;
				}
				// A null chapter name becomes empty so the concatenation below never yields the
				// text "null".
				if (fileChapter==null)
					fileChapter="";
				// With no local version, or status "1", the date and chapter are shown without the
				// "更新" label.
				if ((book.latestChapterId == -1) || (!update))
					if ((localDate == null) || (localDate.length() <= 0))
						str2 = "&nbsp;&nbsp;" + fileChapter;
					else
						str2 = localDate+"&nbsp;&nbsp;"+fileChapter;
				else if ((localDate != null) && (localDate.length() > 0))
					str2 = localDate + "&nbsp;&nbsp;更新&nbsp;&nbsp;" + fileChapter;
				else {
					str2 = "更新&nbsp;&nbsp;" + fileChapter;
				}
			}
		}
		holder.titleText.setText(Html.fromHtml(str2));

		// Later rules overwrite earlier ones: unread or finished, then never read, then not
		// downloaded, then stateText for non-"qd" types. Then shelfState -100 or a local book
		// clears it, and readProgress is prefixed last.
		String readChapterCount = "";
		// Example: newChapterCount 3 gives a red "3" before "章未读". With no unread chapters, a "qd"
		// book with chapterIndex 9 and chapterCount 10 counts as read because 9 + 1 >= 10.
		if (book.newChapterCount > 0) {
			readChapterCount = "<font color='red'>" + book.newChapterCount + "</font> 章未读";
		} else if ((book.newChapterCount == -999) || ((book.chapterIndex + 1 >= book.chapterCount) && (book.source.equalsIgnoreCase("qd"))))
			readChapterCount = "已读完";

		if (book.lastReadTime == 0l) {
			readChapterCount = "尚未阅读";
		}

		if (book.latestChapterId == -1)
			readChapterCount = "尚未下载";

		// For non-"qd" books this value is overwritten with "" just below, and progressText is
		// added back in the prefix step.
		if (!book.source.equalsIgnoreCase("qd"))
			readChapterCount = book.progressText;
		// Category -100 and every non-"qd" book lose the status text, and their cover comes from
		// the helper's loadCover instead of the URL bitmap.
		if ((book.categoryId == -100) || (!"qd".equalsIgnoreCase(book.source))) {
			readChapterCount = "";
			// May replace the cover set above for these books.
			BooksListView.getHelper(this.fragment).loadCover(book.bookId, holder.arrowImage);
		}
		// Non-"qd" rows show their description instead of the chapter line; "qd" rows clear the
		// description so recycled text does not linger.
		if (!"qd".equalsIgnoreCase(book.source)) {
			holder.titleText.setText("");
			holder.bookDescription.setText(book.description==null?"":book.description);
		}
		else
			holder.bookDescription.setText("");

		// Example: a "qd" book with progressText P and status "已读完" shows "P读过  已读完"; a non-"qd"
		// book shows "P  已读  " because its status was cleared above.
		if ((book.progressText != null) && (book.progressText.length() > 0)) {
			if (book.source.equalsIgnoreCase("qd"))
				readChapterCount = book.progressText + "读过&nbsp;&nbsp;" + readChapterCount;
			else
				readChapterCount = book.progressText + "&nbsp;&nbsp;已读&nbsp;&nbsp;" + readChapterCount;
		}
		holder.priceText.setText(Html.fromHtml(readChapterCount));

		// An active download task overrides the status text chosen above.
		DownloadInfo task = DownloadManager.getInstance().findTask(book.bookId);
		if (task != null) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(task.percent);
			holder.priceText.setText("下载中...");
		}
		// In edit mode the checkbox reflects controller.selectedBooks membership, so it is set
		// again on every bind rather than trusted from the recycled view.
		if (this.fragment.controller.isEditMode()) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// Position tag for the checkbox. Checked state follows controller.selectedItems, not
			// the view.
			holder.checkBox.setTag(Integer.valueOf(position));

			if (this.fragment.controller.selectedBooks.contains(book)) {
				holder.checkBox.setChecked(true);
				holder.checkBox.setButtonDrawable(R.drawable.checked);
			} else {
				holder.checkBox.setChecked(false);
				holder.checkBox.setButtonDrawable(R.drawable.unchecked);
			}

		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		// Must be recorded before updateDownloadProgress below so this holder is found at its new
		// position.
		this.viewHolders.put(holder, Integer.valueOf(position));

		// A new ExpandClickListener is made on each bind because it captures this holder and
		// position.
		holder.bookListButton.setOnClickListener(new ExpandClickListener(this, holder, position));
		updateButtonVisibility(holder);

		// The first menu button's label follows the state: "停止" while a download task exists, "下载"
		// when there is no local chapter (latestChapterId below 0), otherwise "更新".
		if (DownloadManager.getInstance().findTask(book.bookId) != null)
			holder.timeText.setText("停止");
		else {
			if (book.latestChapterId < 0)
				holder.timeText.setText("下载");
			else {
				holder.timeText.setText("更新");
			}
		}
		holder.timeText.setOnClickListener(this.menuClickListener);
		holder.ratingText.setOnClickListener(this.menuClickListener);
		holder.countText.setOnClickListener(this.menuClickListener);
		holder.moreButton.setOnClickListener(this.menuClickListener);
		holder.descText.setOnClickListener(this.menuClickListener);
		holder.authorText.setOnClickListener(this.menuClickListener);
		holder.lastChapterText.setOnClickListener(this.menuClickListener);
		// The shared menuClickListener reads the book from the clicked view's tag.
		holder.timeText.setTag(book);
		holder.descText.setTag(book);
		holder.moreButton.setTag(book);
		holder.ratingText.setTag(book);
		holder.countText.setTag(book);
		holder.authorText.setTag(book);
		holder.lastChapterText.setTag(book);

		// Default menu visibility before the per-kind branches below.
		holder.countText.setVisibility(View.VISIBLE);
		holder.authorText.setVisibility(View.GONE);
		holder.lastChapterText.setVisibility(View.GONE);
		holder.moreButton.setVisibility(View.VISIBLE);
		// Three menu layouts for ids above 0: non-"qd" books get the add and info buttons with
		// delete only; category -100 books get the same, with add hidden once the book is stored
		// for this user; shelf "qd" books get download, interaction and buy along with the
		// defaults set above.
		if (book.bookId>0)
		{
			if (!"qd".equalsIgnoreCase(book.source)) {
				holder.authorText.setVisibility(View.VISIBLE);
				holder.lastChapterText.setVisibility(View.VISIBLE);
				holder.timeText.setVisibility(View.GONE);
				holder.ratingText.setVisibility(View.GONE);
				holder.descText.setVisibility(View.GONE);
				holder.countText.setVisibility(View.VISIBLE);
				holder.moreButton.setVisibility(View.GONE);
			} else if (book.categoryId == -100) {
				holder.authorText.setVisibility(View.VISIBLE);
				holder.lastChapterText.setVisibility(View.VISIBLE);
				holder.timeText.setVisibility(View.GONE);
				holder.ratingText.setVisibility(View.GONE);
				holder.descText.setVisibility(View.GONE);
				holder.countText.setVisibility(View.VISIBLE);
				holder.moreButton.setVisibility(View.GONE);
				// authorText (the add_shelf view) is shown only while the book is not on the
				// current user's shelf.
				if (fragment.activity.getDataAccess().getBookItem(book.bookId, fragment.activity.app.getUid()) == null) {
					holder.authorText.setVisibility(View.VISIBLE);
				} else {
					holder.authorText.setVisibility(View.GONE);
				}
			} else {// download
				holder.timeText.setVisibility(View.VISIBLE);
				holder.ratingText.setVisibility(View.VISIBLE);
				holder.descText.setVisibility(View.VISIBLE);
			}
		} else {
			// Ids of 0 or less get no download, interaction or buy buttons.
			holder.timeText.setVisibility(View.GONE);
			holder.ratingText.setVisibility(View.GONE);
			holder.descText.setVisibility(View.GONE);
		}
		// Only the row at selectedPosition keeps its menu expanded; every other row, recycled or
		// not, is collapsed here.
		if (this.selectedPosition == position) {
			holder.expandLayout.setVisibility(View.VISIBLE);
		} else {
			holder.expandLayout.setVisibility(View.GONE);
		}

		// Runs after the task text above, so the state-specific text replaces "下载中...".
		updateDownloadProgress(book.bookId);

		// BookLongClickListener reads this tag as the row position.
		holder.rootLayout.setTag(Integer.valueOf(position));
		// The same listeners as the other rows; each reads this row's Integer tag to find the
		// book.
		holder.rootLayout.setOnClickListener(itemClickListener);
		holder.rootLayout.setOnLongClickListener(longClickListener);
		return convertView;
	}

	/**
	 * Updates every bound row showing bookId, using the position stored in viewHolders. States 1
	 * and 2 show the same text, and any state above 2 shows the chapter text.
	 */
	public void updateDownloadProgress(int bookId) {
		// Each holder is checked against its stored position, so several rows can update when they
		// show the same book.
		for (ShelfRowHolder holder : (Set<ShelfRowHolder>) this.viewHolders.keySet()) {
			// Positions are stored as Integer values and unboxed here; put in getView is the only
			// writer, so every key has a value.
			int position = ((Integer) this.viewHolders.get(holder)).intValue();

			// Stored positions can outlive a shrunk list, so out-of-range entries are skipped.
			if ((position < this.fragment.books.size())
					&& (((BookItem2) this.fragment.books.get(position)).bookId == bookId)) {
				// Holders whose book has no task only lose the progress bar; their status text is
				// left as getView set it.
				DownloadInfo task = DownloadManager.getInstance().findTask(bookId);

				if (task != null) {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressBar.setProgress(task.percent);

					// Example: state 0 shows "排队中...", states 1 and 2 show the chapter-list text,
					// and any state from 3 up shows "正在下载章节...".
					if (task.state == 0)
						holder.priceText.setText("排队中...");
					else if (task.state == 1)
						holder.priceText.setText("正在下载章节列表...");
					else if (task.state == 2)
						holder.priceText.setText("正在下载章节列表...");
					else
						holder.priceText.setText("正在下载章节...");
				} else {
					holder.progressBar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The book-list button is hidden while the controller is in edit mode.
	 */
	private void updateButtonVisibility(ShelfRowHolder holder) {
		// Every bind calls this, so entering or leaving edit mode only needs a redraw for all rows
		// to follow.
		if (this.fragment.controller.isEditMode())
			holder.bookListButton.setVisibility(View.GONE);
		else
			holder.bookListButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Despite the name, this touches menus only: it calls refreshLayout on every shown menu whose
	 * row is not selectedPosition.
	 */
	static void refreshCheckBoxes(ShelfListAdapter adapter) {
		// Only holders whose menu is currently shown and that are not the selected row are passed
		// to ViewUtil.setVisible.
		for (ShelfRowHolder holder : (Set<ShelfRowHolder>) adapter.viewHolders.keySet()) {
			int position = ((Integer) adapter.viewHolders.get(holder)).intValue();

			if ((adapter.selectedPosition != position) && (holder.expandLayout.isShown())) {
				ViewUtil.setVisible(holder.expandLayout, true);
			}
		}
	}

}
