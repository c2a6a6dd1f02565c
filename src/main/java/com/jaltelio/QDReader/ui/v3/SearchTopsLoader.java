/*
 * Background task that fetches the top-searches JSON as UTF-8 and posts it to the activity's
 * searchHandler as message 1, so the views are updated on the handler's thread.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import org.json.JSONObject;

final class SearchTopsLoader
  implements Runnable
{
  final SearchMainActivity activity;

  SearchTopsLoader(SearchMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    // The result of fetchJson is forwarded without checks, so the handler's case 1 must cope with
    // whatever a failed fetch returns.
    JSONObject data = this.activity.activityHelper.fetchJson("http://m.bookstore.example/BookStoreAPI/GetSearchTops.ashx", "UTF-8");
    Message msg = new Message();
    msg.what = 1;
    msg.obj = data;
    this.activity.searchHandler.sendMessage(msg);
  }
}
