/*
 * Takes the book intro reply on the handler's thread. It either shows a failure toast, or stores
 * Data in the owner and rebinds the view.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * BookDetailView's handler: what 1 carries the book intro reply of BookIntroLoader ({Result, Data}).
 */
final class BookDetailHandler extends Handler {
    final BookDetailView owner;

    BookDetailHandler(BookDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what != 1)
            return;
        JSONObject json = (JSONObject) msg.obj;
        // Success needs a reply, Result 0 (a missing Result reads as -1) and an object under Data.
        // Otherwise owner.bookJson keeps its old value.
        if (json == null || json.optInt("Result", -1) != 0 || json.optJSONObject("Data") == null) {
            owner.activity.toast.show(owner.activity, "\u52a0\u8f7d\u4e66\u7c4d\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", 0);
            return;
        }
        owner.bookJson = json.optJSONObject("Data");
        owner.bindBookInfo();
    }
}
