/*
 * Every HTTP call goes through open(), which may send the request to the host and port set in the
 * system property, sets the timeouts and attaches the stored cookie. request() then does a GET or
 * a POST and collects the answer's bytes. The requestGet and post helpers build form-encoded
 * queries or bodies with encodeForm and decode the answer as UTF-8 text through text(). All
 * failures become null rather than exceptions.
 */
package com.jaltelio.QDReader.book;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltelio.QDReader.support.CookieHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The app's HTTP helper; every request of the app goes through open(). When the system property
 * "qdreader.server" (host:port) is set, each request goes to that host and port instead of the
 * one in its URL: path and query stay, and the URL's host travels in the X-Original-Host header.
 */
public final class NetworkHelper
{
  /**
   * The property is read afresh on each open, so setting or clearing it affects the next request.
   */
  public static final String SERVER_SETTING = "qdreader.server";

  public static boolean isReady(Context context) { return isNetworkAvailable(context); }

  /**
   * Any exception, for example from a missing connectivity service, counts as no network.
   */
  public static boolean isNetworkAvailable(Context context)
  {
    try
    {
      NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      return info != null && info.isConnected();
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public static HttpURLConnection open(String url) throws java.io.IOException
  {
    URL u = new URL(url);
    String server = System.getProperty(SERVER_SETTING);
    HttpURLConnection conn;
    // An empty property counts the same as an absent one, so the URL's own host is used.
    if (server != null && server.length() > 0)
    {
      // getFile keeps the path and query. The scheme is forced to http, and the configured
      // host:port replaces both the host and the port of the original URL.
      conn = (HttpURLConnection)new URL("http://" + server + u.getFile()).openConnection();
      conn.setRequestProperty("X-Original-Host", u.getHost());
    }
    else
      conn = (HttpURLConnection)u.openConnection();
    // Connecting may take up to 15 s and each read may wait up to 30 s; a timeout raises an
    // IOException, which request() turns into null.
    conn.setConnectTimeout(15000);
    conn.setReadTimeout(30000);
    // The cookie goes on every request, the redirected ones too, whenever the helper returns a
    // non-empty value.
    String cookie = CookieHelper.getQidianCookie();
    if (cookie != null && cookie.length() > 0)
      conn.setRequestProperty("Cookie", cookie);
    return conn;
  }

  /** GET, or POST when body is not null; the answer's bytes, or null unless the status is 200. */
  public static byte[] request(String url, byte[] body, String contentType)
  {
    HttpURLConnection conn = null;
    try
    {
      conn = open(url);
      // Whether body is present decides the method. Content-Type is set only for a POST, and the
      // body must be fully written before getResponseCode sends the request.
      if (body != null)
      {
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", contentType);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
      }
      // Every status other than 200 gives null, with no body read, so callers cannot tell an HTTP
      // error from a network failure.
      if (conn.getResponseCode() != 200)
        return null;
      InputStream in = conn.getInputStream();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      int n;
      // Reads in 8 KB chunks until read returns -1 and gathers the whole answer in memory.
      while ((n = in.read(buf)) > 0)
        bytes.write(buf, 0, n);
      in.close();
      return bytes.toByteArray();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      // The connection is released on every path: success, non-200 status, or exception.
      if (conn != null)
        conn.disconnect();
    }
  }

  /**
   * Each element must be a NameValuePair, or the cast throws. Names and values are URL-encoded as
   * UTF-8 and joined with '&', and a null value becomes empty. For example, (a, "x y") and (b,
   * null) give "a=x+y&b=".
   */
  public static String encodeForm(List params)
  {
    StringBuilder sb = new StringBuilder();
    try
    {
      for (Object o : params)
      {
        NameValuePair p = (NameValuePair)o;
        if (sb.length() > 0)
          sb.append('&');
        sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
      }
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      // Every JVM must support UTF-8, so this exception is not expected to be thrown.
      throw new RuntimeException(e);
    }
    return sb.toString();
  }

  /**
   * A null from request() passes through as null, so callers see a single failure value.
   */
  static String text(byte[] bytes)
  {
    try
    {
      return bytes == null ? null : new String(bytes, "UTF-8");
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      return null;
    }
  }

  public static String requestGet(Context context, String url)
  {
    return text(request(url, null, null));
  }

  /** The pairs are added to the URL's query. */
  public static String requestGet(Context context, String url, List params)
  {
    if (params != null && params.size() > 0)
      url = url + (url.indexOf('?') < 0 ? "?" : "&") + encodeForm(params);
    return requestGet(context, url);
  }

  /**
   * Sends the form-encoded pairs as a UTF-8 body, so the request is a POST; the answer text, or
   * null.
   */
  public static String post(Context context, String url, List params)
  {
    try
    {
      return text(request(url, encodeForm(params).getBytes("UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8"));
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      return null;
    }
  }
}
