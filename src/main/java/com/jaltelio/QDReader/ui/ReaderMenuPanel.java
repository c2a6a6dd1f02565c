/*
 * Bottom-aligned panel holding a four-column GridView filled by MenuItemAdapter; a tapped cell
 * first closes every popup through the host's readerMenu, then runs one HtmlReadActivity action
 * chosen by its position. The constructor casts its Context to HtmlReadActivity, so only that
 * activity can build the panel.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.view.Gravity;

import com.jaltelio.QDReader_C151460.R;

/**
 * Four-column menu grid. The click index must follow the adapter's item order.
 */
public final class ReaderMenuPanel extends LinearLayout
  implements AdapterView.OnItemClickListener
{
  HtmlReadActivity activity;
  public GridView grid;
  public MenuItemAdapter adapter;

  public ReaderMenuPanel(Context context)
  {
    super(context);
    this.activity = ((HtmlReadActivity)context);
    // Focusable in touch mode so that the panel can take the key events dispatchKeyEvent handles.
    setFocusableInTouchMode(true);
    // The grid sits at the bottom.
    setGravity(Gravity.BOTTOM);
    this.grid = new GridView(context);
    this.grid.setNumColumns(4);
    this.grid.setBackgroundResource(R.drawable.box2);
    // An alpha of 240 out of 255 leaves the grid background nearly opaque.
    this.grid.getBackground().setAlpha(240);
    this.adapter = new MenuItemAdapter(this, this.activity);
    this.grid.setAdapter(this.adapter);
    this.grid.setHorizontalScrollBarEnabled(false);
    this.grid.setVerticalScrollBarEnabled(false);
    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(5, 5, 5, 5);
    addView(this.grid, layoutParams);
    this.grid.setOnItemClickListener(this);
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int index, long id)
  {
    // The menu hides before any action runs, so an unmatched index still closes it.
    this.activity.readerMenu.dismissAllPopups();
    // Positions 0 to 7 map to bookmark, contents, back, next chapter, first page, orientation,
    // more and exit.
    switch (index)
    {
    case 0:
      this.activity.saveBookmark();
      break;
    case 1:
      this.activity.parseDirectory();
      break;
    case 2:
      this.activity.goBackPage();
      break;
    case 3:
      this.activity.goToNextChapter();
      break;
    case 4:
      this.activity.loadCurrentChapter();
      break;
    case 5:
      this.activity.toggleOrientation();
      break;
    case 6:
      this.activity.openMore();
      break;
    case 7:
      this.activity.returnToMain();
      break;
    default:
      break;
    }
  }

  @Override
  public final boolean dispatchKeyEvent(KeyEvent event)
  {
    // 82 is KEYCODE_MENU. Both its down and up events are consumed; other keys return false.
    if (event.getKeyCode() == 82)
    {
      // The menu hides on any action other than ACTION_UP.
      if (event.getAction() != 1)
        this.activity.readerMenu.dismissAllPopups();
      return true;
    }
    // Other keys are not passed to super, so the grid never receives them.
    return false;
  }
}
