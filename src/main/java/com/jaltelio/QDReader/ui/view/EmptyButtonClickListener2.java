/*
 * Handles the empty-shelf button of a thumbnail bookcase. For group id -2 it starts
 * MainGroupActivity with extras MainScreen 1 and ScreenIndex 3. For any other group it asks the
 * owning page to open a file browser for that group's id.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader_C151460.R;

final class EmptyButtonClickListener2 implements View.OnClickListener {
	final ThumbBookcaseView owner;

	EmptyButtonClickListener2(ThumbBookcaseView view) {
		owner = view;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.booksview_thumb_empty_button) {
			if (owner.group.id == -2) {
				Intent intent = new Intent();
				intent.setClass(owner.activity, MainGroupActivity.class);
				intent.putExtra("MainScreen", 1);
				intent.putExtra("ScreenIndex", 3);
				owner.activity.startActivity(intent);
			} else {
				owner.owner.openFileBrowser(owner.group.id);
			}
		}
	}
}
