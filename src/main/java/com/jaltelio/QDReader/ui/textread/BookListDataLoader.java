/*
 * Book list loader that passes its context to JsonRequest and adds nothing of its own.
 */
package com.jaltelio.QDReader.ui.textread;

import android.content.Context;

import com.jaltelio.QDReader.http.JsonRequest;

public class BookListDataLoader extends JsonRequest
{
  public BookListDataLoader(Context context)
  {
    super(context);
  }
}
