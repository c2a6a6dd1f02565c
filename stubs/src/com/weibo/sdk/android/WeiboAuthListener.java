package com.weibo.sdk.android;

import android.os.Bundle;

/** Stand-in for the Sina Weibo SDK's authorisation callback. */
public interface WeiboAuthListener
{
  void onComplete(Bundle values);

  /**
   * The SDK passes a WeiboDialogError, not a String.
   */
  void onError(String message);

  void onCancel();
}
