/*
 * Adds nothing to JsonRequest: it passes the context up and inherits JSON fetching and cover
 * loading.
 */
package com.jaltelio.QDReader.components;

import android.content.Context;

import com.jaltelio.QDReader.http.JsonRequest;

public class ForumHelper extends JsonRequest
{
  public ForumHelper(Context context)
  {
    super(context);
  }
}
