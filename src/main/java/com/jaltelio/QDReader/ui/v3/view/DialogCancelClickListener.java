/*
 * Cancels the dialog whose button was tapped, and prints any exception the cancel throws instead
 * of passing it on.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;

final class DialogCancelClickListener implements DialogInterface.OnClickListener {
	final PluginView pluginView;

	DialogCancelClickListener(final PluginView pluginView) {
		super();
		this.pluginView = pluginView;
	}

@Override
public final void onClick(final DialogInterface dialog,
				final int which) {
	try {
		dialog.cancel();
	} catch (final Exception exp) {
		exp.printStackTrace();
	}
}
}
