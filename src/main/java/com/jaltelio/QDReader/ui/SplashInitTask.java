package com.jaltelio.QDReader.ui;

final class SplashInitTask implements Runnable{
	final SplashActivity splashActivity;

	SplashInitTask(SplashActivity activity) {
		splashActivity = activity;
	}

	/**
	 * 初始化任务
	 */
	public final void run() {
		// Data init completes before onInitComplete is called.
		SplashActivity.initData(splashActivity);
		splashActivity.onInitComplete();
	}
}
