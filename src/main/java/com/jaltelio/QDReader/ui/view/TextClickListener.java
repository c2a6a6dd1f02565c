/*
 * Forwards a tapped tag's text to the host's tagListener; the clicked view must be a TextView, and
 * taps do nothing when no listener is set.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.TextView;

final class TextClickListener implements android.view.View.OnClickListener {

	TextClickListener(BookStoreRecommendView host)
	{
		this.host= host;
	}

	public void onClick(View v) {
		TextView title = (TextView)v;
		if(this.host.tagListener != null)
		{
			this.host.tagListener.onResult(title.getText().toString());
		}			
	}
	
	private final BookStoreRecommendView host;
}
