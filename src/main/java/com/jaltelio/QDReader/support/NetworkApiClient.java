/*
 * A JsonRequest bound to a context that adds nothing of its own.
 */
package com.jaltelio.QDReader.support;

import android.content.Context;

import com.jaltelio.QDReader.http.JsonRequest;

public class NetworkApiClient extends JsonRequest
{
  public NetworkApiClient(Context context)
  {
    super(context);
  }
}
