/*
 * Item listener of the per-book menu. It closes the dialog, matches the chosen entry's text
 * against fixed labels, and calls the matching BooksViewPage or BookShelfHelper action for the
 * book held since construction.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.ui.dialog.ListPickerDialog;

/** The per-book menu of BooksViewPage.showBookMenu: the chosen entry (by its label) acts on the book. */
final class MenuItemListener implements AdapterView.OnItemClickListener {
	final BooksViewPage page;
	private final BookItem2 book;
	private final ListPickerDialog dialog;

	MenuItemListener(BooksViewPage page, BookItem2 book, ListPickerDialog dialog) {
		this.page = page;
		this.book = book;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog closes before any action, whatever was chosen, so actions that open their own
		// dialogs or screens start with the menu already gone.
		dialog.dismiss();
		// String.valueOf turns a null item into the text "null". That text matches no label, so
		// nothing happens.
		String item = String.valueOf(parent.getItemAtPosition(position));
		// Labels are compared exactly, except the reminder entry, which is matched by suffix so
		// any entry ending in that text reaches toggleUpdateNotify; an unknown label does nothing.
		if (item.equals("了解详情"))
			page.openBookDetail(book);
		else if (item.equals("删除"))
			page.confirmDeleteBook(book);
		else if (item.equals("加入书架"))
			page.startBookDownload(book);
		else if (item.equals("更新下载"))
			page.startDownload(book);
		else if (item.equals("停止下载"))
			page.stopDownloadBook(book);
		else if (item.equals("投票互动"))
			page.openInteraction(book);
		else if (item.equals("购买"))
			page.buyBook(book);
		else if (item.endsWith("更新提醒"))
			page.toggleUpdateNotify(book);
		else if (item.equals("移至桌面"))
			BookShelfHelper.createDesktopShortcut(page.activity, book);
		else if (item.equals("移动分类"))
			page.showCategoryPicker(book);
		else if (item.equals("查看目录"))
			BookShelfHelper.openBook(page.activity, book, true);
		else if (item.equals("修改书名"))
			page.renameBook(book);
	}
}
