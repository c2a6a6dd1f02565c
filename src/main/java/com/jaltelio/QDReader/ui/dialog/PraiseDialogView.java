/*
 * Wraps the praise dialog layout in a LinearLayout and finds its checkbox, buttons and
 * notification text. Clicks on cancel, OK and help all go through one PraiseDialogClickListener,
 * which reads this view's activity and callback fields. Checkbox changes go to a
 * PraiseSettingListener. The callback is supplied afterwards through setCallback.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader_C151460.R;

public final class PraiseDialogView extends LinearLayout {
	TextReadActivity activity;
	public LinearLayout rootView;
	LayoutInflater inflater;
	LinearLayout.LayoutParams layoutParams;

	TextView cancelButton;
	LinearLayout okButton;
	TextView praiseNotification;
	ImageView helpButton;
	CheckBox checkBox;
	
	PraiseDialogCallback callback;
	
	/**
	 * Field initializers run after super(context) but before the constructor body, so this
	 * listener exists by the time the buttons are wired below.
	 */
	private View.OnClickListener clickListener = new PraiseDialogClickListener(this);

	public PraiseDialogView(Context context) {
		super(context);
		
		// The context must be a TextReadActivity, not just any activity; the help button starts an
		// activity from it.
		activity = (TextReadActivity) context;
		inflater = LayoutInflater.from(activity);
		rootView = (LinearLayout) inflater.inflate(R.layout.praise_dialog_layout, null);

		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		addView(rootView, layoutParams);

		praiseNotification = (TextView)rootView.findViewById(R.id.notification_praise);
		checkBox = (CheckBox) rootView.findViewById(R.id.praise_dialog_checkbox);
		cancelButton = (TextView)rootView.findViewById(R.id.praise_dialog_cancel_btn);
		helpButton = (ImageView)rootView.findViewById(R.id.praise_dialog_help_btn);
		okButton = (LinearLayout)rootView.findViewById(R.id.praise_dialog_ok_btn);
		
		checkBox.setOnCheckedChangeListener(new PraiseSettingListener(this));
		
		cancelButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		helpButton.setOnClickListener(clickListener);
	}
	
	public void setCallback(PraiseDialogCallback callback) {
		this.callback = callback;
	}

}
