/*
 * Plain holder of three mutable strings and its FilterView; only the byte constructor is reachable
 * from outside the class.
 */
package com.jaltelio.QDReader.ui.view;

/**
 * One choice of a FilterView group: its label, its value and the group's categoryId.
 */
final class FilterItem {
    final FilterView filterView;
    String label;
    String value;
    String categoryId;

    private FilterItem(FilterView filterView) {
        this.filterView = filterView;
    }

    FilterItem(FilterView filterView, byte b) {
        this(filterView);
    }
}
