package com.jaltelio.QDReader.book;

import android.content.Context;

import org.json.JSONObject;

import com.jaltelio.QDReader.http.JsonRequest;

public class BookListRequest extends JsonRequest
{
  public BookListRequest(Context context)
  {
    super(context);
  }

  /** The interaction panel data of a book (tickets, balance, votes), for the signed-in user. */
  public JSONObject getInteractData(int bookId)
  {
    return fetchJson("http://api.reader.example/Interaction/GetInteractData.ashx?BookId=" + bookId, "UTF-8");
  }
}
