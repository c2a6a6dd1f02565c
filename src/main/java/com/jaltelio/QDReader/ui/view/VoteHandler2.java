/*
 * Handles vote-log replies on the thread whose looper this handler joined when it was created. For
 * what 0, a JSONObject whose Result is 0 has its Data array stored in the owner's dataList, and
 * the list is rebound; any other reply shows a network-failure toast.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

final class VoteHandler2 extends Handler {
    final VoteRewardView owner;

    VoteHandler2(VoteRewardView voteRewardView) {
        owner = voteRewardView;
    }
    
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			JSONObject jsonObject = (JSONObject) msg.obj;
			try {
				if (jsonObject == null || jsonObject.getInt("Result") != 0) {
					// 加载失败
                    Toast.makeText(
                    		owner.context,
							"加载失败，请检查网络", Toast.LENGTH_LONG)
							.show();
				} else {
					// 数据不为空
					owner.dataList = jsonObject.optJSONArray("Data");
					VoteRewardView.refreshAdapter(owner);
				}
			} catch (Exception ex) {
				// A reply without a Result key makes getInt throw, which lands here and shows the
				// same toast as a failed load.
				ex.printStackTrace();
                Toast.makeText(
                		owner.context,
						"加载失败，请检查网络", Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
	}
}
