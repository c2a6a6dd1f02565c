/*
 * Only passes the context to JsonRequest; all loading goes through the inherited helpers.
 */
package com.jaltelio.QDReader.book;

import android.content.Context;

import com.jaltelio.QDReader.http.JsonRequest;

/** Loads a book's vote record (GetVoteLog.ashx?bookId=&action=ds|yp) with the JSON helper. */
public class VoteLogLoader extends JsonRequest {
	public VoteLogLoader(Context context) {
		super(context);
	}
}
