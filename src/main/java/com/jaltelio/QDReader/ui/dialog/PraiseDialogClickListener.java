/*
 * Handles the three buttons of a PraiseDialogView. Help opens SubjectActivity with a fixed "Url"
 * extra, while cancel and OK forward to the owner's callback when one is set.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.v3.SubjectActivity;
import com.jaltelio.QDReader_C151460.R;

final class PraiseDialogClickListener implements View.OnClickListener {
	final PraiseDialogView owner;

	PraiseDialogClickListener(PraiseDialogView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		
		if(view.getId() == R.id.praise_dialog_help_btn) {
			Intent intent = new Intent(owner.activity, SubjectActivity.class);
			intent.putExtra("Url", "http://reader.example/subject/zansubject.txt");
			owner.activity.startActivity(intent);
		} else if(view.getId() == R.id.praise_dialog_cancel_btn) {
			// If no callback is set, cancel and OK clicks do nothing.
			if(owner.callback != null) {
				owner.callback.onCancel();
			}
		} else if(view.getId() == R.id.praise_dialog_ok_btn) {
			if(owner.callback != null) {
				owner.callback.onOk();
			}
		}
		
	}
}
