/*
 * Holds a ChapterDialogs and a chapter; when run, it calls ChapterDialogs.showRedownloadDialog for
 * that chapter with a fixed message saying the chapter content is empty and should be downloaded
 * again.
 */
package com.jaltelio.QDReader.pagination;

import com.jaltelio.QDReader.model.ChapterItem;

final class EmptyChapterDialogRunnable implements Runnable
{
  final ChapterDialogs dialogs;
  private final ChapterItem chapter;
  
  EmptyChapterDialogRunnable(ChapterDialogs dialogs, ChapterItem chapter)
  {
    this.dialogs = dialogs;
    this.chapter = chapter;
  }
  
  @Override
  public final void run()
  {
    ChapterDialogs.showRedownloadDialog(dialogs, "章节内容为空，请重新下载", chapter);
  }
}
