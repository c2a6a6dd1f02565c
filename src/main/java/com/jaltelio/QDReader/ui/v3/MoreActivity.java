/*
 * Builds the settings list in code: a checkbox bound to SettingBookStoreNoImage, then one text
 * item per ITEMS entry whose tag indexes SCREENS. The two arrays are parallel, so adding an item
 * means adding its screen at the same index. The result is set to OK up front, so any return
 * reports success to a caller that is waiting for a result.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.AboutActivity;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MessageActivity;
import com.jaltelio.QDReader.ui.SubmitFeedBackActivity;
import com.jaltelio.QDReader.ui.UpdateNotifyActivity;

/**
 * Settings and more (user centre's settings button; the reader opens it for result 3 and reloads
 * its settings after): no-image mode, messages, feedback (marked while a reply is unread), update
 * reminders, screen display, accounts, about.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
    static final String[] ITEMS = { "消息", "意见反馈", "更新提醒管理", "屏幕显示", "账号管理", "关于" };
    static final Class[] SCREENS = { MessageActivity.class, SubmitFeedBackActivity.class, UpdateNotifyActivity.class,
            ScreenDisplayActivity.class, UserActivity.class, AboutActivity.class };
    LinearLayout root;
    CheckBox noImageBox;
    TextView feedbackItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before setContentView, which a window feature request
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        noImageBox = new CheckBox(this);
        noImageBox.setText("无图模式");
        // Stored as the strings "1" and "0"; any value other than "1", including a missing one,
        // reads as unchecked.
        noImageBox.setChecked(SettingAccess.getSetting(getDataAccess(), "SettingBookStoreNoImage", "0").equals("1"));
        noImageBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                SettingAccess.putSetting(getDataAccess(), "SettingBookStoreNoImage", checked ? "1" : "0");
            }
        });
        root.addView(noImageBox);
        for (int i = 0; i < ITEMS.length; i++) {
            TextView item = new TextView(this);
            item.setText(ITEMS[i]);
            item.setTag(Integer.valueOf(i));
            item.setTextSize(18);
            item.setPadding(0, dpToPx(12), 0, dpToPx(12));
            item.setOnClickListener(this);
            root.addView(item);
            // Index 1 is the feedback entry; its view is kept so onResume can relabel it.
            if (i == 1) {
                feedbackItem = item;
            }
        }
        setContentView(root);
        setResult(RESULT_OK);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from the feedback screen updates the mark
        // without rebuilding the list.
        boolean newReply = SettingAccess.getSetting(getDataAccess(), "SettingFeedBackNew", "0").equals("1");
        feedbackItem.setText(newReply ? ITEMS[1] + "（有新回复）" : ITEMS[1]);
    }

    @Override
    public void onClick(View v) {
        // The tag is the ITEMS index; for example, tag 3 opens ScreenDisplayActivity.
        startActivity(new Intent(this, SCREENS[((Integer) v.getTag()).intValue()]));
    }
}
