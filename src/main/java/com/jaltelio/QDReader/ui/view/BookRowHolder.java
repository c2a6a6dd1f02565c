/*
 * Holds public view fields for a book row and has no logic. Every field starts null until the
 * inflating code assigns it. Because the no-argument constructor is private, code outside the
 * class can only build a holder through the byte-taking one.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the views of one book row so each inflated row is searched only once.
 */
final class BookRowHolder {
  public ImageView addBook;
  
  public TextView author;
  

  public TextView chapter;
  

  public TextView extra;
  

  public LinearLayout lastLayout;
  
  public TextView time;
  
  public ImageView huiIcon;
  public TextView unitCount;
  public TextView unitSaleCount;
  public TextView wordCount;
  public TextView name;
  public TextView index;
  public ImageView cover;

  private BookRowHolder() {}

  /**
   * Constructor used by the adapter. The byte argument is ignored.
   */
  BookRowHolder(byte b) {
    this();
  }
}
