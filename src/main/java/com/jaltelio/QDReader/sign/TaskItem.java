package com.jaltelio.QDReader.sign;

/** Tag of a task row: its status (0 unfinished) and type (1 sign in, 2 read a book, 3 add a book to the shelf). */
final class TaskItem {
    final CalendarActivity activity;
    int status;
    int taskType;

    TaskItem(CalendarActivity activity) {
        this.activity = activity;
    }
}
