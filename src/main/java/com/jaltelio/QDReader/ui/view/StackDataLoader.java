/*
 * Fetches stack data for the app's current siteTypeId and posts the JSON result to the recommend
 * view's handler as message 0. The fetch blocks, so run this off the UI thread.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;
import android.util.Log;

import com.jaltelio.QDReader.book.BookListRequest;

import org.json.JSONObject;

final class StackDataLoader
  implements Runnable
{
  final BookStoreRecommendView recommendView;

  StackDataLoader(BookStoreRecommendView bookstorerecommendview)
  {
    this.recommendView = bookstorerecommendview;
  }

  @Override
  public final void run()
  {
    BookListRequest jsonRequest = this.recommendView.dataLoader;
    String url = "http://3g.reader.example/BookStoreAPIV2/GetStackData.ashx?sid=" + this.recommendView.activity.app.siteTypeId;
    Log.e("strURL", url);
    // The result is forwarded unchanged, so the handler for what 0 must cope with whatever
    // fetchJson returns when the request fails.
    JSONObject result = jsonRequest.fetchJson(url, "UTF-8");
    Message message = new Message();
    message.what = 0;
    message.obj = result;
    this.recommendView.handler.sendMessage(message);
  }
}
