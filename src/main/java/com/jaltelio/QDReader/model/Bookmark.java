/*
 * Data holder for one saved bookmark. Text fields start as "" and numbers at 0, so an unset
 * bookmark has no null fields.
 */
package com.jaltelio.QDReader.model;

/** A bookmark of a book (by local book id) at a reader position (chapterIndex, offset, position). */
public class Bookmark {
    public int bookmarkId;
    public int bookId;
    public int chapterIndex;
    public int offset;
    public int position;
    public float progress;
    public long createTime;
    public String content = "";
    public String chapterName = "";
}
