package com.jaltelio.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the book server: com.sun.net.httpserver on a free loopback port, answering from
 * its own DataSet. The app reaches it through the server setting (system property
 * "qdreader.server" = address()). Each group adds its URLs in ONE class
 * com.jaltelio.stub.server.&lt;Group&gt;Endpoints with `public static void register(BookServer s)`,
 * called here by name. Start command: java -cp ... com.jaltelio.stub.server.BookServer [port]
 */
public final class BookServer
{
  static final String[] GROUPS = { "Net", "Core", "Shelf", "Store", "Reader", "User", "Detail", "Engine", "Pageturn", "Res", "Interact" };

  public final DataSet data = new DataSet();
  private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
  private HttpServer server;
  private ExecutorService executor;

  /** Adds a URL: "/Path/File.ashx" for any host, or "host/Path/File.ashx" for one host; letter case is ignored. */
  public void on(String path, Endpoint endpoint)
  {
    if (endpoints.put(path.toLowerCase(), endpoint) != null)
      throw new IllegalStateException("two endpoints for " + path);
  }

  public static BookServer start(int port) throws Exception
  {
    BookServer s = new BookServer();
    for (String group : GROUPS)
    {
      Class<?> c;
      try
      {
        c = Class.forName("com.jaltelio.stub.server." + group + "Endpoints");
      }
      catch (ClassNotFoundException e)
      {
        continue;
      }
      c.getMethod("register", BookServer.class).invoke(null, s);
    }
    s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    s.executor = Executors.newCachedThreadPool();
    s.server.setExecutor(s.executor);
    final BookServer self = s;
    s.server.createContext("/", new HttpHandler()
    {
      public void handle(HttpExchange exchange)
      {
        self.serve(exchange);
      }
    });
    s.server.start();
    return s;
  }

  public int port()
  {
    return server.getAddress().getPort();
  }

  /** host:port, the value of the app's server setting. */
  public String address()
  {
    return server.getAddress().getAddress().getHostAddress() + ":" + port();
  }

  public void stop()
  {
    server.stop(0);
    executor.shutdownNow();
  }

  void serve(HttpExchange exchange)
  {
    try
    {
      InputStream in = exchange.getRequestBody();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) > 0)
        body.write(buf, 0, n);
      String host = exchange.getRequestHeaders().getFirst("X-Original-Host");
      if (host == null)
        host = "";
      String path = exchange.getRequestURI().getPath();
      Request request = new Request(exchange.getRequestMethod(), host, path, exchange.getRequestURI().getRawQuery(),
          exchange.getRequestHeaders().getFirst("Cookie"), exchange.getRequestHeaders().getFirst("Content-Type"), body.toByteArray(), data);
      Endpoint endpoint = endpoints.get((host + path).toLowerCase());
      if (endpoint == null)
        endpoint = endpoints.get(path.toLowerCase());
      for (Map.Entry<String, Endpoint> e : endpoints.entrySet())
        if (endpoint == null && e.getKey().endsWith("*") && path.toLowerCase().startsWith(e.getKey().substring(0, e.getKey().length() - 1)))
          endpoint = e.getValue();
      Object answer = null;
      if (endpoint != null)
        synchronized (data)
        {
          answer = endpoint.handle(request);
        }
      byte[] bytes;
      String type = "application/json; charset=utf-8";
      if (answer instanceof byte[])
      {
        bytes = (byte[])answer;
        type = "application/octet-stream";
      }
      else
        bytes = answer == null ? new byte[0] : answer.toString().getBytes("UTF-8");
      int status = answer == null && request.status == 200 ? 404 : request.status;
      exchange.getResponseHeaders().set("Content-Type", type);
      exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
      OutputStream out = exchange.getResponseBody();
      out.write(bytes);
      out.close();
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      try
      {
        exchange.sendResponseHeaders(500, -1);
      }
      catch (Exception ignored)
      {
      }
    }
    finally
    {
      exchange.close();
    }
  }

  public static void main(String[] args) throws Exception
  {
    BookServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("BookServer " + s.address() + "  (set -Dqdreader.server=" + s.address() + ")");
  }
}
