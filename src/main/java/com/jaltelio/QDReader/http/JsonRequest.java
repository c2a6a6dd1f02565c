/*
 * Fetches JSON with a GET and loads pictures with a disk cache, both through
 * NetworkHelper.request. fetchJson decodes the bytes with the given charset and parses one JSON
 * object. loadCover shows a cached file at once, or fetches it on a new thread, writes it to the
 * cache and posts the result to the main thread. A view's tag holds the URL it last asked for, and
 * an answer for an older URL is dropped.
 */
package com.jaltelio.QDReader.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jaltelio.QDReader.book.NetworkHelper;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.util.NameEncoder;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * The one JSON GET helper behind the store, shelf and user screens' loaders, and their cover
 * loader: covers are cached in the image cache dir under NameEncoder's name for the URL.
 */
public class JsonRequest
{
  /**
   * Used only to reach resources in loadDrawable; it is kept for the object's whole life.
   */
  protected final Context context;
  /**
   * 0 means a failed or empty picture leaves the view as it was; any other value is shown in its
   * place.
   */
  public int defaultImageResId;
  /**
   * Shared by all instances and bound to the main looper, so view updates posted through it run on
   * the UI thread.
   */
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  public JsonRequest(Context context)
  {
    this.context = context;
  }

  public JSONObject getJson(String url, String charset) { return fetchJson(url, charset); }

  /** The parsed answer, or null when the request fails or the answer is not a JSON object. */
  public JSONObject fetchJson(String url, String charset)
  {
    byte[] bytes = NetworkHelper.request(url, null, null);
    if (bytes == null)
      return null;
    try
    {
      return new JSONObject(new String(bytes, charset == null ? "UTF-8" : charset));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public static String getCoverUrl(int bookId)
  {
    // Ids of 50000000 and above use the first URL form; for example, 50000000 does and 49999999
    // gets the second form.
    return bookId >= 50000000 ? "http://m.reader.example/Yuncheng/GetBookCover.ashx?bookid=" + bookId
        : "http://image.reader.example/books/" + bookId + "/" + bookId + ".jpg";
  }

  public void loadCover(int bookId, ImageView view)
  {
    loadCover(getCoverUrl(bookId), view);
  }

  /**
   * The name NameEncoder derives from the URL bytes is appended directly to the image directory
   * string, so the same URL always maps to the same file.
   */
  static File cacheFile(String url)
  {
    return new File(BaseApplication.getInstance().getStorage().getImageDir() + NameEncoder.encodeName(url.getBytes()));
  }

  /** Fetches the picture into the cache; null when it can't be had. */
  static Bitmap fetch(String url, File file)
  {
    byte[] bytes = NetworkHelper.request(url, null, null);
    Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    if (bitmap != null)
    {
      try
      {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return bitmap;
  }

  public void load(String url, ImageView view) { loadCover(url, view); }

  public void loadImage(String url, ImageView view) { loadCover(url, view); }

  /** Shows the cached picture at once, else fetches it on a worker thread; a failure shows defaultImageResId. */
  public void loadCover(final String url, final ImageView view)
  {
    if (view == null)
      return;
    // The tag is set before any early return, so a fetch still running for an earlier URL finds a
    // different tag and is ignored.
    view.setTag(url);
    if (url == null || url.length() == 0)
    {
      showDefault(view);
      return;
    }
    final File file = cacheFile(url);
    // A cache file that exists but will not decode is treated as a miss and fetched again.
    Bitmap cached = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    if (cached != null)
    {
      view.setImageBitmap(cached);
      return;
    }
    // Each cache miss starts its own thread; two calls for the same URL fetch it twice.
    new Thread(new Runnable()
    {
      public void run()
      {
        final Bitmap bitmap = fetch(url, file);
        mainHandler.post(new Runnable()
        {
          public void run()
          {
            // The view has since been given another URL, for example when a list row is reused, so
            // this answer is discarded.
            if (!url.equals(view.getTag()))
              return;
            if (bitmap != null)
              view.setImageBitmap(bitmap);
            else
              showDefault(view);
          }
        });
      }
    }).start();
  }

  /** The cached picture of url, or null; then it is fetched into the cache for a later call. */
  public Drawable loadDrawable(final String url)
  {
    // On a miss it returns null at once and starts a fetch whose bitmap is dropped. Only the file
    // it writes helps a later call.
    final File file = cacheFile(url);
    Bitmap cached = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    if (cached != null)
      return new BitmapDrawable(context.getResources(), cached);
    new Thread(new Runnable()
    {
      public void run()
      {
        fetch(url, file);
      }
    }).start();
    return null;
  }

  /**
   * Does nothing when defaultImageResId is 0.
   */
  private void showDefault(ImageView view)
  {
    if (defaultImageResId != 0)
      view.setImageResource(defaultImageResId);
  }
}
