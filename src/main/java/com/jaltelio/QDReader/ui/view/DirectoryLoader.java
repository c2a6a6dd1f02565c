/*
 * Fetches the chapter list off the main thread and stores the results in the directory view's
 * fields. It then signals DirectoryHandler with message code 1. arg1 is 0 only when the request
 * succeeded and reading the results threw nothing; otherwise it is -1.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import com.jaltelio.QDReader.network.BookApiRequest;
import com.jaltelio.QDReader.model.ChapterGroup;

import java.util.ArrayList;
import java.util.Arrays;

final class DirectoryLoader implements Runnable {
  final BookDirectoryView directoryView;
  
  DirectoryLoader(BookDirectoryView bookDirectoryView) {
    directoryView = bookDirectoryView;
  }
  
  public final void run() {
    BookApiRequest request = new BookApiRequest(directoryView.activity.app, directoryView.bookId);
    boolean success = request.requestChapterList(0, 1);
    Message msg = new Message();
    msg.what = 1;
    try {
      if (success) {
        directoryView.chapters = new ArrayList(Arrays.asList(request.getChapters()));
        directoryView.items = request.getVolumes();
        directoryView.volumes = request.getVolumes();
        // The free-volume entry is put at index 0 only when the request returned at least one
        // volume, so an empty volume list stays empty.
        if (directoryView.volumes.size() > 0) {
          // Leading entry for the free part of the book
          ChapterGroup freeVolume = new ChapterGroup();
          freeVolume.volumeCode="0";
          freeVolume.volumeName="免费分册";
          directoryView.volumes.add(0, freeVolume);
        } 
        directoryView.bookInfo = request.parseBookInfo();
        msg.arg1 = 0;
      } else {
        msg.arg1 = -1;
      } 
    } catch (Exception e) {
      msg.arg1 = -1;
    } 
    // Sent on failure too, so the handler always hides the loading panel.
    directoryView.handler.sendMessage(msg);
  }
}
