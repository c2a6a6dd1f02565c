/*
 * Builds the reader's help overlay from a single image stretched over the whole layout.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader_C151460.R;

/**
 * The reader's first-run help: one full-screen picture of the tap areas; any touch closes it.
 */
public final class TextReadHelpView extends RelativeLayout {
	public TextReadHelpView(TextReadActivity activity) {
		super(activity);
		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.reader_help);
		// FIT_XY ignores the picture's aspect ratio, so the image covers every pixel of the
		// overlay on any screen shape.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
