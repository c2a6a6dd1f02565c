/*
 * Runs the load in order: fetches the book JSON, turns each Chapters entry into a ChapterItem,
 * builds a BookItem2 from the top-level fields, writes it through getDataAccess and then saveBook,
 * and reports the outcome to the activity's handler as msg.what.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.http.JsonRequest;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.model.ChapterItem;

import java.util.ArrayList;

import org.json.JSONArray;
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
		JSONObject jsonObject = new JsonRequest(activity).fetchJson("http://api.reader.example/Client/IGetBookInfo.aspx?BookId=" + bookId + "&Version=2", "UTF-8");

		ArrayList localArrayList = new ArrayList();

		try
		{
			if (jsonObject != null)
			{
				// A reply with no Chapters array is treated as a failure (what = 2) and nothing is
				// stored, even if the book fields are present.
				JSONArray array = jsonObject.optJSONArray("Chapters");

				if (array != null)
				{
					// Keys are read with opt getters, so a missing key yields 0, 0L or an empty
					// string rather than an exception; an entry that is not an object makes the
					// cast throw, and the whole load reports 2.
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject object = (JSONObject)array.opt(i);
						ChapterItem chapter = new ChapterItem();
						chapter.chapterId = object.optInt("c");
						chapter.chapterName = object.optString("n");
						chapter.isVip = object.optInt("v");
						chapter.position = object.optInt("p");
						chapter.updateTime = object.optLong("t");
						chapter.wordCount = object.optInt("w");
						chapter.volumeCode = object.optString("vc");
						chapter.unitId = object.optLong("ui");
						chapter.pageCount = object.optInt("pn");
						localArrayList.add(chapter);

					}
					BookItem2 book = new BookItem2();
					book.author = jsonObject.optString("Author");
					book.bookId = jsonObject.optInt("BookId");
					book.bookName = jsonObject.optString("BookName");
					book.lastChapterId = jsonObject.optInt("LastChapterId");
					book.canPraise = jsonObject.optInt("IscanPraise");
					book.bookStatus = jsonObject.optString("BookStatus");
					// lastSyncTime is stamped with the local clock at load time, not with a server
					// value.
					book.lastSyncTime = System.currentTimeMillis();
					book.source = "qd";
					// The book row is updated first, then saveBook gets the same item plus the
					// collected chapters; an empty Chapters array still saves the book, with no
					// chapters.
					TextReadActivity.resolveActivity(activity).getDataAccess().updateBook(book);
					BookShelfHelper.saveBook(book, null, localArrayList, TextReadActivity.resolveActivity(activity).app);
				}



				msg.what = array != null ? 1 : 2;
			} else {
				msg.what = 2;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			msg.what = 2;
		}
		// Exactly one message is sent on every path, so the handler always learns the outcome.
		activity.handler.sendMessage(msg);
	}
}
