package com.jaltelio.QDReader.book;

import android.content.Context;

import org.json.JSONObject;

import com.jaltelio.QDReader.http.JsonRequest;

public class ActivityHelper extends JsonRequest
{
  public ActivityHelper(Context context)
  {
    super(context);
  }

  /** The signed-in user's centre data (nickname, balance, tickets, bag ...). */
  public JSONObject getUserInfo()
  {
    return fetchJson("http://me.reader.example/api/GetUserInfo.ashx", "UTF-8");
  }
}
