/*
 * Wraps the book interaction calls. getInteractData is a GET through the inherited fetchJson.
 * getContent builds ten form pairs and POSTs them through NetworkHelper.post, then parses the text
 * answer as a JSON object. Both return null when the request or the parse fails, and both rely on
 * NetworkHelper.open attaching the stored cookie that marks the signed-in user.
 */
package com.jaltelio.QDReader.book;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.jaltelio.QDReader.http.JsonRequest;

public class BookListRequest extends JsonRequest
{
  public BookListRequest(Context context)
  {
    super(context);
  }

  /** The interaction panel data of a book (tickets, balance, votes), for the signed-in user. */
  public JSONObject getInteractData(int bookId)
  {
    return fetchJson("http://api.reader.example/Interaction/GetInteractData.ashx?BookId=" + bookId, "UTF-8");
  }

  /** An interaction submit (urge cg, donate ds, rate pj, vote yp/tj) for the signed-in user; null when it fails. */
  public JSONObject getContent(int bookId, String action, int count, String message, int type, int amount, int coins, String extra, int sina, int qq)
  {
    // names and values are parallel arrays: the pair at index i joins names[i] to values[i], so
    // both must keep the same length and order.
    String[] names = { "BookId", "Action", "Count", "Message", "Type", "Amount", "Coins", "Extra", "Sina", "Qq" };
    // Each value goes through String.valueOf, so the ints become decimal text and a null message
    // or extra is sent as the text "null".
    Object[] values = { bookId, action, count, message, type, amount, coins, extra, sina, qq };
    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    for (int i = 0; i < names.length; i++)
      params.add(new BasicNameValuePair(names[i], String.valueOf(values[i])));
    try
    {
      // Any exception lands in the catch and gives null: a null answer from post, or an answer
      // that is not a JSON object.
      return new JSONObject(NetworkHelper.post(context, "http://api.reader.example/Interaction/DoInteraction.ashx", params));
    }
    catch (Exception e)
    {
      return null;
    }
  }
}
