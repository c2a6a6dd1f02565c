/*
 * Holds a shelf category and maps it to and from the category table. toContentValues writes five
 * columns, and fromCursor reads the same five by name. A missing column makes
 * getColumnIndexOrThrow throw.
 */
package com.jaltelio.QDReader.model;

import android.content.ContentValues;
import android.database.Cursor;

/** A shelf category (table category), or a fixed shelf group the shelf screen builds (id -1, -2, -100, ...). */
public class BookItem {
    public int id;
    public String name = "";
    public int type;
    public int sortOrder;
    public long createTime;
    /**
     * count is neither written nor read by the row mapping; only code that fills it in memory sets
     * it.
     */
    public int count;

    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("Id", id);
        v.put("Name", name);
        v.put("Type", type);
        v.put("SortOrder", sortOrder);
        v.put("CreateTime", createTime);
        return v;
    }

    /**
     * A null Name column stays null here, unlike the "" that name starts with when an item is
     * built.
     */
    public static BookItem fromCursor(Cursor c) {
        BookItem item = new BookItem();
        item.id = c.getInt(c.getColumnIndexOrThrow("Id"));
        item.name = c.getString(c.getColumnIndexOrThrow("Name"));
        item.type = c.getInt(c.getColumnIndexOrThrow("Type"));
        item.sortOrder = c.getInt(c.getColumnIndexOrThrow("SortOrder"));
        item.createTime = c.getLong(c.getColumnIndexOrThrow("CreateTime"));
        return item;
    }
}
