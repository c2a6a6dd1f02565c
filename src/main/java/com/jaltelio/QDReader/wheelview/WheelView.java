/*
 * A one-column picker drawn straight onto the canvas from a NumericWheelAdapter. The view is
 * always three rows tall. onDraw paints the previous, current and next labels, and onTouchEvent
 * turns vertical drags into whole-row steps for setCurrentItem, which wraps the index when cyclic
 * and clamps it otherwise. Callers read the selection through getCurrentItem.
 */
package com.jaltelio.QDReader.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical picker: the current item sits in the middle with one neighbour above and below;
 * dragging up or down by one row height moves one item.
 */
public class WheelView extends View
{
  /**
   * In sp; a change shows only at the next measure and draw, since setting it triggers neither.
   */
  public int textSize = 16;
  private NumericWheelAdapter adapter;
  private boolean cyclic;
  private int currentItem;
  private float lastY;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public WheelView(Context context)
  {
    super(context);
  }

  public WheelView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void setViewAdapter(NumericWheelAdapter adapter)
  {
    this.adapter = adapter;
    invalidate();
  }

  public void enableCyclic()
  {
    cyclic = true;
  }

  public int getCurrentItem()
  {
    return currentItem;
  }

  public void setCurrentItem(int index)
  {
    // Does nothing without an adapter or items, so the modulo below never divides by zero.
    int count = adapter == null ? 0 : adapter.getItemsCount();
    if (count == 0)
      return;
    if (cyclic)
      index = (index % count + count) % count;
    else
      index = Math.max(0, Math.min(count - 1, index));
    currentItem = index;
    invalidate();
  }

  private float rowHeight()
  {
    // A row is 1.6 times the text size in pixels: 16 sp at scaledDensity 2 gives 32 px text and
    // 51.2 px rows.
    return textSize * getResources().getDisplayMetrics().scaledDensity * 1.6F;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The height spec is ignored: always three rows, for example (int)(51.2 * 3) = 153 px.
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int)(rowHeight() * 3));
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    if (adapter == null)
      return;
    float row = rowHeight();
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
    int count = adapter.getItemsCount();
    for (int i = -1; i <= 1; i++)
    {
      int index = currentItem + i;
      if (cyclic)
        index = (index % count + count) % count;
      else if (index < 0 || index >= count)
        continue;
      paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
      // The baseline sits 0.7 of a row below the row's top; i = -1 is the top row and i = 0 the
      // middle one.
      canvas.drawText(adapter.getItemText(index), getWidth() / 2F, row * (i + 1) + row * 0.7F, paint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      lastY = event.getY();
    }
    else if (event.getAction() == MotionEvent.ACTION_MOVE)
    {
      // Dragging up (finger now above lastY) moves to higher items; the cast truncates, so a drag
      // of 1.5 rows gives one step.
      int steps = (int)((lastY - event.getY()) / rowHeight());
      if (steps != 0)
      {
        setCurrentItem(currentItem + steps);
        // Only the consumed rows are taken off lastY, so the leftover half row counts toward the
        // next step.
        lastY -= steps * rowHeight();
      }
    }
    // Always consumes the event; returning false for the down would stop the moves from arriving.
    return true;
  }
}
