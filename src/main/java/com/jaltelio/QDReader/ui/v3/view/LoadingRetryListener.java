/*
 * Footer tap handler for ChannelBookListView. It replaces the footer text with a fixed string,
 * then asks the owner to load the next page.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class LoadingRetryListener implements View.OnClickListener {

	LoadingRetryListener(ChannelBookListView param1)
	{
		owner = param1;
	}

	@Override
	public final void onClick(View param1View)
	{
		owner.footerNameView.setText("\u52A0\u8F7D\u4E2D...");
		owner.loadNextPage();
	}

	final ChannelBookListView owner;
}
