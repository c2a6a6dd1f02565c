package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import com.jaltelio.QDReader.network.BookApiRequest;
import com.jaltelio.QDReader.model.ChapterGroup;

import java.util.ArrayList;
import java.util.Arrays;

final class DirectoryLoader implements Runnable {
  final BookDirectoryView directoryView;
  
  DirectoryLoader(BookDirectoryView paramBookDirectoryView) {
    directoryView = paramBookDirectoryView;
  }
  
  /**
   * Runs off the UI thread and writes results straight into the view's fields. It always posts
   * message 1, with arg1 0 on success and -1 on a failed request or any exception.
   */
  public final void run() {
    BookApiRequest localBookApiRequest = new BookApiRequest(directoryView.activity.app, directoryView.bookId);
    boolean bool = localBookApiRequest.requestChapterList(0, 1);
    Message localMessage = new Message();
    localMessage.what = 1;
    try {
      if (bool) {
        // Copied into an ArrayList because the list returned by Arrays.asList cannot grow or
        // shrink.
        directoryView.chapters = new ArrayList(Arrays.asList(localBookApiRequest.getChapters()));
        directoryView.items = localBookApiRequest.getVolumes();
        directoryView.volumes = localBookApiRequest.getVolumes();
        // The free volume is added only when the book has volumes. It always goes first, with id
        // 0.
        if (directoryView.volumes.size() > 0) {
          // Leading entry for the free part of the book
          ChapterGroup localFreeVolumeItem = new ChapterGroup();
          localFreeVolumeItem.volumeCode="0";
          localFreeVolumeItem.volumeName="免费分册";
          directoryView.volumes.add(0, localFreeVolumeItem);
        } 
        directoryView.bookInfo = localBookApiRequest.parseBookInfo();
        localMessage.arg1 = 0;
      } else {
        localMessage.arg1 = -1;
      } 
    } catch (Exception localException) {
      localMessage.arg1 = -1;
    } 
    directoryView.handler.sendMessage(localMessage);
  }
}
