/*
 * Hands the call to a TaskLoader built on the activity, so the answer is the task-list envelope
 * from loadTasks, or null on failure.
 */
package com.jaltelio.QDReader.component;

import android.app.Activity;

import com.jaltelio.QDReader.book.TaskLoader;

import org.json.JSONObject;

/** The sign-in tasks shown when leaving the reader: {Result, Message, TaskList}. */
public class SignInInfoProvider {
    /**
     * Created once in the constructor and reused by every call.
     */
    final TaskLoader loader;

    public SignInInfoProvider(Activity activity) {
        loader = new TaskLoader(activity);
    }

    public JSONObject loadSignInInfo() {
        return loader.loadTasks();
    }
}
