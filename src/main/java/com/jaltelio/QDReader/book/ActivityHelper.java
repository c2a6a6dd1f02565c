/*
 * Fetches the user's centre data and a book's intro as parsed JSON, both through the inherited
 * fetchJson with UTF-8 decoding.
 */
package com.jaltelio.QDReader.book;

import android.content.Context;

import org.json.JSONObject;

import com.jaltelio.QDReader.http.JsonRequest;

public class ActivityHelper extends JsonRequest
{
  public ActivityHelper(Context context)
  {
    super(context);
  }

  /** The signed-in user's centre data (nickname, balance, tickets, bag ...). */
  public JSONObject getUserInfo()
  {
    return fetchJson("http://me.reader.example/api/GetUserInfo.ashx", "UTF-8");
  }

  /** The book detail page's data: {Result, Data:{book keys}}. */
  public JSONObject getBookIntro(int bookId)
  {
    // The id is appended as a plain decimal number in the query string.
    return fetchJson("http://api.reader.example/BookStoreAPI/GetBookIntro.ashx?BookId=" + bookId, "UTF-8");
  }
}
