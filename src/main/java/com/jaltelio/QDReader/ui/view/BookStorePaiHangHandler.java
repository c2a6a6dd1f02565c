/*
 * Turns the ranking JSON that the background loader posts into the view's data, on the thread that
 * created the view. It first hides the loading panel and shows the list. A null result, or a
 * nonzero Result code, ends with a short toast: the network message for null, the server's Message
 * otherwise. Otherwise it stores Group1 for the header, splits Group2 into parallel arrays and
 * asks the view to redraw.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

final class BookStorePaiHangHandler extends Handler {
    final BookStorePaiHangView owner;

    BookStorePaiHangHandler(BookStorePaiHangView bookStorePaiHangView) {
        super();
        owner = bookStorePaiHangView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                owner.loadingView.setVisibility(View.GONE);
                owner.listView.setVisibility(View.VISIBLE);

        		JSONObject result = (JSONObject) msg.obj;

                if (result == null) {
                    Toast.makeText(owner.activity, "加载失败,请检查网络", 0).show();
                    return;
                }

                String message = result.optString("Message");
                int resultCode = result.optInt("Result");
                if (resultCode != 0) {
                    Toast.makeText(owner.activity, message, 0).show();
                    return;
                }

                // One loop fills both arrays, so index i in groupItems and in group2Objects refers
                // to the same Group2 entry; the adapter depends on this pairing.
                owner.group1Data = result.optJSONArray("Group1");
                JSONArray group2 = new JSONArray();
                JSONArray objs1 = new JSONArray();
                owner.group2Objects = new JSONArray();
                JSONArray group2Objs = result.optJSONArray("Group2");
                for (int i = 0; i < group2Objs.length(); i++) {
                    JSONObject obj = group2Objs.optJSONObject(i);
                    JSONArray objs = obj.optJSONArray("Data");
                    group2.put(objs);
                    owner.group2Objects.put(obj);
                }
                owner.groupItems = group2;

                BookStorePaiHangView.renderRankings(owner);
                break;
        }
    }
}
