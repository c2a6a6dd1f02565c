/*
 * Applies plugin download and icon updates to the plugin view on the handler's thread, chosen by
 * message code. Code 1 carries progress as a Double fraction, 2 reports completion with a title
 * text, and 3 means the icon file exists locally. Other codes are ignored.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jaltelio.QDReader.model.ModelLookup;

final class PluginViewHandler extends Handler {
	final PluginView pluginView;

	PluginViewHandler(final PluginView pluginView) {
		super();
		this.pluginView = pluginView;
	}

	@Override
	public final void handleMessage(final Message msg) {
		Drawable drawable = null;
		double percent;
		String s;

		switch (msg.what) {
		case 1:
			// 下载进度
			percent = (Double) msg.obj;
			// A fraction of exactly 1 resets and hides the bar; otherwise a fraction such as 0.42
			// becomes progress 42 of 100.
			if (percent == 1) {
				pluginView.progressBar.setProgress(0);
				pluginView.progressBar.setVisibility(View.GONE);
			} else {
				pluginView.progressBar.setVisibility(View.VISIBLE);
				pluginView.progressBar.setMax(100);
				pluginView.progressBar.setProgress((int) (percent * 100));
			}
			break;
		case 2:
			// msg.obj must be non-null here, or toString throws.
			s = msg.obj.toString();
			PluginView.applyTitle(pluginView, s);

			// 下载完成
			pluginView.titleText.setText(pluginView.item.outer);
			pluginView.progressBar.setVisibility(View.GONE);
			pluginView.progressBar.setProgress(0);

			break;
		case 3: // 如果已经存在文件，就更新显示了
			drawable = pluginView.imageLoader
			.loadDrawable(pluginView.item.iconUrl);
			// Bounds are set to the drawable's own size. When the plugin has no local record, the
			// drawable is first passed through processDrawable before it becomes the icon
			// background.
			if (null != drawable) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());

				if (null == ModelLookup.find(pluginView.pluginHost.getContext(),
						pluginView.item.label, pluginView.item.itemId)) {
					// 本地不存在
					PluginView.processDrawable(drawable);
				}
				pluginView.iconView.setBackgroundDrawable(drawable);
			}
			break;
		default:
			break;
		}
	}
}
