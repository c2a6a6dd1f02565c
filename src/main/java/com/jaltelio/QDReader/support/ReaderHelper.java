/*
 * A JsonRequest bound to a context, adding no members of its own.
 */
package com.jaltelio.QDReader.support;

import android.content.Context;

import com.jaltelio.QDReader.http.JsonRequest;

public class ReaderHelper extends JsonRequest
{
  public ReaderHelper(Context context)
  {
    super(context);
  }
}
