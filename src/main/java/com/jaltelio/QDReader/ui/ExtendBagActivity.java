/*
 * Reuses BuyBagActivity and changes only which offer list is requested.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;

/** Extends the current monthly bag: the same screen over the server's extension offers (with AddAmount). */
public class ExtendBagActivity extends BuyBagActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which sends the list request using listAction.
        listAction = "extend";
        super.onCreate(savedInstanceState);
    }
}
