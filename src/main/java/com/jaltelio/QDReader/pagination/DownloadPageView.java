/*
 * Lets callers ask the renderer for its current chapter, test a touch point against a chapter and
 * check whether a chapter can be praised.
 */
package com.jaltelio.QDReader.pagination;

import android.graphics.PointF;

import com.jaltelio.QDReader.model.ChapterItem;

/** The reader page's view of the online (qd) renderer, ChapterErrorHandler. */
public interface DownloadPageView {
    ChapterItem getCurrentChapterItem();

    boolean isClickOnChapter(PointF point);

    boolean isPraisable(ChapterItem chapter);
}
