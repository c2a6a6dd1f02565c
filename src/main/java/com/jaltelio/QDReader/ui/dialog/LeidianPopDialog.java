/*
 * Builds a popup dialog from a JSON object, using its title and message fields and choosing a
 * button row from its integer "Type" field. All clicks go to onClick. Login and register both
 * start the activity's login flow and then dismiss the dialog. Ensure and close only dismiss it.
 * The checkbox row toggles the box and stores the choice as a setting.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONObject;

public final class LeidianPopDialog extends Dialog implements View.OnClickListener {
	LayoutInflater inflater;
	BaseActivity activity;
	JSONObject data;

	CheckBox checkBox;

	public LeidianPopDialog(Context context, JSONObject data){
		super(context, R.style.QDDialog);
		// The context must be a BaseActivity, because onClick uses it for the login flow and for
		// data access.
		activity = (BaseActivity) context;
		this.data = data;
		this.inflater = LayoutInflater.from(this.activity);
		View rootView = this.inflater.inflate(R.layout.qd_360leidian_pop, null);

		setContentView(rootView);
		
		TextView titleTxt = (TextView)rootView.findViewById(R.id.title);
		TextView contentTxt = (TextView)rootView.findViewById(R.id.content);

		LinearLayout btnsLayout = (LinearLayout)rootView.findViewById(R.id.btns_layout);
		TextView loginBtn = (TextView)rootView.findViewById(R.id.login_btn);
		TextView registerBtn = (TextView)rootView.findViewById(R.id.register_btn);

		LinearLayout btnsLayoutEnsure = (LinearLayout)rootView.findViewById(R.id.btns_layout_ensure);
		LinearLayout checkboxLayout = (LinearLayout)rootView.findViewById(R.id.checkbox_layout);
		TextView ensureBtn = (TextView)rootView.findViewById(R.id.ensure_btn);
		ImageView closeBtn = (ImageView)rootView.findViewById(R.id.close_pop_btn);

		checkBox = (CheckBox)rootView.findViewById(R.id.checkbox_btn);
		
		// Both rows start hidden. A null data object, or a Type other than 1, 2 or 3, leaves only
		// the close button and the checkbox row to act on.
		btnsLayout.setVisibility(View.GONE);
		btnsLayoutEnsure.setVisibility(View.GONE);

		if(this.data != null) {
			// optInt gives 0 and optString gives an empty string when a key is missing, so absent
			// fields fall to the default case and show blank text.
			int type = this.data.optInt("Type");
			String msg = this.data.optString("Msg");
			titleTxt.setText(this.data.optString("Title"));
			contentTxt.setText(msg);

			switch(type) {
			case 1:
				
				btnsLayout.setVisibility(View.VISIBLE);
				btnsLayoutEnsure.setVisibility(View.GONE);
				
				break;
			// Types 2 and 3 behave the same way: only the ensure row is shown.
			case 2:
				
				btnsLayout.setVisibility(View.GONE);
				btnsLayoutEnsure.setVisibility(View.VISIBLE);
				break;
				
			case 3:

				btnsLayout.setVisibility(View.GONE);
				btnsLayoutEnsure.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		ensureBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		checkboxLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// The checkbox itself gets no listener here. A click on the row flips it by hand and
		// writes "0" when unchecking or "1" when checking, so the stored value follows the box.
		case R.id.checkbox_layout:
			
			if(checkBox.isChecked()) {
				checkBox.setChecked(false);
				SettingAccess.putSetting(this.activity.getDataAccess(), "SettingShow360LeidianDialog", "0");
			} else {
				checkBox.setChecked(true);
				SettingAccess.putSetting(this.activity.getDataAccess(), "SettingShow360LeidianDialog","1");
			}
			
			break;
		case R.id.login_btn:
			this.activity.startLoginFlow();
			this.dismiss();
			break;
		case R.id.register_btn:
			this.activity.startLoginFlow();
			this.dismiss();
			break;
		case R.id.ensure_btn:
			this.dismiss();
			break;
		case R.id.close_pop_btn:
			this.dismiss();
			break;
		}
	}
}
