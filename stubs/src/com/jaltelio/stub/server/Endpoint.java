package com.jaltelio.stub.server;

/** One URL of the book-server stand-in. The answer: JSONObject/JSONArray/String (UTF-8), byte[], or null (404). */
public interface Endpoint
{
  Object handle(Request request) throws Exception;
}
