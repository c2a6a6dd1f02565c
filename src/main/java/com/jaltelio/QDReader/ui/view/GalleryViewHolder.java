/*
 * Plain holder for one gallery item's cover image and six text views, with no logic of its own.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

final class GalleryViewHolder {
	public ImageView cover;
	public TextView name;
	public TextView author;
	public TextView info;
	public TextView status;
	public TextView updateTime;
	public TextView extraText;
	
}
