/*
 * Fetches the finished-book JSON for the host's siteId, decoded as UTF-8. It hands the result to
 * the host's loadHandler as a Message with what set to 1.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import com.jaltelio.QDReader.support.UrlUtil;

import org.json.JSONObject;

final class FinishDataTask
  implements Runnable
{
  final CompleteBookView host;

  FinishDataTask(CompleteBookView params)
  {
    this.host = params;
  }

  public final void run()
  {
    JSONObject jSONObject = CompleteBookView.dataManagerOf(host).fetchJson(UrlUtil.encodeUrl("http://mobile-api.example/BookStoreAPI/GetFinishDataV3.ashx?siteId=" + host.siteId), "UTF-8");
    Message videoMessage = new Message();
    videoMessage.what = 1;
    videoMessage.obj = jSONObject;
    host.loadHandler.sendMessage(videoMessage);
  }
}
