/*
 * Supplies WheelView's item count and labels. The count is max + 1, so both 0 and max are items.
 * With format "%02d", item 5 reads 05; without a format it reads 5.
 */
package com.jaltelio.QDReader.wheelview;

/**
 * Items 0..max, item n showing the number n in the given format.
 */
public class NumericWheelAdapter
{
  private final int max;
  private final String format;

  public NumericWheelAdapter(int max)
  {
    this(max, null);
  }

  public NumericWheelAdapter(int max, String format)
  {
    this.max = max;
    this.format = format;
  }

  public int getItemsCount()
  {
    return max + 1;
  }

  public String getItemText(int index)
  {
    return format != null ? String.format(format, index) : Integer.toString(index);
  }
}
