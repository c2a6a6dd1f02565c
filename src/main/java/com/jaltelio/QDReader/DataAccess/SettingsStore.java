package com.jaltelio.QDReader.DataAccess;

public class SettingsStore
{
}
