/*
 * Lists three entries whose tags index SCREENS, so one onClick opens the matching activity;
 * refresh rewrites the first entry with the number of stored shake records.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.Game.GameBaseActivity;
import com.jaltelio.QDReader.sign.CalendarActivity;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.ShakeActivity;

import java.util.ArrayList;

/** The find tab: entries to shake for a book, the game centre and the sign-in calendar. */
public final class FindView extends LinearLayout implements View.OnClickListener {
    /**
     * The order must match the names array in the constructor: entry i carries tag i and opens
     * SCREENS[i].
     */
    static final Class[] SCREENS = { ShakeActivity.class, GameBaseActivity.class, CalendarActivity.class };
    final BaseActivity activity;
    final TextView shakeEntry;

    public FindView(Context context) {
        super(context);
        // The context must be a BaseActivity, which supplies dpToPx, getDataAccess and
        // startActivity.
        activity = (BaseActivity) context;
        setOrientation(VERTICAL);
        String[] names = { "摇一摇", "游戏中心", "签到" };
        TextView first = null;
        for (int i = 0; i < names.length; i++) {
            TextView entry = new TextView(context);
            entry.setText(names[i]);
            entry.setTextSize(18);
            entry.setTag(Integer.valueOf(i));
            entry.setPadding(activity.dpToPx(16), activity.dpToPx(14), activity.dpToPx(16), activity.dpToPx(14));
            entry.setOnClickListener(this);
            addView(entry, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (first == null) {
                first = entry;
            }
        }
        // The first entry built is the shake one, and it is the only entry refresh rewrites.
        shakeEntry = first;
    }

    /** The shake entry shows how many books the shake records hold. */
    public void refresh() {
        ArrayList records = activity.getDataAccess().getShakeRecords();
        // A null list counts as zero, and zero shows the plain label without a count.
        int count = records == null ? 0 : records.size();
        shakeEntry.setText(count > 0 ? "摇一摇（已摇到" + count + "本书）" : "摇一摇");
    }

    @Override
    public void onClick(View v) {
        // The tag is the entry's index set in the constructor, so it always falls inside SCREENS.
        activity.startActivity(new Intent(activity, SCREENS[((Integer) v.getTag()).intValue()]));
    }
}
