/*
 * Holds one push; type decides whether key and value are read as a notification target or as a
 * setting pair.
 */
package com.jaltelio.QDReader.model;

/** A server push: type 1 notification (key url/urlsystem/goto or a message), type 2 setting key=value. */
public class NotifyItem {
    public int notifyId;
    public String message = "";
    public String key = "";
    public String value = "";
    public int type;
    public long timestamp;
}
