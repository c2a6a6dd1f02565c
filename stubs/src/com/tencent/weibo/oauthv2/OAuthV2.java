package com.tencent.weibo.oauthv2;

import java.io.Serializable;

/** Stand-in for the Tencent Weibo OAuth 2 state: never authorised (status 1). */
public class OAuthV2 implements Serializable
{
  private int status = 1;

  /** 0 authorised, else not. */
  public int getStatus()
  {
    return status;
  }
}
