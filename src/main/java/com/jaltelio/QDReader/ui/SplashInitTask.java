/*
 * Calls ChuangriSplashActivity.initData on the splash activity and, once that returns, reports
 * completion through onInitComplete.
 */
package com.jaltelio.QDReader.ui;

final class SplashInitTask implements Runnable{
	final ChuangriSplashActivity splashActivity;

	SplashInitTask(ChuangriSplashActivity activity) {
		splashActivity = activity;
	}

	/**
	 * 初始化任务
	 */
	public final void run() {
		ChuangriSplashActivity.initData(splashActivity);
		splashActivity.onInitComplete();
	}
}
