package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.http.JsonRequest;
import com.jaltelio.QDReader.model.BookShelfHelper;

import org.json.JSONObject;

/**
 * Fetches a book not yet stored (IGetBookInfo, full chapter list), stores it with its chapters
 * through core's BookShelfHelper (a new book goes to category -100, off the shelf, and gets its
 * .qd path) and tells TextReadHandler: 1 = stored, open it; 2 = failed.
 */
final class BookInfoLoader implements Runnable
{
	BookInfoLoader(TextReadActivity activity, int bookId) {
		this.activity = activity;
		this.bookId = bookId;
	}

	final TextReadActivity activity;
	private final int bookId;

	@Override
	public final void run() {
		Message msg = new Message();
		try {
			JSONObject json = new JsonRequest(activity).fetchJson(
					"http://api.reader.example/Client/IGetBookInfo.aspx?BookId=" + bookId + "&Version=2&ChapterId=0&Full=1", "UTF-8");
			if (json != null && json.optInt("Result", 0) == 0 && json.has("BookId")) {
				BookShelfHelper.saveBookFromJson(bookId, json, activity.app, true);
				msg.what = 1;
			} else {
				msg.what = 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 2;
		}
		activity.handler.sendMessage(msg);
	}
}
