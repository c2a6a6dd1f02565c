/*
 * Holds only a reference to the reading activity it was made for, with no behaviour of its own.
 */
package com.jaltelio.QDReader.support;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/**
 * The renderer's praise helper, made once praise is enabled for the book being read.
 */
public class PraiseHelper
{
  final TextReadActivity activity;

  public PraiseHelper(TextReadActivity activity)
  {
    this.activity = activity;
  }
}
