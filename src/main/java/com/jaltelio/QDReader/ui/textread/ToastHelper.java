/*
 * showMessage and showToast both delegate to show, which cancels any earlier toast before making
 * and showing a new one.
 */
package com.jaltelio.QDReader.ui.textread;

import android.content.Context;
import android.widget.Toast;

/** One toast per screen: a new message replaces the one still showing. */
public final class ToastHelper {
    /**
     * Null until the first show; after that it holds the most recent toast.
     */
    private Toast toast;

    public final void showMessage(Context context, String text, int duration) { show(context, text, duration); }

    public final void showToast(Context context, String text, int duration) { show(context, text, duration); }

    public final void show(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, duration);
        toast.show();
    }
}
