/*
 * Changes per-book reader settings for the TextReadActivity it was built with: the open book's
 * update-notify flag, plus a scroll-mode check on the reader page. Each change to the flag updates
 * the in-memory book, shows a toast, reports an event through trackEvent and stores the new value
 * through the activity's data access.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

public final class ReaderSettings
{
    TextReadActivity activity;

    public ReaderSettings(Context context)
    {
        // The context must be a TextReadActivity; any other context throws ClassCastException
        // here.
        activity = (TextReadActivity)context;
    }

    public final void toggleUpdateNotify()
    {
        // With no open book nothing happens; a book whose id is above 50000000 only gets a toast
        // and keeps its flag.
        if(activity.bookItem != null)
            if(activity.bookItem.bookId > 50000000)
            {
                activity.toast.show(activity, "\u6B64\u4E66\u6682\u4E0D\u652F\u6301\u8BE5\u529F\u80FD", 1);
            } else
            {
                // Only 0 counts as off, so any other value is reset to 0. The value is stored
                // under localBookId, not bookId.
                if(activity.bookItem.updateNotify == 0)
                {
                    activity.bookItem.updateNotify = 1;
                    activity.toast.show(activity, "\u8BBE\u7F6E\u66F4\u65B0\u63D0\u9192\u6210\u529F\uFF0C\u60A8\u53EF\u4EE5\u5728\u66F4\u591A\u8BBE\u7F6E\u4E2D\u53D6\u6D88", 1);
                    activity.trackEvent("TextReadView", String.valueOf(activity.bookItem.bookId), "", "SetUpdateNotify", String.valueOf(activity.bookItem.bookId), "");
                    activity.getDataAccess().setUpdateNotify(activity.bookItem.localBookId, activity.bookItem.updateNotify);
                } else
                {
                    activity.bookItem.updateNotify = 0;
                    activity.toast.show(activity, "\u53D6\u6D88\u66F4\u65B0\u63D0\u9192\u6210\u529F", 1);
                    activity.trackEvent("TextReadView", String.valueOf(activity.bookItem.bookId), "", "CancelUpdateNotify", String.valueOf(activity.bookItem.bookId), "");
                    activity.getDataAccess().setUpdateNotify(activity.bookItem.localBookId, activity.bookItem.updateNotify);
                }
            }
    }

    public final void enableUpdateNotify()
    {
        // Unlike toggleUpdateNotify, this only switches the flag on and skips the book-id limit.
        // It does nothing when the flag is already non-zero.
        if(activity.bookItem != null && activity.bookItem.updateNotify == 0)
        {
            activity.bookItem.updateNotify = 1;
            activity.toast.show(activity, "\u8BBE\u7F6E\u66F4\u65B0\u63D0\u9192\u6210\u529F\uFF0C\u60A8\u53EF\u4EE5\u5728\u66F4\u591A\u8BBE\u7F6E\u4E2D\u53D6\u6D88", 1);
            activity.trackEvent("TextReadView", String.valueOf(activity.bookItem.bookId), "", "SetUpdateNotify", String.valueOf(activity.bookItem.bookId), "");
            activity.getDataAccess().setUpdateNotify(activity.bookItem.localBookId, activity.bookItem.updateNotify);
        }
    }

    /**
     * The renderers page vertically (scroll mode) when the reader shows the scroll view (mode 6).
     */
    public final boolean isVerticalMode()
    {
        // Returns false while the activity has no reader page.
        return activity.readerPage != null && activity.readerPage.isScrollMode();
    }
}
