/*
 * Applies a page of book results, sent as what 1 with the JSON reply in obj, to a
 * BookStoreBookListView. It swaps the visibility of the first two content children, resets the
 * footer text, appends each Data element to the owner's booksArray, and refreshes the list. A
 * reply whose Result is not 0, or one that fails to parse, shows a toast instead.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

final class MoreListHandler
  extends Handler
{
  final BookStoreBookListView owner;
  
  MoreListHandler(BookStoreBookListView owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1: 
      this.owner.contentView.getChildAt(0).setVisibility(View.GONE);
      this.owner.contentView.getChildAt(1).setVisibility(View.VISIBLE);
      if (this.owner.footerName != null) {
        this.owner.footerName.setText("点击加载更多");
      }
      this.owner.jsonData = ((JSONObject)message.obj);
      try
      {
        if (this.owner.booksArray == null) {
          this.owner.booksArray = new JSONArray();
        }
        // arg1 == 1 starts from an empty array unless loadingMore is set. Other pages append.
        if ((message.arg1 == 1) && (!this.owner.loadingMore)) {
          this.owner.booksArray = new JSONArray();
        }
        // A null reply also counts as a failure, while a success with no Data key still refreshes
        // and leaves the array as it was.
        if ((this.owner.jsonData != null) && (this.owner.jsonData.getInt("Result") == 0))
        {
          if (this.owner.jsonData.has("Data"))
          {
            for (int i = 0; i < this.owner.jsonData.getJSONArray("Data").length(); i++) {
              this.owner.booksArray.put(this.owner.jsonData.getJSONArray("Data").getJSONObject(i));
            }
          }
          this.owner.refreshList();
          break;
        }
        Toast.makeText(this.owner.activity, "加载失败，请检查网络", 1).show();
        // On failure, the list refreshes only while the owner's isFinished flag is false.
        if (!this.owner.isFinished) {
          this.owner.refreshList();
        }
        break;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Toast.makeText(this.owner.activity, "加载失败，请检查网络", 1).show();
        break;
      }
    default: 
      break;
    }
  }
}
