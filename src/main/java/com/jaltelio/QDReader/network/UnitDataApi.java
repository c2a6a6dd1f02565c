/*
 * Asks the server for one unit's chapter data through the inherited fetchJson, decoded as UTF-8.
 */
package com.jaltelio.QDReader.network;

import android.content.Context;

import org.json.JSONObject;

import com.jaltelio.QDReader.http.JsonRequest;

public class UnitDataApi extends JsonRequest
{
  public UnitDataApi(Context context)
  {
    super(context);
  }

  /** The chapters of one unit (volume) of a book: {UnitId, Data:[{ChapterName ...}]}. */
  public JSONObject fetchUnitData(String url, long unitId)
  {
    // 63 is the character code of '?', so "a.aspx" becomes "a.aspx?UnitId=7" and "a.aspx?x=1"
    // becomes "a.aspx?x=1&UnitId=7".
    return fetchJson(url + (url.indexOf(63) < 0 ? "?" : "&") + "UnitId=" + unitId, "UTF-8");
  }
}
