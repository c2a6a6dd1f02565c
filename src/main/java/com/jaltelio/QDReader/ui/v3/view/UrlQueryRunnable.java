/*
 * Builds the page URL from the owner's channelPageUrl, footerUrl and pageNumber, fetches it as
 * UTF-8 JSON, and posts the result as what 1 to the owner's handler.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

final class UrlQueryRunnable
  implements Runnable
{
  final ChannelBookListView owner;
  
  UrlQueryRunnable(ChannelBookListView owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    String query;
    // Appends the page parameter, with '&' when the URL already has a query part
    if (this.owner.channelPageUrl.indexOf("?") > 0) {
      query = "&" + this.owner.footerUrl + "=" + this.owner.pageNumber;
    } else {
      query = "?" + this.owner.footerUrl + "=" + this.owner.pageNumber;
    }
    // For example, channelPageUrl a?x=1 with footerUrl p and page 2 gives a?x=1&p=2. A '?' at
    // index 0 is not counted, since indexOf must exceed 0.
    JSONObject json = ChannelBookListView.getBookListRequest(this.owner).fetchJson(this.owner.channelPageUrl + query, "UTF-8");
    Log.e("strUrl + queryString", this.owner.channelPageUrl + query);
    Message message = new Message();
    message.what = 1;
    message.obj = json;
    this.owner.handler.sendMessage(message);
  }
}
