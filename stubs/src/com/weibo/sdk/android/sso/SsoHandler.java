package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

/** Stand-in for the Sina Weibo SSO login: there is no Weibo client here, so it answers "not authorised". */
public final class SsoHandler
{
  public SsoHandler(Activity activity, Weibo weibo)
  {
  }

  /**
   * Calls onError at once, unlike the SDK, which starts a login.
   */
  public void authorize(WeiboAuthListener listener)
  {
    listener.onError("未授权");
  }

  public void authorizeCallBack(int requestCode, int resultCode, Intent data)
  {
  }
}
