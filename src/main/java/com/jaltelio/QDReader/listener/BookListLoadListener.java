/*
 * A callback with a single method that its owner calls to make a page load its data; nothing is
 * passed in or returned.
 */
package com.jaltelio.QDReader.listener;

/**
 * A book store page that fetches its data when it is shown.
 */
public interface BookListLoadListener {
    void loadData();
}
