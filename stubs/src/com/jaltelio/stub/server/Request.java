package com.jaltelio.stub.server;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** A request to the stand-in: host the app meant, path, query and form fields, cookies, body. */
public final class Request
{
  public final String method;
  public final String host;
  public final String path;
  public final Map<String, String> params = new HashMap<String, String>();
  public final Map<String, String> cookies = new HashMap<String, String>();
  public final byte[] body;
  /** multipart/form-data file parts by field name (their text fields are in params) */
  public final Map<String, byte[]> files = new HashMap<String, byte[]>();
  public final DataSet data;
  /** An endpoint may set another status (403, 404, ...). */
  public int status = 200;

  Request(String method, String host, String path, String query, String cookie, String contentType, byte[] body, DataSet data)
  {
    this.method = method;
    this.host = host;
    this.path = path;
    this.body = body;
    this.data = data;
    parse(query);
    if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
      parse(new String(body, java.nio.charset.StandardCharsets.UTF_8));
    if (contentType != null && contentType.startsWith("multipart/form-data") && contentType.indexOf("boundary=") > 0)
      parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9));
    if (cookie != null)
      for (String part : cookie.split(";"))
      {
        int eq = part.indexOf('=');
        if (eq > 0)
          cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
      }
  }

  private void parseMultipart(String boundary)
  {
    String all = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
    for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary)))
    {
      int head = part.indexOf("\r\n\r\n");
      int name = part.indexOf("name=\"");
      if (head < 0 || name < 0 || name > head)
        continue;
      String field = part.substring(name + 6, part.indexOf('"', name + 6));
      String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
      byte[] bytes = content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
      if (part.substring(0, head).indexOf("filename=") >= 0)
        files.put(field, bytes);
      else
        params.put(field.toLowerCase(), new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
    }
  }

  private void parse(String query)
  {
    if (query == null)
      return;
    for (String pair : query.split("&"))
    {
      int eq = pair.indexOf('=');
      if (eq <= 0)
        continue;
      try
      {
        params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8").toLowerCase(), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
      catch (java.io.UnsupportedEncodingException e)
      {
        throw new RuntimeException(e);
      }
    }
  }

  /** A query or form field; names match in any letter case. */
  public String param(String name)
  {
    return params.get(name.toLowerCase());
  }

  public String param(String name, String def)
  {
    String v = param(name);
    return v == null ? def : v;
  }

  public int intParam(String name, int def)
  {
    try
    {
      return Integer.parseInt(param(name).trim());
    }
    catch (Exception e)
    {
      return def;
    }
  }

  public long longParam(String name, long def)
  {
    try
    {
      return Long.parseLong(param(name).trim());
    }
    catch (Exception e)
    {
      return def;
    }
  }

  /** The signed-in user: the cmfuToken cookie, else a token field; null for a guest. */
  public DataSet.User user()
  {
    String token = cookies.get("cmfuToken");
    if (token == null)
      token = param("token");
    return data.userByToken(token);
  }
}
