/*
 * Returns the tapped bookmark's position to the activity that started DirectoryActivity. It puts
 * the chapter index and offset into the launching intent under "GoToToPosition", sets RESULT_OK
 * and finishes.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.Bookmark;

final class DirectoryItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	DirectoryItemClickListener(DirectoryActivity activity) {
		this.activity = activity;
	}

	final DirectoryActivity activity;

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		DirectoryAdapter2 adapter2 = (DirectoryAdapter2) activity.listView
				.getAdapter();

		Bookmark bookmark = adapter2.items[position];

		int localIndex = bookmark.chapterIndex;
		int pos = bookmark.offset;
		// Element 0 is the chapter index and element 1 is the bookmark offset.
		int[] array = { localIndex, pos };

		Intent intent = activity.getIntent();
		intent.putExtra("GoToToPosition", array);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
