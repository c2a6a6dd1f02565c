/*
 * On confirmation it clears stored settings, resets the chapter menu, shows a short toast and ends
 * its own process.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;
import android.widget.Toast;

final class ResetConfirmListener implements DialogInterface.OnClickListener {
    final ReaderPageView outer;

    ResetConfirmListener(ReaderPageView outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Settings are cleared before the process is killed, so the cleared state is in place when
        // the app starts again.
        this.outer.readActivity.getDataAccess().clearSettings();
        this.outer.chapterMenu.reset();
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.outer.readActivity, "重置完毕", 0).show();
        // Ends the process as System.exit(0) did; the next start reads the default settings.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
