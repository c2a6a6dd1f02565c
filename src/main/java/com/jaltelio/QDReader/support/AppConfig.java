package com.jaltelio.QDReader.support;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jaltelio.QDReader.ui.AppInfo;
import com.jaltelio.QDReader.ui.BaseApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;

/**
 * The client configuration: the server's Conf.json the download service saves daily in the
 * storage root, and the channel's big splash image (asset splash/<channel>.png).
 */
public class AppConfig {
    private final Context context;

    public AppConfig(Context context) {
        this.context = context;
    }

    public String getChannelName() {
        return AppInfo.channel;
    }

    public boolean shouldShowBigSplash() {
        return loadSplashDrawable(getChannelName()) != null;
    }

    public Drawable loadSplashDrawable(String channel) {
        try {
            InputStream in = context.getAssets().open("splash/" + channel + ".png");
            Drawable d = Drawable.createFromStream(in, channel);
            in.close();
            return d;
        } catch (Exception e) {
            return null;
        }
    }

    /** The last server configuration, or null before the first one arrived. */
    public JSONObject getConfig() {
        String text = AssetUtil.readFile(new File(BaseApplication.getInstance().getStorage().getPath() + "Conf.json"), "UTF-8");
        try {
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
