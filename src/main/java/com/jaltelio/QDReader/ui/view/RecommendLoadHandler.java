/*
 * Applies the recommendation response for the complete-books view on the UI thread: message 1
 * carries a JSONObject whose Data holds the index, recommend list and cover list, files the list
 * under the tab whose key matches siteId, then reloads banners and rebinds the list. Message 2, a
 * null response, a nonzero Result or a parse error each show a long failure toast.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

final class RecommendLoadHandler extends Handler{

	RecommendLoadHandler(CompleteBookView host)
	{
		this.host = host;
	}

	public void handleMessage(Message msg) {
		JSONObject data;
		switch(msg.what)
		{
			case 1:
				data = (JSONObject) msg.obj;
				// Visibility is swapped before parsing, so the loading view hides even when the
				// response fails.
				this.host.loadingView.setVisibility(View.GONE);
				this.host.containerLayout.setVisibility(View.VISIBLE);
				try {
					if(data != null && data.getInt("Result") == 0)
					{
						if(data.getJSONObject("Data").has("RecommendIndex"))
						{
							// Without RecommendIndex, navItems keeps the array from an earlier
							// load.
							this.host.navItems = data.getJSONObject("Data").getJSONArray("RecommendIndex");
						}
						// getJSONArray throws when RecommendList or CoverVouchSpeciaList is
						// missing, which goes to the catch and leaves the tab slots and views as
						// they were.
						this.host.recommendList = data.getJSONObject("Data").getJSONArray("RecommendList");
						this.host.imageUrls = data.getJSONObject("Data").getJSONArray("CoverVouchSpeciaList");
						
						// store the loaded list in the slot whose index key matches siteId
						int len = this.host.navItems.optJSONObject(0).optInt("Key");						
						// Only the first three index keys are checked. With keys 3, 5, 7 and
						// siteId 5, the list goes to finishedData. If none match, no tab slot
						// changes but views still rebind.
						if(this.host.siteId == len)
						{
							this.host.classicsData = this.host.recommendList;
						}else
						{
							len = this.host.navItems.optJSONObject(1).optInt("Key");
							if(this.host.siteId == len)
							{
								this.host.finishedData = this.host.recommendList;
							}else
							{
								len = this.host.navItems.optJSONObject(2).optInt("Key");
								if(this.host.siteId == len)
								{
									this.host.allData = this.host.recommendList;
								}
							}
						}
						this.host.loadBanners();
						CompleteBookView.refreshBookList(this.host);
					}else
					{
						Toast.makeText(this.host.activity, "加载失败，请检查网络", 1).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this.host.activity, "加载失败，请检查网络", 1).show();
				}
				break;
			// Message 2 carries no data and only reports the failure.
			case 2:
				Toast.makeText(this.host.activity, "加载失败，请检查网络", 1).show();
				break;
		}
		
	}
	
	private final CompleteBookView host;
}
