/*
 * Shows each setting's current choice on open and routes all four buttons through one
 * ScreenDisplayClickListener. Page turn and screen off are chosen in dialogs made by
 * onCreateDialog (ids 0 and 1), while brightness uses a slider dialog built fresh each time. All
 * three read their stored values through option, which falls back on bad data.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C151460.R;

/**
 * Screen display settings: page-turn style (SettingPageSwitch 0..6, the reader's flip modes),
 * screen-off (SettingWakeLock: 1 keeps the screen on) and brightness (SettingBrightness 1..10).
 */
public class ScreenDisplayActivity extends BaseActivity
{
	/**
	 * The stored value is used directly as an index into this array.
	 */
	final String[] pageSwitchOptions = { "\u65e0\u6548\u679c", "\u4eff\u771f\u7ffb\u9875", "\u8986\u76d6\u7ffb\u9875", "\u5de6\u53f3\u5e73\u79fb", "\u4e0a\u4e0b\u5e73\u79fb", "\u4e0a\u4e0b\u8986\u76d6", "\u4e0a\u4e0b\u6eda\u5c4f" };
	final String[] wakeLockOptions = { "\u8ddf\u968f\u7cfb\u7edf", "\u4fdd\u6301\u5e38\u4eae" };
	private TextView pageSwitchText;
	private TextView wakeLockText;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_display);
		pageSwitchText = (TextView) findViewById(R.id.turn_style_text);
		wakeLockText = (TextView) findViewById(R.id.shut_down_text);
		pageSwitchText.setText(pageSwitchOptions[option("SettingPageSwitch", "1", pageSwitchOptions.length)]);
		wakeLockText.setText(wakeLockOptions[option("SettingWakeLock", "1", wakeLockOptions.length)]);
		ScreenDisplayClickListener listener = new ScreenDisplayClickListener(this);
		findViewById(R.id.turn_style).setOnClickListener(listener);
		findViewById(R.id.brightness_set).setOnClickListener(listener);
		findViewById(R.id.shut_down).setOnClickListener(listener);
		findViewById(R.id.btnBack).setOnClickListener(listener);
	}

	/**
	 * Reads an int setting and returns def for anything unusable: with def "1" and count 7, "9"
	 * gives 1, "x" gives 1 and "3" gives 3.
	 */
	private int option(String key, String def, int count)
	{
		try {
			int value = Integer.parseInt(SettingAccess.getSetting(getDataAccess(), key, def));
			// def itself is not range-checked, so it must parse and lie within count.
			return value >= 0 && value < count ? value : Integer.parseInt(def);
		} catch (NumberFormatException e) {
			return Integer.parseInt(def);
		}
	}

	/**
	 * These static accessors hand the private label views to code outside this class.
	 */
	static TextView getPageSwitchText(ScreenDisplayActivity activity)
	{
		return activity.pageSwitchText;
	}

	static TextView getWakeLockText(ScreenDisplayActivity activity)
	{
		return activity.wakeLockText;
	}

	/**
	 * A slider over the reader's brightness levels 1..10; each move is applied to this window and
	 * saved.
	 */
	static void adjustBrightness(final ScreenDisplayActivity activity)
	{
		SeekBar seekBar = new SeekBar(activity);
		// A max of 9 gives ten positions, 0..9, which map to levels 1..10 by adding one.
		seekBar.setMax(9);
		// Example: a stored 5 puts the thumb at 4, a stored 10 at 9, and an unreadable value falls
		// back to 5.
		seekBar.setProgress(activity.option("SettingBrightness", "5", 11) - 1);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Each move is saved and applied at once; the dialog's single button only closes
				// it and undoes nothing.
				SettingAccess.putSetting(activity.getDataAccess(), "SettingBrightness", String.valueOf(progress + 1));
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				// Level 1 gives 0.1 and level 10 gives 1.0 of full window brightness.
				lp.screenBrightness = (progress + 1) / 10F;
				activity.getWindow().setAttributes(lp);
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		new AlertDialog.Builder(activity).setTitle("\u4eae\u5ea6\u8c03\u8282").setView(seekBar)
				.setPositiveButton("\u786e\u8ba4", null).show();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Each dialog opens with the current stored choice checked, using the same fallback as the
		// labels.
		if (id == 0)
			return new AlertDialog.Builder(this).setTitle("\u7ffb\u9875\u6548\u679c")
					.setSingleChoiceItems(pageSwitchOptions, option("SettingPageSwitch", "1", pageSwitchOptions.length), new PageSwitchDialogListener(this)).create();
		if (id == 1)
			return new AlertDialog.Builder(this).setTitle("\u5173\u95ed\u5c4f\u5e55")
					.setSingleChoiceItems(wakeLockOptions, option("SettingWakeLock", "1", wakeLockOptions.length), new WakeLockDialogListener(this)).create();
		// Any other id gets no dialog.
		return null;
	}
}
