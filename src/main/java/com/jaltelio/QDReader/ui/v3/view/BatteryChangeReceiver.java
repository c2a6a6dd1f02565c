/*
 * Turns battery-change broadcasts into a whole-number percentage, hands it to the page provider
 * and posts a page redraw.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryChangeReceiver extends BroadcastReceiver {
    final ReaderPageView outer;

    BatteryChangeReceiver(ReaderPageView outer) {
        this.outer = outer;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            // Integer division truncates: level 45 with scale 50 gives 90. If the extras are
            // missing, the defaults 0 and 100 give 0.
            int percent = level * 100 / scale;
            // The percent is pushed and the page redrawn once a provider exists.
            if(this.outer.pageProvider != null) {
                this.outer.pageProvider.batteryLevel = percent;
                ReaderPageView.postPageUpdateStatic(this.outer);
            }

        }
    }
}
