package com.weibo.sdk.android;

/** Stand-in for the Sina Weibo SDK's app handle; sharing is never authorised here. */
public final class Weibo
{
  public final String appKey;
  public final String redirectUrl;

  private Weibo(String appKey, String redirectUrl)
  {
    this.appKey = appKey;
    this.redirectUrl = redirectUrl;
  }

  /**
   * Each call builds a new object, unlike the SDK's shared instance.
   */
  public static Weibo getInstance(String appKey, String redirectUrl)
  {
    return new Weibo(appKey, redirectUrl);
  }
}
