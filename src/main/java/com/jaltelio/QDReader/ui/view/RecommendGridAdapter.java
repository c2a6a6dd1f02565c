/*
 * Feeds the recommendation grid of a BookStoreRecommendView with a fixed number of cells. Each
 * cell shows the Key string of the matching featuredArray entry. Recycled cells reuse a
 * CategoryViewHolder kept as the view tag.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader_C151460.R;

final class RecommendGridAdapter extends BaseAdapter
{
  final BookStoreRecommendView panel;

  private RecommendGridAdapter(BookStoreRecommendView panel)
  {
    this.panel = panel;
  }

  /**
   * The byte argument is ignored and only sets this constructor apart from the private one.
   */
  RecommendGridAdapter(BookStoreRecommendView panel, byte b)
  {
    this(panel);
  }

  public final int getCount()
  {
    // A siteTypeId of 0 gives 10 cells and any other value gives 8, whatever featuredArray's
    // length.
    if (panel.activity.app.siteTypeId == 0)
    {
      return 10;
    }
    return 8;
  }

  public final Object getItem(int position)
  {
    return Integer.valueOf(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View v, ViewGroup parent)
  {
    View vtmp = v;
    CategoryViewHolder holder = null;
    // A null convertView gets a freshly inflated cell with its holder tagged. Otherwise the tag
    // stored at inflate time is reused.
    if (vtmp == null)
    {
      vtmp = panel.inflater.inflate(R.layout.bookstore_recomend_grid_item, null);
      holder = new CategoryViewHolder();
      holder.title = (TextView)vtmp.findViewById(R.id.sortNameText);
      holder.container = (LinearLayout)vtmp.findViewById(R.id.layout);
      vtmp.setTag(holder);
    }
    else {
      holder = (CategoryViewHolder)vtmp.getTag();
    }

    try {
      // Past featuredArray's end, optJSONObject yields null and the exception is caught, so the
      // cell keeps its earlier text.
      if (panel.featuredArray != null)
        holder.title.setText(panel.featuredArray.optJSONObject(position).optString("Key"));
      return vtmp;
    }
    catch (Exception e) {
      e.printStackTrace();
      return vtmp;
    }
  }
}
