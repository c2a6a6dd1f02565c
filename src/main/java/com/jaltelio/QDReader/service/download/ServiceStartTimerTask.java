/*
 * When the timer fires, records a startService tracking event for the download service with its
 * app id, channel and version name.
 */
package com.jaltelio.QDReader.service.download;

import com.jaltelio.QDReader.ui.AppInfo;

import java.util.TimerTask;

final class ServiceStartTimerTask extends TimerTask {
	ServiceStartTimerTask(DownloadService service) {
		this.service = service;
	}

	final DownloadService service;

	@Override
	public final void run() {
		DownloadService.trackEvent(service, "DownloadService", "startService",
				"", service.app.appId, AppInfo.channel, service.app.versionName);
	}
}
