package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

final class ChapterClickListener implements AdapterView.OnItemClickListener {
  final BookDirectoryView directoryView;
  
  ChapterClickListener(BookDirectoryView bookDirectoryView) {
    directoryView = bookDirectoryView;
  }
  
  /**
   * The clicked position indexes chapters directly. The directory is saved to the shelf before the
   * reader opens, and the reader gets the book id and the chapter's own id, not the list
   * position.
   */
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ChapterItem chapterItem=(ChapterItem)directoryView.chapters.get(position);
    BookShelfHelper.saveBook(directoryView.bookInfo, directoryView.items, directoryView.chapters, directoryView.activity.app);
    Intent intent = new Intent();
    intent.putExtra("QDBookId", directoryView.bookId);
    intent.putExtra("ChapterId", chapterItem.chapterId);
    intent.setClass(directoryView.activity, TextReadActivity.class);
    directoryView.activity.startActivity(intent);
  }
}
