/*
 * Handles clicks from the directory's sort, edit, re-download, refresh-list and book-brief views,
 * choosing the action by view id and calling into the owning BookDirectoryView or its activity.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader_C151460.R;

final class DirectoryClickListener implements View.OnClickListener {

	final BookDirectoryView owner;

	DirectoryClickListener(BookDirectoryView bookDirectoryView) {
		owner = bookDirectoryView;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.v3_directory_qd_reserve) {
			// A read-only adapter ignores the sort toggle. Otherwise the new order is saved as "1"
			// or "0", and the list is redrawn at the same chapter.
			if(owner.adapter.readOnly)
				return;
			owner.isDescending = !owner.isDescending;
			if (owner.isDescending) {
				//正序
				owner.sortButton.setText("正序");
			} else {
				owner.sortButton.setText("倒序");
			}
			owner.activity.getDataAccess().putSetting("IsDirectoryDesc", owner.isDescending ? "1" : "0");
			// 反转章节顺序
			owner.showDirectory(owner.currentPosition);
		} else if (view.getId() == R.id.v3_directory_qd_edit) {
			if(owner.isEditMode) { //退出编辑模式
				owner.exitEditMode();
			} else {
				owner.enterEditMode();
			}
		} else if (view.getId() == R.id.v3_directory_qd_redownload) {
			// A categoryId of -100 gets a prompt to add the book to the shelf. Otherwise the
			// chapters picked in edit mode are passed to the downloader.
			if(owner.activity.bookItem.categoryId == -100) {
				// 提示加入书架
				owner.activity.toast.show(owner.activity, "请加入书架后重试", Toast.LENGTH_SHORT);
			} else {
				owner.activity.downloader.download(owner.activity.bookItem.bookId, owner.chapterItems);
				// 退出编辑状态
				owner.activity.exitEditMode();
			}
		} else if (view.getId() == R.id.v3_directory_qd_rechapterlist) {
			owner.refreshDirectory();
		} else if (view.getId() == R.id.book_brief && owner.activity.bookItem != null) {
			owner.openBookDetail(owner.activity.bookItem.bookId);
		}
	}
}
