/*
 * Runs on this Handler's looper and turns worker messages, keyed by msg.what, into page updates.
 * The codes are 0, 14, 15 and 16, and any other code is ignored.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.support.DialogUtil;
import com.jaltelio.QDReader.model.BookItem2;

import java.io.File;
import java.util.ArrayList;

final class ShareHandler extends Handler {
	ShareHandler(BooksViewPage page) {
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;
		case 0:
			this.page.refreshPages();
			return;
		// The progress dialog is dismissed only if one exists, and the book list is reloaded in
		// either case.
		case 14:
			if (this.page.activity.progressDialog != null) {
				DialogUtil.dismissDialog(this.page.activity.progressDialog);
			}
			this.page.activity.refreshBookList();
			return;
		case 15:
			View view = BooksViewPage.getCurrentPageView(this.page);
			if (view != null) {
				// With arg1 0, obj must be an ArrayList<BookItem2> that replaces the current
				// view's books. With arg1 1, the view reloads its own data. Other arg1 values, and
				// views other than ThumbBookcaseView or BooksListView, change nothing.
				if (msg.arg1 == 0) {
					ArrayList<BookItem2> books = (ArrayList<BookItem2>) msg.obj;
					if ((view instanceof ThumbBookcaseView)) {
						((ThumbBookcaseView) view).setBooks(books);
					} else if ((view instanceof BooksListView)) {
						((BooksListView) view).setBooks(books);
					}
				} else {
					if (msg.arg1 == 1) {
						if ((view instanceof ThumbBookcaseView)) {
							((ThumbBookcaseView) view).refresh();
						} else if ((view instanceof BooksListView)) {
							((BooksListView) view).resetBooks();
						}
					}
				}
			}
			return;
		case 16:
			// obj must be a non-null Boolean, because unboxing null throws a NullPointerException.
			if (!((Boolean) msg.obj)) {
				Toast.makeText(this.page.activity, "上传失败,请检查网络", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				String path = this.page.activity.app
						.getStorage().getSharePath();
				// The file name is appended directly to the share path, so that path must already
				// end with a separator.
				path = new StringBuilder(String.valueOf(path))
						.append("sharebookstore.png").toString();
				File file = new File(path);
				// If the image is missing, the message is dropped without a notice.
				if (file.exists()) {
					Uri uri = Uri.fromFile(file);
					Intent intent = new Intent("android.intent.action.SEND");
					intent.setType("image/png");
					intent.putExtra("android.intent.extra.SUBJECT", "分享");
					intent.putExtra("android.intent.extra.STREAM", uri);
					// The chooser's result returns to the activity's onActivityResult with request
					// code 118.
					this.page.activity.startActivityForResult(Intent
							.createChooser(intent, this.page.activity.getTitle()),
							118);
				}
				return;
			}
		}
	}

	final BooksViewPage page;
}
