/*
 * On tap, looks the plugin up locally by label and item id. When no record is found it offers a
 * download dialog; otherwise it opens the plugin with its label and value.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

import com.jaltelio.QDReader.model.ModelLookup;

final class PluginViewClickListener implements View.OnClickListener {
	final PluginView pluginView;
	
	PluginViewClickListener(final PluginView pluginView) {
		super();
		this.pluginView = pluginView;
	}

	@Override
	public final void onClick(final View v) {
		if (null == ModelLookup.find(pluginView.pluginHost.getContext(), pluginView.item.label, pluginView.item.itemId)) {
			// 本地不存在
			PluginView.showDownloadDialog(pluginView);
		} else {
			PluginView.openPlugin(pluginView, pluginView.item.label, pluginView.item.value);
		}
	}
	
}
