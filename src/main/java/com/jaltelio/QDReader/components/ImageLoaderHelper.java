/*
 * Adds nothing to JsonRequest: it passes the context up and inherits JSON fetching and cover
 * loading.
 */
package com.jaltelio.QDReader.components;

import android.content.Context;

import com.jaltelio.QDReader.http.JsonRequest;

public class ImageLoaderHelper extends JsonRequest
{
  public ImageLoaderHelper(Context context)
  {
    super(context);
  }
}
