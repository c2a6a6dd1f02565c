/*
 * Receives a selected list position; ItemSelectForwarder relays positions through it.
 */
package com.jaltelio.QDReader.ui.dialog;

public interface ItemSelectListener {
    void onItemSelected(int position);
}
