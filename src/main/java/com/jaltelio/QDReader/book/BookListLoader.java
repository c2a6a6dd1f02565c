/*
 * Adds nothing to JsonRequest: it passes the context up and inherits JSON fetching and cover
 * loading.
 */
package com.jaltelio.QDReader.book;

import android.content.Context;

import com.jaltelio.QDReader.http.JsonRequest;

public class BookListLoader extends JsonRequest
{
  public BookListLoader(Context context)
  {
    super(context);
  }
}
