/*
 * Reacts to results posted for a BuyChapterPanel, chosen by message.what. Code 3 closes the
 * progress dialog, then either toasts obj or reloads data on the activity according to arg1. Code
 * 4 hides the loading view and parses a chapter-list JSON reply. Code 5 checks another JSON reply,
 * and code 6 closes the dialog and toasts obj. In the JSON replies, a Result of 0 means success,
 * and otherwise the Message field holds the text to show.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class ChapterListHandler
  extends Handler
{
  final BuyChapterPanel chapterView;
  
  ChapterListHandler(BuyChapterPanel chapterView)
  {
    this.chapterView = chapterView;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 3: 
    {
      // The dialog is dismissed only while it is showing and the activity is not finishing.
      if ((this.chapterView.progressDialog != null) && (this.chapterView.progressDialog.isShowing()) && (!this.chapterView.activity.isFinishing())) {
        this.chapterView.progressDialog.dismiss();
      }
      // This list holds only the activity's current chapterId and is passed to loadData for arg1
      // values 0 and 1.
      ArrayList list = new ArrayList();
      list.add(Integer.valueOf(this.chapterView.activity.chapterId));
      switch (message.arg1)
      {
      case -5: 
        if (message.obj != null) {
          this.chapterView.activity.showToast(message.obj.toString(), false);
        }
        break;
      // Among the error codes -5 to -1, only -4 passes true to showToast, and each one toasts obj
      // only when it is non-null.
      case -4: 
        if (message.obj != null) {
          this.chapterView.activity.showToast(message.obj.toString(), true);
        }
        break;
      case -3: 
        if (message.obj != null) {
          this.chapterView.activity.showToast(message.obj.toString(), false);
        }
        break;
      case -2: 
        if (message.obj != null) {
          this.chapterView.activity.showToast(message.obj.toString(), false);
        }
        break;
      case -1: 
        if (message.obj != null) {
          this.chapterView.activity.showToast(message.obj.toString(), false);
        }
        break;
      case 0: 
        this.chapterView.activity.loadData(0, 0, list);
        break;
      case 1: 
        this.chapterView.activity.loadData(0, 0, list);
        break;
      case 2: 
      {
        // For arg1 2, arg2 picks the loadData call: 1 passes nothing extra, 2 passes obj as an
        // Integer, and 3 passes obj as an ArrayList. Any other value does nothing, and obj must be
        // of the matching type or the cast throws.
        int type = message.arg2;
        if (type == 1)
        {
          this.chapterView.activity.loadData(type, 0, null);
          break;
        }
        if (type == 2)
        {
          this.chapterView.activity.loadData(type, ((Integer)message.obj).intValue(), null);
          break;
        }
        if (type == 3) {
          this.chapterView.activity.loadData(type, 0, (ArrayList)message.obj);
        }
        break;
      }
      default: 
        break;
      }
      break;
    }
    case 4: 
    {
      this.chapterView.activity.loadingView.setVisibility(View.GONE);
      // A null obj shows a fixed toast and stops.
      if (message.obj == null)
      {
        this.chapterView.activity.showToast("网络连接失败,请检查网络", false);
        break;
      }
      JSONObject json = (JSONObject)message.obj;
      String logText = "vip章节列表:" + json;
      int result;
      try
      {
        // A reply without an integer Result throws here, so an error toast is shown instead of the
        // list.
        result = json.getInt("Result");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        this.chapterView.activity.showToast("获取章节信息出错", false);
        break;
      }
      if (result == 0)
      {
        BuyChapterPanel.handleChapterList(this.chapterView, json);
        break;
      }
      this.chapterView.showError(json.optString("Message"));
      break;
    }
    case 5: 
    {
      if (message.obj == null)
      {
        this.chapterView.activity.showToast("网络连接失败,请检查网络", false);
        break;
      }
      JSONObject json = (JSONObject)message.obj;
      String text;
      try
      {
        int result = json.getInt("Result");
        text = json.getString("Message");
        // On Result 0 nothing is shown, and otherwise the reply's Message is toasted; a missing
        // Result or Message drops into the catch.
        if (result == 0) {
          break;
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        this.chapterView.activity.showToast("设置自动订阅出错", false);
        break;
      }
      this.chapterView.activity.showToast(text, false);
      break;
    }
    case 6: 
      // Unlike case 3, this dismisses without checking whether the activity is finishing.
      if ((this.chapterView.progressDialog != null) && (this.chapterView.progressDialog.isShowing())) {
        this.chapterView.progressDialog.dismiss();
      }
      if (message.obj != null) {
        this.chapterView.activity.showToast(message.obj.toString(), false);
      }
      break;
    default: 
      break;
    }
  }
}
