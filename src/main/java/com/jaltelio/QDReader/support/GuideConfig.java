package com.jaltelio.QDReader.support;

public class GuideConfig
{
}
