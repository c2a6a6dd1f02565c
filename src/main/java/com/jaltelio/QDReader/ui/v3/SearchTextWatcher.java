/*
 * Watches SearchMainActivity's keyword box and sets the search button label on every change,
 * including programmatic setText calls; the before and after callbacks do nothing.
 */
package com.jaltelio.QDReader.ui.v3;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher
  implements TextWatcher
{
  final SearchMainActivity activity;

  SearchTextWatcher(SearchMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable s)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  /**
   * Reads the whole box through keywordEdit instead of using the changed range in s, so it always
   * sees the current full text.
   */
  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // The button label is the same whether the input is empty or not.
    String str = this.activity.keywordEdit.getText().toString();
    if (str.equals(""))
    {
      this.activity.searchButton.setText("搜索");
      return;
    }
    this.activity.searchButton.setText("搜索");
  }
}
