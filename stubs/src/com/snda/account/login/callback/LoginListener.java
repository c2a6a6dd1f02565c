package com.snda.account.login.callback;

/** Stand-in for the account SDK's login callback (called on the main thread). */
public interface LoginListener
{
  /** token is what the app keeps as cookie cmfuToken (SettingCmfuToken) / SettingUserToken; it also keys the user's VIP chapter files. */
  void onSuccess(String token);

  /** code -1 wrong account or password, -2 cancelled, -3 no answer from the server. */
  void onFailure(int code, String message);
}
