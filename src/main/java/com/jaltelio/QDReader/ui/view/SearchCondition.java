/*
 * Holds one value and one label per filter group, for both filter modes of FilterActivity. select
 * stores a choice into the group named by its numeric id and shows the indicator. applySearch
 * joins the current mode's values into a query string and passes it to showResults. Every field
 * starts at a fixed default, so a query is complete even before any choice is made.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader.ui.v3.FilterActivity;

/**
 * The conditions chosen in FilterView (value and label per group) and the query they make.
 * Bookstore groups by categoryId: 3 sort, 0 category, 1 size, 2 progress, 4 update, 5 vip/boutique/
 * sign ("VaBaS"). Yuncheng groups: 0 status, 1 price type, 2 update range, 3 order.
 */
public final class SearchCondition {
    final FilterActivity activity;
    public String sortValue = "-1", sortLabel = "";
    public String categoryValue = "-1", categoryLabel = "";
    public String shaixuanValue = "-1", shaixuanLabel = "";
    public String sizeValue = "6", sizeLabel = "";
    public String actionValue = "-1", actionLabel = "";
    public String orderValue = "-1a-1a-1", orderLabel = "";
    public String statusValue = "0", statusLabel = "";
    public String yunchengTypeValue = "-1", yunchengTypeLabel = "";
    public String yunchengRangeValue = "-1", yunchengRangeLabel = "";
    public String vipSignStatusValue = "-1", vipSignStatusLabel = "";
    /** Shown while a condition is set. */
    public View indicatorView;

    public SearchCondition(FilterActivity activity) {
        this.activity = activity;
    }

    public final void select(String categoryId, String label, String value) {
        // parseInt throws NumberFormatException for a non-numeric categoryId. An unknown group
        // number changes no field but still shows the indicator.
        int group = Integer.parseInt(categoryId);
        // filterMode 0 uses the bookstore mapping; any other mode uses the yuncheng mapping.
        if (activity.filterMode == 0) {
            // Group 4 writes the shaixuan fields and group 5 the order fields, which applySearch
            // sends as update and other.
            if (group == 3) { sortValue = value; sortLabel = label; }
            else if (group == 0) { categoryValue = value; categoryLabel = label; }
            else if (group == 1) { sizeValue = value; sizeLabel = label; }
            else if (group == 2) { actionValue = value; actionLabel = label; }
            else if (group == 4) { shaixuanValue = value; shaixuanLabel = label; }
            else if (group == 5) { orderValue = value; orderLabel = label; }
        } else {
            if (group == 0) { statusValue = value; statusLabel = label; }
            else if (group == 1) { yunchengTypeValue = value; yunchengTypeLabel = label; }
            else if (group == 2) { yunchengRangeValue = value; yunchengRangeLabel = label; }
            else if (group == 3) { vipSignStatusValue = value; vipSignStatusLabel = label; }
        }
        if (indicatorView != null)
            indicatorView.setVisibility(View.VISIBLE);
    }

    /** Hands the query of the current conditions to the activity. */
    public final void applySearch() {
        // Every parameter starts with &, the first one included. The bookstore defaults give
        // "&sort=-1&category=-1&size=6&action=-1&update=-1&other=-1a-1a-1".
        String query;
        if (activity.filterMode == 0)
            query = "&sort=" + sortValue + "&category=" + categoryValue + "&size=" + sizeValue + "&action=" + actionValue
                    + "&update=" + shaixuanValue + "&other=" + orderValue;
        else
            query = "&status=" + statusValue + "&ftype=" + yunchengTypeValue + "&range=" + yunchengRangeValue
                    + "&ordertype=" + vipSignStatusValue;
        activity.showResults(query);
    }
}
