/*
 * Both fields start as null, unlike the "" defaults of the other models.
 */
package com.jaltelio.QDReader.model;

/** A key/value setting of the setting table. */
public class SettingItem {
    public String key;
    public String value;
}
