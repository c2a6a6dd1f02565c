package com.jaltelio.QDReader.support;

public class NoticeConfig
{
}
