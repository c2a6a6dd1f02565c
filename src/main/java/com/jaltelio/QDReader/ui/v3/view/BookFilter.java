/*
 * Holds the finished-book filter as three id/name pairs that each start at id "-1"; close()
 * returns control to the owning activity, which then shows its list.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.v3.AllFinishedBookActivity;

/**
 * The finished-books filter chosen in CompleteFilterPopView (id and name per group); close()
 * shows the list for it.
 */
public final class BookFilter {
    final AllFinishedBookActivity activity;
    /**
     * FilterTagClickListener overwrites one of these pairs per tap; "-1" is the id held until a
     * tag of that group is picked.
     */
    public String categoryId = "-1", categoryName = "";
    public String unitTypeId = "-1", unitTypeName = "";
    public String countId = "-1", countName = "";

    public BookFilter(AllFinishedBookActivity activity) {
        this.activity = activity;
    }

    public final void close() {
        activity.showList();
    }
}
