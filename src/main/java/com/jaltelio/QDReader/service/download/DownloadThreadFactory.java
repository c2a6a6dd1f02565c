/*
 * Names each download worker thread with an atomically increasing number starting at 1, such as
 * "Download AsyncTask #1", then #2.
 */
package com.jaltelio.QDReader.service.download;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class DownloadThreadFactory implements ThreadFactory {
	private final AtomicInteger threadNumber = new AtomicInteger(1);

	@Override
	public final Thread newThread(Runnable runnable) {
		return new Thread(runnable, "Download AsyncTask #" + this.threadNumber.getAndIncrement());
	}
}
