/*
 * Receives the chosen keyword as its one argument; each implementation decides what to do with it.
 */
package com.jaltelio.QDReader.ui.v3;

/** A keyword picked from a list under the search box. */
public interface BookListListener {
    void onKeywordSelected(String keyword);
}
