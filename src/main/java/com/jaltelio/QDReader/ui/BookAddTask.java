/*
 * Meant to run off the UI thread: makes one GET with the book id and the encoded name, and always
 * posts a what=1 message to the activity's handler carrying the parsed reply or null.
 */
package com.jaltelio.QDReader.ui;

import android.net.Uri;
import android.os.Message;

import com.jaltelio.QDReader.book.NetworkHelper;

import org.json.JSONObject;

/**
 * After a book went on the shelf: reports it to the new-user mission ("add a book"); the answer
 * {"data": 0 or -3 done, -997 not counted, else failed} goes to the handler as what=1 (null when
 * the request failed).
 */
final class BookAddTask implements Runnable {
    final BaseActivity activity;
    final int bookId;
    final String bookName;

    BookAddTask(BaseActivity activity, int bookId, String bookName) {
        this.activity = activity;
        this.bookId = bookId;
        this.bookName = bookName;
    }

    public final void run() {
        JSONObject result = null;
        try {
            String text = NetworkHelper.requestGet(activity, "http://api.reader.example/api/NewUserMission.ashx?action=addbook&bookId="
                    + bookId + "&bookName=" + Uri.encode(bookName == null ? "" : bookName));
            if (text != null)
                result = new JSONObject(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        activity.handler.sendMessage(msg);
    }
}
