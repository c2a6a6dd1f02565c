/*
 * Field holder for the chapter name view of one child row.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.TextView;

final class ChildViewHolder {
    TextView chapterNameText;

    ChildViewHolder(byte b) {
    }
}
