/*
 * Receives the recommendation page's JSON on the UI thread and stores four arrays from its Data
 * object on the owner: cover books, recommendations, categories and search tops. Once all four are
 * set, it calls onLoadFinish and then refreshGallery.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

final class UserCenterDataHandler extends Handler {

    final BookStoreRecommendView owner;

    UserCenterDataHandler(BookStoreRecommendView bookStoreRecommendView) {
        this.owner = bookStoreRecommendView;
    }

    @Override
    public final void handleMessage(Message msg) {

        // Codes other than 0 and 3 are ignored. A bad or null what-0 response shows the toast and
        // returns. An exception in case 0 falls through case 3 to the shared toast after the
        // switch, so each failure shows it once.
        switch (msg.what) {
            default:
                return;
            case 0:
                JSONObject response = (JSONObject) msg.obj;

                try {
                    if ((response != null)
                            && (response.getInt("Result") == 0)) {
                        // If a later key is missing, the arrays assigned before it stay replaced
                        // while the gallery is not refreshed.
                        this.owner.topArray = response.getJSONObject("Data")
                                .getJSONArray("CoverBookList");
                        this.owner.stackArray = response
                                .getJSONObject("Data").getJSONArray(
                                        "RecommendList");

                        this.owner.featuredArray = response
                                .getJSONObject("Data").getJSONArray(
                                        "CategoryList");

                        this.owner.groupArray = response.getJSONObject(
                                "Data").getJSONArray("SearchTops");

                        BookStoreRecommendView.onLoadFinish(this.owner);
                        BookStoreRecommendView.refreshGallery(this.owner);
                        return;
                    }
                    Toast.makeText(this.owner.activity, "加载失败，请检查网络",
                            Toast.LENGTH_LONG).show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            case 3:
        }
        Toast.makeText(this.owner.activity, "加载失败，请检查网络",
                Toast.LENGTH_LONG).show();
    }
}
