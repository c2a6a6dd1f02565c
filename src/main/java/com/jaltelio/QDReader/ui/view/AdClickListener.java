/*
 * Routes clicks inside an AdView by the clicked view's id. The close id hides the ad, and the
 * notice text opens either the daily reading screen or a book screen, depending on adType. Two
 * fixed ids either clear the cached ad or open the ad URL in the in-app browser. Any other id is
 * used as an index into adList.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.BrowserActivity;
import com.jaltelio.QDReader.ui.DailyReadingActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONException;
import org.json.JSONObject;

final class AdClickListener
  implements View.OnClickListener
{
  final AdView adView;

  AdClickListener(AdView adView)
  {
    this.adView = adView;
  }

  public final void onClick(View view)
  {
    Intent intent;
    // The close id only hides the view. The cached ad and the child views stay in place, unlike
    // the 999 case below.
    if (view.getId() == R.id.noticepush_close)
    {
      this.adView.setVisibility(View.GONE);
      return;
    }
    if (view.getId() == R.id.noticepush_text)
    {
      intent = new Intent();
      if (this.adView.adType == 0)
        intent.setClass(this.adView.activity, DailyReadingActivity.class);
      else if (this.adView.adType == 1)
      {
        intent.setClass(this.adView.activity, ShowBookActivity.class);
        intent.putExtra("QDBookId", this.adView.bookId);
      }
      this.adView.activity.startActivity(intent);
      return;
    }
    // Id 999 drops the cache entry for adKey and removes every child view before hiding.
    if (view.getId() == 999)
    {
      AdView.removeAdCache(this.adView.adKey);
      this.adView.removeAllViews();
      this.adView.setVisibility(View.GONE);
      return;
    }
    if (view.getId() == 111)
    {
      intent = new Intent(this.adView.activity, BrowserActivity.class);
      intent.putExtra("Url", AdView.getUrl(this.adView));
      intent.putExtra("isShowBottom", false);
      this.adView.activity.startActivity(intent);
      this.adView.setVisibility(View.GONE);
      // The shown news id is saved under the newsId setting after the browser starts, then the
      // click is tracked.
      SettingAccess.putSetting(this.adView.activity.getContext(), "newsId", AdView.getNewsId(this.adView));
      this.adView.activity.trackEvent("adclick", this.adView.pageName, this.adView.positionName, this.adView.adKey, "", this.adView.adId);
      return;
    }
    // Ad children must carry their list position as their view id. An index outside adList throws
    // JSONException, which is only printed, so nothing opens and nothing is tracked.
    try {
      JSONObject ad = this.adView.adList.getJSONObject(view.getId());
      this.adView.openAd(ad);
      this.adView.activity.trackEvent("adclick", this.adView.pageName, this.adView.positionName, this.adView.adKey, "", this.adView.adId);
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
