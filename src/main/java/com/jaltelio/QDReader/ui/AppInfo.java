/*
 * Holds one global channel string, empty until BaseApplication sets it during initialisation.
 */
package com.jaltelio.QDReader.ui;

/** The distribution channel of this build (the manifest's "channel" meta-data, else empty). */
public class AppInfo {
    public static String channel = "";
}
