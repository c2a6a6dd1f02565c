/*
 * Fills views from server JSON items and sends their clicks to BrowserActivity. bindText and
 * bindButton set the label, and bindButton also the tag; then both go through bindClick, which
 * attaches a listener only when the item has a non-empty Url. bindText also loads an icon through
 * the JsonRequest the binder creates once.
 */
package com.jaltelio.QDReader.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltelio.QDReader.http.JsonRequest;
import com.jaltelio.QDReader.ui.BrowserActivity;

import org.json.JSONObject;

/**
 * Fills the user centre's server-defined buttons {Text, ImageUrl, Url}: the text, the icon above
 * it, and a click that opens Url in the browser screen.
 */
public class SuperButtonBinder {
    private final Activity activity;
    private final JsonRequest images;

    public SuperButtonBinder(Activity activity) {
        this.activity = activity;
        this.images = new JsonRequest(activity);
    }

    public void bindText(TextView view, JSONObject item) {
        view.setText(item.optString("Text"));
        Drawable icon = images.loadDrawable(item.optString("ImageUrl"));
        // A null icon leaves the view's existing compound drawables as they were.
        if (icon != null)
            view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        bindClick(view, item);
    }

    public void bindButton(Button button, JSONObject item, Object tag) {
        button.setText(item.optString("Text"));
        button.setTag(tag);
        bindClick(button, item);
    }

    private void bindClick(View view, JSONObject item) {
        final String url = item.optString("Url");
        // optString gives an empty string for a missing Url, so such items get no listener, and a
        // reused view keeps whatever listener it had before.
        if (url.length() == 0)
            return;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra("Url", url);
                activity.startActivity(intent);
            }
        });
    }
}
