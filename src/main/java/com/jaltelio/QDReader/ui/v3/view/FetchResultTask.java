/*
 * Fetches units for the activity's current bookId through BookApiRequest. It then sends the
 * resulting JSONObject to the AutoBuyPanel handler as a message with what set to 1, so the result
 * is handled on that handler's thread.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.network.BookApiRequest;

import org.json.JSONObject;

final class FetchResultTask implements Runnable {

    FetchResultTask (AutoBuyPanel panel)
    {
        owner = panel;
    }

    @Override
    public final void run()
    {
        JSONObject result = new BookApiRequest(owner.activity, owner.activity.bookId).fetchUnits(owner.activity.bookId);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        AutoBuyPanel.getHandler(owner).sendMessage(msg);
    }

    final AutoBuyPanel owner;
}
