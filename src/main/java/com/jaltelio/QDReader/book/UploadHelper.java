/*
 * Uploads a head picture. checkUpload asks through the inherited fetchJson whether a change is
 * allowed. upload builds a multipart/form-data body in memory: one part per form pair, then the
 * file as the "file" part, then the closing delimiter. It sends the body through
 * NetworkHelper.request and parses the answer as a JSON object. Any failure while reading, sending
 * or parsing gives null.
 */
package com.jaltelio.QDReader.book;

import android.content.Context;

import com.jaltelio.QDReader.http.JsonRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class UploadHelper extends JsonRequest
{
  /**
   * The same constant opens each part, closes the body and is named in the Content-Type, so all
   * three must match.
   */
  static final String BOUNDARY = "----UploadBoundary7d4a6d158c9";

  public UploadHelper(Context context)
  {
    super(context);
  }

  /** May this user change the picture: {Result (0 yes), Message}. */
  public JSONObject checkUpload()
  {
    return fetchJson("http://me.reader.example/api/CheckUploadHeadImage.ashx", "UTF-8");
  }

  /** Sends the pairs and the picture at filePath (part "file") as multipart/form-data; {Result, Message}. */
  public JSONObject upload(List params, String filePath)
  {
    try
    {
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      for (Object o : params)
      {
        NameValuePair p = (NameValuePair)o;
        // A pair named "file" is skipped so that the picture is the only part of that name.
        if (!"file".equals(p.getName()))
          body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.getName() + "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes("UTF-8"));
      }
      File file = new File(filePath);
      // The part is always labelled image/jpeg, whatever the file holds; the filename is the
      // file's last path segment.
      body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
          + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
      FileInputStream in = new FileInputStream(file);
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) > 0)
        body.write(buf, 0, n);
      in.close();
      // The closing delimiter carries a trailing "--", and the CRLF before it ends the file bytes.
      body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
      // The whole body, the picture included, is held in memory before it is sent.
      byte[] answer = NetworkHelper.request("http://me.reader.example/api/UploadHeadImage.ashx", body.toByteArray(), "multipart/form-data; boundary=" + BOUNDARY);
      return answer == null ? null : new JSONObject(new String(answer, "UTF-8"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }
}
