/*
 * Adapts a JSON array of calendar tasks to a list, where each element is an object whose Msg1,
 * Msg2, Msg3, Status and TaskType fields fill four text views of an inflated calendar_task_item
 * row. A TaskItemViewHolder is cached in each row's tag so that recycled rows skip the view
 * lookups.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader_C151460.R;

import org.json.JSONArray;
import org.json.JSONObject;

final class CalendarTaskAdapter
  extends BaseAdapter
{
  Context context;
  JSONArray items;
  
  public CalendarTaskAdapter(Context context, JSONArray items)
  {
    this.items = items;
    this.context = context;
  }
  
  @Override
  public final int getCount()
  {
    // A null array gives an empty list rather than failing.
    if (this.items != null) {
      return this.items.length();
    }
    return 0;
  }
  
  @Override
  public final Object getItem(int position)
  {
    return this.items.opt(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    // Every row reports id 0, so ids don't distinguish rows.
    return 0L;
  }
  
  @Override
  public final View getView(int position, View view, ViewGroup parent)
  {
    JSONObject item = this.items.optJSONObject(position);
    TaskItemViewHolder holder;
    // A null view means there is no row to recycle, so one is inflated and its text views are
    // cached in a new holder; otherwise the holder set here earlier is read back from the tag.
    if (view == null)
    {
      holder = new TaskItemViewHolder();
      view = LayoutInflater.from(this.context).inflate(R.layout.calendar_task_item, null);
      holder.nameText = ((TextView)view.findViewById(R.id.task_item_name));
      holder.rewardText = ((TextView)view.findViewById(R.id.task_item_reward));
      holder.statusText = ((TextView)view.findViewById(R.id.task_item_status));
      holder.typeText = ((TextView)view.findViewById(R.id.task_item_type));
      view.setTag(holder);
    }
    else
    {
      holder = (TaskItemViewHolder)view.getTag();
    }
    int taskType = item.optInt("TaskType");
    String msg1 = item.optString("Msg1");
    String msg2 = item.optString("Msg2");
    String msg3 = item.optString("Msg3");
    int status = item.optInt("Status");
    holder.nameText.setText(msg1);
    holder.rewardText.setText(msg2);
    // Status 0 wraps Msg3 in a red font tag rendered through Html.fromHtml, and any other status
    // shows it as plain text.
    if (status == 0) {
      holder.statusText.setText(Html.fromHtml("<font color='#cc0000'>" + msg3 + "</font>"));
    } else {
      holder.statusText.setText(msg3);
    }
    holder.typeText.setText(String.valueOf(taskType));
    return view;
  }
}
