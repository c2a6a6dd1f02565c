/*
 * An empty final class with no members; it holds no state and does nothing.
 */
package com.jaltelio.QDReader.ui.v3.view;

public final class ViewPlaceholder {

}
