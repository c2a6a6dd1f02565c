/*
 * Handles a tap in the user menu picker by matching the tapped row's text rather than its
 * position, and closes the dialog after each recognized choice.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.dialog.ListPickerDialog;

final class UserMenuClickListener implements AdapterView.OnItemClickListener {
	private final ListPickerDialog dialog;
	final UserCenterView owner;
	
	UserMenuClickListener(UserCenterView userCenterView,
			ListPickerDialog pickerDialog) {
		owner = userCenterView;
		dialog = pickerDialog;
	}
	


	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		String text;
		// Rows that are not TextViews, or whose text matches no choice, do nothing and leave the
		// dialog open.
		if ((view instanceof TextView)) {
			text = ((TextView)view).getText().toString();
			if (text != null) {
				// "修改昵称" opens the avatar popup, "修改密码" opens the password page and "更换头像" runs
				// the upload check.
				if (!text.equalsIgnoreCase("修改昵称")) {
					if (text.equalsIgnoreCase("修改密码")) {
						owner.activity.openUrl("http://3g.if.reader.example/go/changepassword.aspx");
						dialog.dismiss();
					} else if (text.equalsIgnoreCase("更换头像")) {
						UserCenterView.checkUploadAvailable(owner);
						dialog.dismiss();
					}
				} else {
					owner.showAvatarPopup();
					dialog.dismiss();
				}
			}
		}
		return;
	}
}
