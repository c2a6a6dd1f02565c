/*
 * Runs the book action for a tapped bookshelf entry. When the entry's type is -100, it also saves
 * SettingShowTryReadNotice as "0", clears tryReadVisible and refreshes the shelf adapter so the
 * change shows.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookItem;

final class TryReadItemClickListener
  implements AdapterView.OnItemClickListener
{
  final BookShelfView bookShelfView;

  TryReadItemClickListener(BookShelfView bookshelfview)
  {
    this.bookShelfView = bookshelfview;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Rejects a null list and positions at or past its size, so taps on extra rows do nothing.
    if ((this.bookShelfView.bookList != null) && (this.bookShelfView.bookList.size() > 0) && (position < this.bookShelfView.bookList.size()))
    {
      BookItem bookItem = (BookItem)this.bookShelfView.bookList.get(position);
      // The action runs before the setting is cleared, so the tapped -100 entry is still handled
      // this once.
      this.bookShelfView.activity.runBookAction(bookItem);
      if (bookItem.type == -100)
      {
        SettingAccess.putSetting(this.bookShelfView.activity.getDataAccess(), "SettingShowTryReadNotice", "0");
        this.bookShelfView.tryReadVisible = false;
        BookShelfView.getBookShelfAdapter(this.bookShelfView).notifyDataSetChanged();
      }
    }
  }
}
