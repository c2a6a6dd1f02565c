/*
 * Plain holder for one book entry of a store list. Every String starts as "" and every int at 0,
 * so a field the JSON leaves out reads as empty, not null.
 */
package com.jaltelio.QDReader.model;

/** A book of a book-store list, as the store's JSON gives it. */
public class BookModel {
    public int bookId;
    public String bookName = "";
    public String authorName = "";
    public String description = "";
    public String categoryName = "";
    public String coverUrl = "";
    public String lastChapter = "";
    public String bookStatus = "";
    public String from = "";
    public int groupId;
    public String groupName = "";
    public int orderIdEx;
    public int isShowCover;
    public int displayType;
    public int wordCount;
    public int enableUnitBuy;
    public int enableUnitLease;
}
