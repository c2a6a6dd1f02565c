/*
 * Fetches the plugin list for a source on a worker thread and rebuilds the children on the
 * handler's thread from the reply's Data array, one PluginView per entry. Icon and package files
 * both live at LocalFileChecker.pathFor of their URL. startDownload finds the children whose
 * downloadUrl matches and reports to each through that child's own handler.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.book.BookFileDownloader;
import com.jaltelio.QDReader.http.JsonRequest;
import com.jaltelio.QDReader.util.LocalFileChecker;

import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The plugin apps the server offers for a screen (the source: "UserCenter", "ShowBook"), one
 * PluginView each; it downloads their icons and packages. Hidden while there is none.
 */
public class DownLoadAppView extends LinearLayout {
    String source = "";
    /**
     * Each reply replaces all children; a null reply or missing Data leaves none, and the view
     * hides itself.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            JSONArray plugins = json == null ? null : json.optJSONArray("Data");
            removeAllViews();
            for (int i = 0; plugins != null && i < plugins.length(); i++) {
                addView(new PluginView(DownLoadAppView.this, plugins.optJSONObject(i)));
            }
            setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
        }
    };

    public DownLoadAppView(Context context) {
        this(context, null);
    }

    public DownLoadAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Starts hidden so nothing shows until a reply brings at least one plugin.
        setVisibility(GONE);
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Each call stores the source and starts a new single-thread executor for the fetch.
     */
    public void load(String source) {
        setSource(source);
        final String url = "http://api.reader.example/api/GetPluginList.ashx?Source=" + source;
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            public void run() {
                handler.sendMessage(handler.obtainMessage(0, new JsonRequest(getContext()).fetchJson(url, "UTF-8")));
            }
        });
    }

    /** The locally stored picture of an icon URL, or null before it is fetched. */
    Drawable loadDrawable(String url) {
        return Drawable.createFromPath(LocalFileChecker.pathFor(getContext(), url));
    }

    /** Downloads the package of the plugin with this URL; its view shows the progress (what 1) and the end (what 2). */
    void startDownload(final String url) {
        // Every child with a matching URL gets its own download thread; each child is cast to
        // PluginView, so any other kind of child makes the cast fail.
        for (int i = 0; i < getChildCount(); i++) {
            final PluginView view = (PluginView) getChildAt(i);
            if (url.equals(view.downloadUrl)) {
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    public void run() {
                        // The package is written to the path derived from its URL, the same scheme
                        // loadDrawable reads icons from.
                        boolean done = BookFileDownloader.downloadFile(getContext(), url, LocalFileChecker.pathFor(getContext(), url), true);
                        Handler h = PluginView.getHandler(view);
                        // Progress is only sent once the download call returns, as 1.0, followed
                        // by the done or failed text.
                        h.sendMessage(h.obtainMessage(1, Double.valueOf(1)));
                        h.sendMessage(h.obtainMessage(2, done ? "下载完成" : "下载失败"));
                    }
                });
            }
        }
    }
}
