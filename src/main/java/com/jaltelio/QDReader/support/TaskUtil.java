package com.jaltelio.QDReader.support;

/**
 * Runs a Task directly on the caller's thread and ignores a null task.
 */
public final class TaskUtil {

	public static void execute(Task task) {
		if (task != null) {
			task.execute();
		}
	}

}
