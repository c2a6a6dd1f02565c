/*
 * Empty interface; FlingGestureListener only checks whether the owner holds one.
 */
package com.jaltelio.QDReader.ui.v3.view;

public interface ViewSwitchListener {
}
