/*
 * Maps a URL to a file under the app's files/plugins directory and checks whether that file
 * exists. The hex hash prefix keeps URLs with the same last segment apart: two URLs ending in
 * /icon.png get different names of the form hash_icon.png.
 */
package com.jaltelio.QDReader.util;

import android.content.Context;

import java.io.File;

/** Whether a file fetched from a URL (a plugin's icon or package) is already stored locally. */
public class LocalFileChecker {
    final Context context;

    public LocalFileChecker(Context context) {
        this.context = context;
    }

    public boolean exists(String url) {
        // Null or empty URLs count as absent and never reach pathFor.
        return url != null && url.length() > 0 && new File(pathFor(context, url)).exists();
    }

    /** The local file of a URL: the app's files dir plus the URL's last path segment, prefixed by its hash. */
    public static String pathFor(Context context, String url) {
        return context.getFilesDir() + "/plugins/" + Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1);
    }
}
