/*
 * Declares no methods, so it acts only as a type for classes to implement.
 */
package com.jaltelio.QDReader.ui.v3.view;

public interface CommonMarker {
}
