/*
 * Posts one feedback entry as three form pairs through NetworkHelper.post and parses the answer
 * text as a JSON object. It returns null when the post fails, the answer is missing, or the answer
 * is not a JSON object.
 */
package com.jaltelio.QDReader.component;

import android.content.Context;

import com.jaltelio.QDReader.book.NetworkHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.jaltelio.QDReader.http.JsonRequest;

public class FeedbackApi extends JsonRequest
{
  public FeedbackApi(Context context)
  {
    super(context);
  }

  /** Sends one feedback: title, and tag = content||contact;device info, with the user's token (SettingUserToken). {Result, Message}. */
  public JSONObject submit(String title, String tag, String userToken)
  {
    // The pairs go out in this order: title, tag, token.
    ArrayList params = new ArrayList();
    params.add(new BasicNameValuePair("title", title));
    params.add(new BasicNameValuePair("tag", tag));
    params.add(new BasicNameValuePair("token", userToken));
    try
    {
      // post returns null on failure, and the JSONObject constructor then throws; the catch turns
      // both that and a parse error into null.
      return new JSONObject(NetworkHelper.post(context, "http://api.reader.example/api/SubmitFeedback.ashx", params));
    }
    catch (Exception e)
    {
      return null;
    }
  }
}
