/*
 * Plain holder set as a view tag; both fields start null.
 */
package com.jaltelio.QDReader.ui.v3;

/** The tag of a sort tab on the search screen: its ranker value and label. */
final class SearchResultTag {
    String sortValue;
    String sortName;
}
