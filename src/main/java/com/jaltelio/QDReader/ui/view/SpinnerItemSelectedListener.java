/*
 * Reacts to spinner selections for a BookListHolderOwner. After the first callback, each selection
 * starts a new thread running a SpinnerSelectTask with the chosen position. Both static accessors
 * return that owner.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final BookListHolderOwner host;
  /**
   * Stays false only until the first callback. It is never reset, so every later selection starts
   * its own thread.
   */
  private boolean initialized;

  SpinnerItemSelectedListener(BookListHolderOwner host)
  {
    this.host = host;
    this.initialized = false;
  }

  static BookListHolderOwner getHost(SpinnerItemSelectedListener listener)
  {
    return listener.host;
  }

  static BookListHolderOwner getOwner(SpinnerItemSelectedListener listener) { return listener.host; }

  public final void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    // the first callback comes from the initial selection and is skipped
    if (this.initialized)
      new Thread(new SpinnerSelectTask(this, position)).start();
    this.initialized = true;
  }

  public final void onNothingSelected(AdapterView parent)
  {
  }
}
