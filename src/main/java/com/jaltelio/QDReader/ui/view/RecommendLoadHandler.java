package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * what 1 carries the response JSON in obj. what 2 only shows the failure toast.
 */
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
				// Loading view is swapped out before parsing, so the content view shows even when
				// the load fails.
				this.host.loadingView.setVisibility(View.GONE);
				this.host.contentView.setVisibility(View.VISIBLE);
				try {
					if(data != null && data.getInt("Result") == 0)
					{
						// RecommendIndex is optional. Without it, the index kept from an earlier
						// load is used for the key match.
						if(data.getJSONObject("Data").has("RecommendIndex"))
						{
							this.host.recommendIndex = data.getJSONObject("Data").getJSONArray("RecommendIndex");
						}
						this.host.recommendList = data.getJSONObject("Data").getJSONArray("RecommendList");
						this.host.specialList = data.getJSONObject("Data").getJSONArray("CoverVouchSpeciaList");
						
						// store the loaded list in the slot whose index key matches the current key
						int len = this.host.recommendIndex.optJSONObject(0).optInt("Key");						
						// Only the first three index keys are checked. With keys 3, 5, 7 and
						// currentKey 5, the list goes to secondTabList. If none match, no tab slot
						// changes but views still rebind.
						if(this.host.currentKey == len)
						{
							this.host.firstTabList = this.host.recommendList;
						}else
						{
							len = this.host.recommendIndex.optJSONObject(1).optInt("Key");
							if(this.host.currentKey == len)
							{
								this.host.secondTabList = this.host.recommendList;
							}else
							{
								len = this.host.recommendIndex.optJSONObject(2).optInt("Key");
								if(this.host.currentKey == len)
								{
									this.host.thirdTabList = this.host.recommendList;
								}
							}
						}
						CompleteBookView.bindRecommend(this.host);
						this.host.refreshViews();
					}else
					{
						Toast.makeText(this.host.context, "加载失败，请检查网络", 1).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this.host.context, "加载失败，请检查网络", 1).show();
				}
				break;
			case 2:
				Toast.makeText(this.host.context, "加载失败，请检查网络", 1).show();
				break;
		}
		
	}
	
	private final CompleteBookView host;
}
