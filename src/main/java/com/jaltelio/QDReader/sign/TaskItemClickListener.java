package com.jaltelio.QDReader.sign;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.MainGroupActivity;

/**
 * An unfinished task leads to where it is done: the sign-in task signs in, the reading task opens
 * the shelf, the shelf task opens the book store. Finished tasks do nothing.
 */
final class TaskItemClickListener implements View.OnClickListener {
    final CalendarActivity activity;

    TaskItemClickListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TaskItem task = (TaskItem) v.getTag();
        if (task.status != 0) {
            return;
        }
        if (task.taskType == 1) {
            CalendarActivity.refreshSignTasks(activity);
        } else {
            Intent intent = new Intent(activity, MainGroupActivity.class);
            intent.putExtra("MainScreen", task.taskType == 2 ? 0 : 1);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
