/*
 * Runs as a Runnable that sends a chapter request for the current book and reports the outcome to
 * BuyChapterPanel's handler as a Message. It first resolves the user id through BookApiRequest and
 * checks it against the user stored on the book. Only if that passes does it send the request with
 * mode, extra and the id list. It then brings the server's auto-buy flag in line with the checkbox
 * and posts one what=3 message. It reads and writes shared state on owner.activity (bookId, book,
 * selection) from wherever the task runs.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import java.util.ArrayList;

import org.json.JSONObject;

import com.jaltelio.QDReader.network.BookApiRequest;

final class BookStatusTask implements Runnable {
    private final String idList;
    private final int mode;
    private final int extra;
    final BuyChapterPanel owner;

    BookStatusTask(BuyChapterPanel panel, String bookIdList, int m, int n) {
        owner = panel;
        idList = bookIdList;
        mode = m;
        extra = n;
    }

    @Override
    public final void run() {
        BookApiRequest request = new BookApiRequest(
                owner.activity, owner.activity.bookId);
        // Zero and negative ids each end the task with a what=6 message carrying its own fixed
        // text; only a positive id goes on to the request.
        long userId = request.fetchUserId();

        if (userId == 0L) {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = "\u672a\u767b\u5f55\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55";
            BuyChapterPanel.getHandler(owner).sendMessage(msg);
        } else if (userId < 0L) {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = "\u8054\u7f51\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc";
            BuyChapterPanel.getHandler(owner).sendMessage(msg);
        } else {
            // A book with status -100 skips the user check entirely.
            if (owner.activity.book != null && owner.activity.book.status != -100) {
                // A book not yet bound to a user (id <= 0) is given the current user and saved, so
                // the mismatch test just below passes for it.
                if (owner.activity.book.userId <= 0L) {
                    owner.activity.book.userId = userId;
                    owner.activity.getDataAccess().updateBook(owner.activity.book);
                }

                if (owner.activity.book.userId != userId) {
                    Message msg = new Message();
                    msg.what = 6;
                    msg.obj = "\u5f53\u524d\u7528\u6237\u4e0e\u4e0b\u8f7d\u7528\u6237\u4e0d\u5339\u914d\uff0c\u8bf7\u5220\u9664\u672c\u4e66\u540e\u91cd\u65b0\u4e0b\u8f7d";
                    BuyChapterPanel.getHandler(owner).sendMessage(msg);
                    return;
                }
            }

            // A book id of 0 is taken from the first entry of idList; for example "123,456" gives
            // 123.
            if (owner.activity.bookId == 0) {
                String[] ids = idList.split(",");
                if (ids.length > 0) {
                    owner.activity.bookId = Integer.parseInt(ids[0]);
                }
            }

            JSONObject response = request.sendRequest(
                    owner.activity.bookId, mode, extra, idList);

            // The server flag is changed only when the checkbox disagrees with activity.autoBuy;
            // for example autoBuy 0 with the box checked sends 1.
            if (owner.activity.autoBuy == 0 && owner.autoBuyCheckBox.isChecked()) {
                request.updateStatus(owner.activity.bookId, 1);
            } else if (owner.activity.autoBuy == 1 && !owner.autoBuyCheckBox.isChecked()) {
                request.updateStatus(owner.activity.bookId, 0);
            }

            // arg1 holds the server Result, or -1 when there is no response or parsing fails; arg2
            // echoes mode.
            Message msg = new Message();
            msg.what = 3;
            if (response == null) {
                msg.arg1 = -1;
                msg.obj = "\u8bbf\u95ee\u7f51\u7edc\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc";
            } else {
                try {
                    msg.arg1 = response.getInt("Result");
                    msg.arg2 = mode;
                    // A negative Result passes the server's Message text through as obj.
                    if (msg.arg1 < 0) {
                        msg.obj = response.getString("Message");
                    } else {
                        // The list always starts with the book id. In mode 3 the ids from idList
                        // are appended without repeats, so bookId 10 with "10,11,11" gives [10,
                        // 11]. Mode 2 sends extra instead, and any other mode leaves obj null.
                        ArrayList<Integer> chapterIds = new ArrayList<>();
                        chapterIds.add(owner.activity.bookId);
                        if (mode == 2) {
                            msg.obj = extra;
                        } else if (mode == 3) {
                            if (idList != null && idList.length() > 0) {
                                String[] ids = idList.split(",");
                                for (String id : ids) {
                                    Integer chapterId = Integer.valueOf(id);
                                    if (!chapterIds.contains(chapterId)) {
                                        chapterIds.add(chapterId);
                                    }
                                }
                            }
                            msg.obj = chapterIds;
                        }
                    }

                    // Selection follows the first id in idList, or is cleared when the list is
                    // empty; this runs for negative results too.
                    if (idList != null && idList.length() > 0) {
                        Integer selectedId;
                        if (idList.contains(",")) {
                            String[] ids = idList.split(",");
                            selectedId = Integer.valueOf(ids[0]);
                        } else {
                            selectedId = Integer.valueOf(idList);
                        }
                        owner.activity.setSelectedId(selectedId);
                    } else {
                        owner.activity.clearSelection();
                    }
                } catch (Exception e) {
                    // Any parse or key error turns the message into a -1 failure, but selection
                    // changes already made above stay in place.
                    e.printStackTrace();
                    msg.arg1 = -1;
                    msg.obj = "\u8bbf\u95ee\u7f51\u7edc\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc";
                }
            }

            BuyChapterPanel.getHandler(owner).sendMessage(msg);
        }
    }
}
