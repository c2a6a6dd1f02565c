/*
 * Resolves the image names in the directory's HTML text to drawables from the owner's resources,
 * sized for inline drawing.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.jaltelio.QDReader_C151460.R;

/**
 * The directory's state icons: 'complete', 'download' and 'buy'.
 */
final class DirectoryImageGetter implements Html.ImageGetter {
	final BookDirectoryView owner;

	DirectoryImageGetter(BookDirectoryView owner) {
		this.owner = owner;
	}

	@Override
	public final Drawable getDrawable(String source) {
		int id;
		// Any name other than complete or buy, download and unknown ones included, gets the
		// download icon.
		if ("complete".equals(source))
			id = R.drawable.directory_complete;
		else if ("buy".equals(source))
			id = R.drawable.directory_buy;
		else
			id = R.drawable.directory_download;
		Drawable drawable = owner.getResources().getDrawable(id);
		// Html draws nothing without bounds; the intrinsic size draws the icon at its natural
		// size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
