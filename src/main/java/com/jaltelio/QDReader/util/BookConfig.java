/*
 * Sets and clears the window's screenBrightness override for the reader. setBrightness maps the
 * scale to tenths and treats 0 as 1, so the screen never goes fully dark: 0 and 1 give 0.1, and 7
 * gives 0.7. save removes the override so the system brightness applies again.
 */
package com.jaltelio.QDReader.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/** The reader's screen brightness (0..10 scale) over the system's, and its window flags. */
public class BookConfig {

    public void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(brightness, 1) / 10f;
        activity.getWindow().setAttributes(lp);
    }

    /** Gives the screen back the system brightness (when the reader pauses). */
    public void save(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    /** Re-applies the window's attributes so a brightness change shows at once. */
    public static void apply(Window window) {
        window.setAttributes(window.getAttributes());
    }
}
