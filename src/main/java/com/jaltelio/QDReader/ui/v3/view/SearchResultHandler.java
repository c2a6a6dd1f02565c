/*
 * Handler for message what 0 carrying a JSON reply: on Result 0 it copies each Data entry into a
 * new results array on the owner and refreshes the owner's list, else shows a long failure toast.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchResultHandler extends Handler {
	final SearchDependentView owner;

	SearchResultHandler(SearchDependentView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Other what values are ignored.
		switch (msg.what) {
		case 0:
			JSONObject json = (JSONObject) msg.obj;

			// optInt returns 0 when Result is missing, so a reply without that key also takes the
			// success path.
			if ((json != null) && (json.optInt("Result") == 0)) {
				owner.results = new JSONArray();
				owner.dataArray = json.optJSONArray("Data");

				for (int i = 0; i < owner.dataArray.length(); i++) {
					JSONObject item = owner.dataArray.optJSONObject(i);
					owner.results.put(item);
				}

				owner.refreshList();
			} else {
				Toast.makeText(owner.searchBar, "加载失败，请检查网络",
						Toast.LENGTH_LONG).show();
			}

			break;
		}
	}
}
