/*
 * Fetches the recommended-books reply through the inherited fetchJson and unwraps its Data array.
 */
package com.jaltelio.QDReader.support;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jaltelio.QDReader.http.JsonRequest;

public class RecommendRequest extends JsonRequest
{
  public RecommendRequest(Context context)
  {
    super(context);
  }

  /** The books the shelf recommends to a new reader, or null. */
  public JSONArray getRecommendBooks()
  {
    JSONObject json = fetchJson("http://api.reader.example/api/GetRecommendBooks.ashx", "UTF-8");
    // Null when fetchJson gave null or Result is not 0, a missing Result reading as -1; otherwise
    // Data, itself null if absent.
    return json == null || json.optInt("Result", -1) != 0 ? null : json.optJSONArray("Data");
  }
}
