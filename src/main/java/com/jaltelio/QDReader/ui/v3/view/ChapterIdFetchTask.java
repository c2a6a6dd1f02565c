/*
 * Runnable that checks the logged-in user, confirms the stored book belongs to that user, then
 * asks the server to buy units of the book in the panel's mode. Each outcome handled here goes to
 * the auto-buy panel's handler as one message with what 3. On a local or network failure arg1 is
 * -1 and obj is a text. Otherwise arg1 is the server's Result and obj is either the flat list of
 * chapter ids or the server's message.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jaltelio.QDReader.network.BookApiRequest;

final class ChapterIdFetchTask implements Runnable {
    ChapterIdFetchTask(AutoBuyPanel autoBuyPanel, String url) {
        this.owner = autoBuyPanel;
        this.requestUrl = url;
    }

    @Override
    public final void run() {
        BookApiRequest bookApiRequest = new BookApiRequest(this.owner.activity, this.owner.activity.bookId);
        long userId = bookApiRequest.fetchUserId();
        // The code treats a user id of 0 as not logged in and a negative one as a network failure;
        // both report arg1 -1 and make no purchase.
        if (userId == 0) {
            Message message = new Message();
            message.what = 3;
            message.arg1 = -1;
            message.obj = "未登录，请重新登录";
            AutoBuyPanel.getHandler(this.owner).sendMessage(message);
        } else if (userId < 0) {
            Message message = new Message();
            message.what = 3;
            message.arg1 = -1;
            message.obj = "联网失败，请检查网络";
            AutoBuyPanel.getHandler(this.owner).sendMessage(message);
        } else {
            // Skipped when there is no book object or its categoryId is -100; the purchase then
            // goes ahead with no owner check.
            if (!(this.owner.activity.book == null || this.owner.activity.book.categoryId == -100)) {
                // A book with no owner yet (userId <= 0) is claimed by the current user and saved,
                // so the check below passes.
                if (this.owner.activity.book.userId <= 0) {
                    this.owner.activity.book.userId = userId;
                    this.owner.activity.getDataAccess().updateBook(this.owner.activity.book);
                }
                // A book saved under another user ends the task after reporting, before any
                // purchase request.
                if (this.owner.activity.book.userId != userId) {
                    Message message = new Message();
                    message.what = 3;
                    message.arg1 = -1;
                    message.obj = "当前用户与下载用户不匹配，请删除本书后重新下载";
                    AutoBuyPanel.getHandler(this.owner).sendMessage(message);
                    return;
                }
            }
            int bookId = this.owner.activity.bookId;
            JSONObject requestJson = bookApiRequest.buyUnits(bookId, this.requestUrl, this.owner.mode);
            Message message = new Message();
            message.what = 3;
            if (requestJson == null) {
                message.arg1 = -1;
                message.obj = "访问网络失败,请检查网络";
            } else {
                try {
                    // A Result of 0 or more counts as success; a negative one sends the server's
                    // Message text as obj.
                    message.arg1 = requestJson.getInt("Result");
                    if (message.arg1 >= 0) {
                        ArrayList chapterIdList = new ArrayList();
                        JSONArray dataArray = requestJson.getJSONArray("Data");
                        // Flattens the ChapterIds of every Data entry into one list in order; e.g.
                        // Data [{ChapterIds:[5,6]},{ChapterIds:[9]}] gives [5,6,9].
                        for (int i2 = 0; i2 < dataArray.length(); i2++) {
                            JSONArray chapterIds = dataArray.getJSONObject(i2).getJSONArray("ChapterIds");
                            int i3 = 0;
                            while (i3 < chapterIds.length()) {
                                // optInt turns an id that cannot be read as a number into 0
                                // instead of failing.
                                chapterIdList.add(Integer.valueOf(chapterIds.optInt(i3, 0)));
                                i3++;
                            }
                        }
                        message.obj = chapterIdList;
                    } else {
                        message.obj = requestJson.getString("Message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg1 = -1;
                    message.obj = "访问网络失败,请检查网络";
                }
            }
            AutoBuyPanel.getHandler(this.owner).sendMessage(message);
        }
    }

    private final String requestUrl;
    final AutoBuyPanel owner;
}
