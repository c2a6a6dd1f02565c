package com.snda.account;

/** Stand-in for the account SDK's settings: keeps the login channel sent with each sign-in. */
public final class SndaAccount
{
  static String channel = "";

  public static void setChannel(String channel)
  {
    SndaAccount.channel = channel;
  }

  public static String getChannel()
  {
    return channel;
  }
}
