/*
 * Built from one JSON entry read with optString and optInt, so missing keys become empty strings
 * or 0. The constructor lays out the icon, the title and a hidden horizontal progress bar, then
 * starts a thread running PluginViewUpdateRunnable. Background work reaches the screen through
 * handler, a PluginViewHandler. The static helpers give the listeners and runnables access to the
 * title, icon greying, launching and the download prompt.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelio.QDReader.book.BookFileDownloader;
import com.jaltelio.QDReader.model.ModelLookup;
import com.jaltelio.QDReader.util.LocalFileChecker;

import org.json.JSONObject;

/**
 * One plugin app tile of a DownLoadAppView: icon (grey while the app is not installed) and title.
 * A tap opens the installed app, or offers to download it with a progress bar.
 */
public final class PluginView extends LinearLayout {
    /** label = the app's package, value = passed to it when opened, outer = title once downloaded. */
    static final class Item {
        String label;
        int itemId;
        String iconUrl;
        String value;
        String outer;
    }

    final Item item = new Item();
    final DownLoadAppView pluginHost;
    /**
     * Holds the same object as pluginHost.
     */
    final DownLoadAppView imageLoader;
    final String downloadUrl;
    final ImageView iconView;
    final TextView titleText;
    final ProgressBar progressBar;
    boolean updating;
    final Handler handler = new PluginViewHandler(this);

    PluginView(DownLoadAppView host, JSONObject json) {
        super(host.getContext());
        pluginHost = host;
        imageLoader = host;
        item.label = json.optString("Label");
        item.itemId = json.optInt("ItemId");
        item.iconUrl = json.optString("IconUrl");
        item.value = json.optString("Value");
        item.outer = json.optString("Name");
        downloadUrl = json.optString("DownloadUrl");
        iconView = new ImageView(getContext());
        // These sizes are pixels, so the icon's physical size varies with screen density.
        addView(iconView, new LayoutParams(64, 64));
        titleText = new TextView(getContext());
        titleText.setText(item.outer);
        addView(titleText);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(View.GONE);
        // Width 0 with weight 1 lets the bar, once shown, take the row's remaining width.
        addView(progressBar, new LayoutParams(0, -2, 1.0F));
        setOnClickListener(new PluginViewClickListener(this));
        // Background work starts as soon as the view is built, before it is attached to a window.
        new Thread(new PluginViewUpdateRunnable(this)).start();
    }

    static Handler getHandler(PluginView view) {
        return view.handler;
    }

    static void applyTitle(PluginView view, String title) {
        // TextView changes belong on the UI thread, so background callers reach this through
        // handler.
        view.titleText.setText(title);
    }

    /** Fetches the icon once, then shows it (PluginViewCheckRunnable). Runs off the UI thread. */
    static void refreshPlugin(PluginView view) {
        // The icon is saved at the path LocalFileChecker gives for its URL. run() is then called
        // directly, so the check happens on this same background thread after the download call
        // returns.
        BookFileDownloader.downloadFile(view.getContext(), view.item.iconUrl, LocalFileChecker.pathFor(view.getContext(), view.item.iconUrl), false);
        new PluginViewCheckRunnable(view).run();
    }

    static void openPlugin(PluginView view, String label, String value) {
        // The Intent is looked up by the package label and the item id, and value is added as the
        // "value" extra.
        Intent intent = ModelLookup.find(view.getContext(), label, view.item.itemId);
        intent.putExtra("value", value);
        view.getContext().startActivity(intent);
    }

    /** Greys the icon of an app that is not installed. */
    static void processDrawable(Drawable drawable) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns every colour to grey. The filter stays on that Drawable until it is
        // cleared.
        matrix.setSaturation(0);
        drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    static void showDownloadDialog(PluginView view) {
        // The dialog title is item.outer, the JSON Name. The positive and negative buttons go to
        // PluginViewDownloadClickListener and DialogCancelClickListener.
        new AlertDialog.Builder(view.getContext()).setTitle(view.item.outer).setMessage("尚未安装，是否下载？")
                .setPositiveButton("下载", new PluginViewDownloadClickListener(view))
                .setNegativeButton("取消", new DialogCancelClickListener(view)).show();
    }
}
