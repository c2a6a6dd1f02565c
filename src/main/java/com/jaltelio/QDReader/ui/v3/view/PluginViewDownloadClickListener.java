/*
 * Runs when the download choice in the dialog is confirmed: it sets the title to the downloading
 * text, shows the progress bar and passes the plugin's download URL to the host.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;
import android.view.View;

final class PluginViewDownloadClickListener implements DialogInterface.OnClickListener {
	final PluginView pluginView;
	
	PluginViewDownloadClickListener(final PluginView pluginView) {
		super();
		this.pluginView = pluginView;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		pluginView.titleText.setText("下载中");
		pluginView.progressBar.setVisibility(View.VISIBLE);

		pluginView.pluginHost.startDownload(pluginView.downloadUrl);
	}
	
}
