/*
 * Reports a batch of book ids to the click-count endpoint and, only when the JSON reply carries
 * Result 0, calls updateBookClickCount on the reader's data access.
 */
package com.jaltelio.QDReader.ui.v3;

import java.util.ArrayList;

import org.json.JSONObject;

import com.jaltelio.QDReader.book.NetworkHelper;

final class AddBookClickTask implements Runnable
{
	AddBookClickTask(BookClickHost bookClickHost, StringBuffer bookIds) {
		this.owner = bookClickHost;
		this.bookIds = bookIds;
	}
	private final StringBuffer bookIds;
	final BookClickHost owner;

	@Override
	public final void run() {
		try {
			// bookIds is read when run executes, not at construction, and is appended unchanged,
			// so the caller must build it in the form the query expects.
			String str = "http://api.reader.example/api/AddBookClick.ashx?bookIds=" + this.bookIds.toString();
			ArrayList localArrayList = new ArrayList();

			String result = NetworkHelper.requestGet(TextReadActivity.resolveActivity(this.owner.activity), str, localArrayList);

			JSONObject jsonRst = null;
			if (result != null)
			{
				jsonRst = new JSONObject(result);
			}

			// A null body or a nonzero Result leaves the local count unchanged; exceptions,
			// including unparsable JSON, are only printed.
			if (jsonRst == null)
			{
				return;
			}

			int resultCode = jsonRst.optInt("Result");

			if (resultCode != 0)
			{
				return;
			}	

			TextReadActivity.resolveActivity(this.owner.activity).getDataAccess().updateBookClickCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
