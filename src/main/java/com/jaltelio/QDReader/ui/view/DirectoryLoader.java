package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import com.jaltelio.QDReader.book.BookApiRequest;
import com.jaltelio.QDReader.model.FreeVolumeItem;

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
    boolean bool = localBookApiRequest.loadDirectory(0, 0);
    Message localMessage = new Message();
    localMessage.what = 1;
    try {
      if (bool) {
        // Copied into an ArrayList because the list returned by Arrays.asList cannot grow or
        // shrink.
        directoryView.chapters = new ArrayList(Arrays.asList(localBookApiRequest.getChapters()));
        directoryView.items = localBookApiRequest.getGroups();
        directoryView.volumes = localBookApiRequest.getVolumes();
        // The free volume is added only when the book has volumes. It always goes first, with id
        // 0.
        if (directoryView.volumes.size() > 0) {
          // Leading entry for the free part of the book
          FreeVolumeItem localFreeVolumeItem = new FreeVolumeItem();
          localFreeVolumeItem.volumeId=0L;
          localFreeVolumeItem.name="免费分册";
          directoryView.volumes.add(0, localFreeVolumeItem);
        } 
        directoryView.bookInfo = localBookApiRequest.getBookInfo();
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
