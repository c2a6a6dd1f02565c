/*
 * Builds the app's storage paths under its files dir and creates each folder on request, so every
 * returned path exists and a file name can be appended to it directly.
 */
package com.jaltelio.QDReader.DataAccess;

import android.content.Context;

import java.io.File;

/**
 * The app's directories, all under its own files dir (no SD card). Every path ends with "/".
 * Books: bookDir/<id>.qd (book file) and bookDir/<uid>/<id>.qd (per-book chapter store);
 * covers: coverDir/<id>.jpg; chapter texts: getChapterPath(uid, id); scratch files: <root>/temp/, images/temp/.
 */
public class AppStorage {
    private final String root;

    public AppStorage(Context context) {
        root = context.getFilesDir().getAbsolutePath() + "/QDReader/";
    }

    private String dir(String path) {
        // Runs on every call; an existing folder is left as it is and the path is returned either
        // way.
        new File(path).mkdirs();
        return path;
    }

    public String getRootPath() { return getPath(); }

    public String getPath() {
        // Asking for the root also creates its temp/ scratch folder.
        dir(root + "temp/");
        return dir(root);
    }

    public String getBookDir() {
        return dir(root + "books/");
    }

    public String getCoverDir() {
        return dir(root + "covers/");
    }

    public String getImageDir() {
        dir(root + "images/temp/");
        return dir(root + "images/");
    }

    public String getSharePath() {
        return dir(root + "share/");
    }

    public String getChapterPath(long userId, int bookId) {
        return dir(root + "chapters/" + userId + "/" + bookId + "/");
    }
}
