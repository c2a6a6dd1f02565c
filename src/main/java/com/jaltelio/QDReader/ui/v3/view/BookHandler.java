/*
 * Turns numbered messages into UI work on the ReaderPageView it holds, running on the thread whose
 * Looper was current when it was built. Message 1 finishes opening a book: it restores the chapter
 * position, applies brightness and the keep-screen-on flag, repaints, may show the start tip, logs
 * an OpenBook event and starts bookmark download. Other codes redraw or reload the page, report a
 * missing book, report bookmark upload and download results through arg1 and arg2, show tasks from
 * a JSON reply, or update reading state. Codes with no case are ignored.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaltelio.QDReader.pagination.ChapterErrorHandler;
import com.jaltelio.QDReader.util.BookConfig;

import org.json.JSONObject;

//书籍消息处理类
final class BookHandler extends Handler {
    /**
     * The view that every message acts on; listeners built with this handler reach it through
     * getOwner.
     */
    final ReaderPageView readerPageView;

    BookHandler(ReaderPageView readerPageView) {
        this.readerPageView = readerPageView;
    }

    /**
     * Static accessor so callbacks such as RetryListener, which only hold the handler, can call
     * back into the view.
     */
    static ReaderPageView getOwner(BookHandler bookHandler) {
        return bookHandler.readerPageView;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // The position is restored unless the qd book has no chapters yet.
                if (this.readerPageView.readActivity.chapterList == null
                        || this.readerPageView.readActivity.chapterList.size() != 0) {
                    this.readerPageView.getCurrentChapterValue();
                }
                // The app's brightness applies only while the system brightness is off (0).
                if (this.readerPageView.systemBrightness == 0) {
                    this.readerPageView.bookConfig.setBrightness(
                            this.readerPageView.readActivity, this.readerPageView.brightness);
                    BookConfig.apply(
                            this.readerPageView.activity.getWindow());
                }
                // A wakeLock value of 1 sets flag 128, Android's FLAG_KEEP_SCREEN_ON; any other
                // value clears it so the screen can dim and lock as usual.
                if (this.readerPageView.wakeLock == 1) {
                    this.readerPageView.activity.getWindow().setFlags(128, 128);
                } else {
                    this.readerPageView.activity.getWindow().clearFlags(128);
                }
                // postInvalidate queues a redraw, so the new brightness and position are drawn; it
                // may be called from any thread.
                this.readerPageView.pageFlip.postInvalidate();
                // The start tip appears only when the provider is a ChapterErrorHandler, its
                // position is {0, 0}, and no alert dialog is showing, so the tip never stacks over
                // another dialog.
                if (!(this.readerPageView.pageProvider == null
                        || !(this.readerPageView.pageProvider instanceof ChapterErrorHandler)
                        || this.readerPageView.pageProvider == null)) {
                    int[] position = this.readerPageView.pageProvider.getPosition();
                    if (position != null && position[0] == 0 && position[1] == 0
                            && (this.readerPageView.alertDialog == null || !this.readerPageView.alertDialog.isShowing())) {
                        this.readerPageView.showStartTip();
                    }
                }
                this.readerPageView.readActivity.trackEvent("OpenBook", String.valueOf(this.readerPageView.readActivity.bookItem.bookId), "", "OpenBook", String.valueOf(this.readerPageView.readActivity.bookItem.chapterIndex),
                        this.readerPageView.readActivity.bookItem.bookName);
                this.readerPageView.afterOpenBook();
                this.readerPageView.autoDownloadBookmarks();
                return;
            case 3:
                // Redraws only when the flip view and a live bitmap exist, no flip animation is
                // running, and more than 2000 ms have passed since the last touch. For example,
                // lastTouchTime 10000 and now 11500 give 1500, which is not over 2000, so nothing
                // happens.
                if (!(this.readerPageView.pageFlip == null || this.readerPageView.currentBitmap == null || this.readerPageView.pageFlip.isAnimating() || this.readerPageView.currentBitmap.isRecycled() || System.currentTimeMillis() - this.readerPageView.lastTouchTime <= 2000)) {
                    // After the reset the difference equals the whole current time, so a later
                    // message 3 passes the time test until lastTouchTime is set again.
                    this.readerPageView.lastTouchTime = 0;
                    ReaderPageView.redrawPage(this.readerPageView);
                    return;
                }
                return;
            case 4:
                ReaderPageView.reloadPage(this.readerPageView);
                return;
            case 5:
                this.readerPageView.activity.toastHelper.show(this.readerPageView.activity, "电子书不存在", 0);
                return;
            case 8:
                // arg1 picks the operation: 0 is an upload result, 1 a download result, and any
                // other value is ignored. arg2 is the outcome: -1 needs a pending action first, -2
                // is a network failure; for downloads 0 means no bookmarks.
                if (message.arg1 != 0) {
                    if (message.arg1 == 1) {
                        if (message.arg2 == -1) {
                            // The callback is stored on readActivity before handlePendingAction
                            // runs, so it is already set during that call; RetryListener plays the
                            // same part for uploads.
                            this.readerPageView.readActivity.resultCallback = new ScrollStopListener(this);
                            this.readerPageView.activity.handlePendingAction();
                            return;
                        } else if (message.arg2 == -2) {
                            this.readerPageView.activity.toastHelper.show(this.readerPageView.activity, "下载失败，请检查网络", 0);
                            return;
                        } else if (message.arg2 == 0) {
                            this.readerPageView.activity.toastHelper.show(this.readerPageView.activity, "本书没有书签", 0);
                            return;
                        } else {
                            // A positive arg2 such as 5 is passed on as refreshBookmarks(5, 0, 1)
                            // before the "bookmark download finished" toast.
                            this.readerPageView.refreshBookmarks(message.arg2, 0, 1);
                            this.readerPageView.activity.toastHelper.show(this.readerPageView.activity, "下载书签完成", 0);
                            return;
                        }
                    }
                    return;
                } else if (message.arg2 == -1) {
                    this.readerPageView.readActivity.resultCallback = new RetryListener(this);
                    this.readerPageView.activity.handlePendingAction();
                    return;
                } else if (message.arg2 == -2) {
                    this.readerPageView.activity.toastHelper.show(this.readerPageView.activity, "上传失败，请检查网络", 0);
                    return;
                } else {
                    // Any arg2 other than -1 and -2, including 0, is reported as a finished
                    // upload.
                    this.readerPageView.activity.toastHelper.show(this.readerPageView.activity, "上传书签完成", 0);
                    return;
                }
            case 9:
                JSONObject jSONObject = (JSONObject) message.obj;
                try {
                    // A null payload shows a "load failed, check the network" toast; duration 1 is
                    // Toast.LENGTH_LONG.
                    if (jSONObject == null) {
                        Toast.makeText(this.readerPageView.activity, "加载失败，请检查网络", 1).show();
                        return;
                    }
                    // optInt yields 0 when Result is absent, so a reply without Result counts as
                    // success; any nonzero Result shows the reply's Message text instead.
                    int optInt = jSONObject.optInt("Result");
                    String optString = jSONObject.optString("Message");
                    if (optInt == 0) {
                        // TaskList is stored only when the key exists, but showTasks runs in both
                        // cases.
                        if (jSONObject.has("TaskList")) {
                            ReaderPageView.setTaskList(this.readerPageView, jSONObject.optJSONArray("TaskList"));
                        }
                        ReaderPageView.showTasks(this.readerPageView);
                        return;
                    } else if (optInt != 0) {
                        Toast.makeText(this.readerPageView.activity, optString, 1).show();
                        return;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    // Exceptions from reading the reply or showing tasks are printed only; the
                    // user sees no message.
                    e.printStackTrace();
                    return;
                }
            case 22:
                this.readerPageView.updateReadingState();
                return;
            default:
                return;
        }
    }
}
