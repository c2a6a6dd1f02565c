/*
 * Runs download tasks on one process-wide thread pool fed by a shared priority queue. getInstance
 * creates the single executor on first use. execute submits a task, clears the paused flag and
 * reports a refused submission to the task's listener. cancelAll sets the flag and drops queued
 * tasks.
 */
package com.jaltelio.QDReader.service.download;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadExecutor {

	private static final PriorityBlockingQueue taskQueue = new PriorityBlockingQueue();
	private static final ThreadFactory threadFactory = new DownloadThreadFactory();
	private static DownloadExecutor instance;
	/**
	 * The priority queue is unbounded, so offers never fail and the pool stays at its three core
	 * threads rather than growing to five.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, 5, TimeUnit.SECONDS, taskQueue, threadFactory);
	/**
	 * Cleared by every execute, set by cancelAll, read through isPaused.
	 */
	private boolean paused = false;

	private DownloadExecutor() {
	}

	public static DownloadExecutor getInstance() {
		if (instance == null) {
			instance = new DownloadExecutor();
		}
		return instance;
	}

	public final void execute(DownloadTask task) {
		this.paused = false;
		// A positive priority is replaced by the current queue length. For example, priority 1
		// with 4 tasks waiting becomes 4.
		if (task.priority > 0)
			task.priority = taskQueue.size();
		try {
			executor.execute(task);
		} catch (Exception e) {
			e.printStackTrace();
			if (task != null && task.listener != null) {
				task.listener.onDownloadFinished(task, false);
			}
		}
	}

	public final boolean isPaused() {
		return this.paused;
	}

	/**
	 * Only waiting tasks are removed; tasks already on a thread keep running.
	 */
	public final void cancelAll() {
		this.paused = true;
		taskQueue.clear();
	}

}
