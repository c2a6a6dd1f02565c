/*
 * Checks whether the plugin's icon file is already stored locally. If it is, posts message 3 to
 * the plugin view's handler, which then loads and shows the icon on the handler's thread.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.util.LocalFileChecker;

final class PluginViewCheckRunnable implements Runnable {
	final PluginView pluginView;
	
	PluginViewCheckRunnable(PluginView pluginView) {
		super();
		this.pluginView = pluginView;
	}

	@Override
	public final void run() {
		// 判断文件是否已经存在
		LocalFileChecker fileChecker = new LocalFileChecker(pluginView.pluginHost.getContext());
		boolean checkResult = fileChecker.exists(pluginView.item.iconUrl);
		
		if (checkResult) {// checkResult为true,表示文件已经存在。
			PluginView.getHandler(pluginView).sendEmptyMessage(3);
		}
		
	}
	
}
