/*
 * Static helpers that close dialogs and popups without letting errors escape, and that show two
 * fixed no-network alerts. The dismiss overloads only choose between dismissDialog and
 * dismissPopup by argument type, so callers need not care which kind of window they hold.
 */
package com.jaltelio.QDReader.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.PopupWindow;


/** Dialog and popup helpers that tolerate a null, closed or detached window. */
public final class DialogUtil {

    public static void dismiss(DialogInterface dialog) { dismissDialog(dialog); }

    public static void dismiss(PopupWindow popup) { dismissPopup(popup); }

    /**
     * A null dialog is skipped, and any exception thrown by dismiss, for example when its window
     * is already gone, is printed and not rethrown.
     */
    public static void dismissDialog(DialogInterface dialog) {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissPopup(PopupWindow popup) {
        try {
            // Checking isShowing first makes a repeat call on a closed popup do nothing.
            if (popup != null && popup.isShowing())
                popup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Login needs the network: without one, this tells the user so. */
    public static void startLogin(Activity activity) {
        // The button has no listener, so it only closes the alert; nothing is started.
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("网络连接不可用，请检查网络后再登录")
                .setPositiveButton("确定", null).show();
    }

    /** The no-network prompt of the reader's chapter loading. */
    public static void showRetryDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("网络连接不可用，请检查网络后重试")
                .setPositiveButton("确定", null).show();
    }
}
