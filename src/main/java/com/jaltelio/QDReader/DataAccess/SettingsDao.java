package com.jaltelio.QDReader.DataAccess;

public class SettingsDao
{
}
