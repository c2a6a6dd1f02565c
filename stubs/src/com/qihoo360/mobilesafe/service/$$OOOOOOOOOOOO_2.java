package com.qihoo360.mobilesafe.service;

/** Stand-in for the 360 guard SDK's support state. */
public enum $$OOOOOOOOOOOO_2
{
  SUPPORT, UNSUPPORT, UNINSTALLED
}
