/*
 * Three GETs through the inherited fetchJson that share the BASE prefix. Each returns the server's
 * raw envelope, or null when the request or the parse fails, and the callers read the Result codes
 * listed below.
 */
package com.jaltelio.QDReader.book;

import android.content.Context;

import com.jaltelio.QDReader.http.JsonRequest;

import org.json.JSONObject;

/** The sign-in calendar's requests: the month's sign-ins with the tasks, today's sign-in, the task list. */
public class TaskLoader extends JsonRequest {
    /**
     * Ends with '/', so each endpoint name is appended directly.
     */
    static final String BASE = "http://api.reader.example/BookStoreAPI/";

    public TaskLoader(Context context) {
        super(context);
    }

    /** {Result, Message, Data:{SignedDays:["yyyy-MM-dd"], SignCount, VipLevel, Authority, Description, TaskList:[...]}}; Result -2 signed out. */
    public JSONObject loadSignInfo() {
        return fetchJson(BASE + "GetSignCalendar.ashx", "UTF-8");
    }

    /** {Result, Message, TaskList:[{TaskType, Msg1, Msg2, Msg3, Status}]}. */
    public JSONObject loadTasks() {
        return fetchJson(BASE + "GetTaskList.ashx", "UTF-8");
    }

    /** Today's sign-in: Result 0 signed now, -4 already today, -2 signed out. */
    public JSONObject checkIn() {
        return fetchJson(BASE + "CheckIn.ashx", "UTF-8");
    }
}
