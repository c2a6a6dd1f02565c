/*
 * Static-only helper with a private constructor that toggles a view between GONE and VISIBLE.
 */
package com.jaltelio.QDReader.ui.util;

import android.view.View;

/**
 * Opens or closes a shelf row's expandable menu.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    /** collapse true hides the view, false shows it. */
    public static void setVisible(View view, boolean collapse) {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        view.setVisibility(collapse ? View.GONE : View.VISIBLE);
    }
}
