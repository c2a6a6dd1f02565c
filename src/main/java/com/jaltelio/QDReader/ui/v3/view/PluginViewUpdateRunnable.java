/*
 * Raises the plugin view's updating flag, refreshes the plugin, then lowers the flag again, so the
 * flag is true while the refresh runs.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class PluginViewUpdateRunnable implements Runnable {
	final PluginView pluginView;

	PluginViewUpdateRunnable(final PluginView pluginView) {
		super();
		this.pluginView = pluginView;
	}

	@Override
	public final void run() {
		pluginView.updating = true;

		PluginView.refreshPlugin(pluginView);

		pluginView.updating = false;
	}
	
}
