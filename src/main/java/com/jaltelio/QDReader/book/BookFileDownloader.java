/*
 * Downloads a URL into a file by writing to a sibling ".part" file and renaming it, so the target
 * path gets either the whole body or nothing.
 */
package com.jaltelio.QDReader.book;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/** Fetches one URL into a file, written whole or not at all. */
public final class BookFileDownloader
{
  /** True when the file is there afterwards; an existing file is kept unless overwrite. */
  public static boolean downloadFile(Context context, String url, String path, boolean overwrite)
  {
    File file = new File(path);
    if (file.exists() && !overwrite)
      return true;
    byte[] bytes = NetworkHelper.request(url, null, null);
    // A null body counts as a failed request, and nothing is written.
    if (bytes == null)
      return false;
    try
    {
      file.getParentFile().mkdirs();
      File part = new File(path + ".part");
      FileOutputStream out = new FileOutputStream(part);
      out.write(bytes);
      out.close();
      // The result is whatever the rename reports; a failed rename returns false.
      return part.renameTo(file);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }
}
