/*
 * A single TextView row for one BookItem2. bind must be called to fill the text, because the
 * constructor leaves it empty.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem2;

/** One shelf item as a plain row: its name and state (TestActivity). */
public final class BookItemView extends LinearLayout {
    private final BookItem2 item;
    private final TextView text;

    public BookItemView(Context context, BookItem2 item) {
        super(context);
        this.item = item;
        text = new TextView(context);
        text.setPadding(16, 16, 16, 16);
        addView(text);
    }

    public final void bind() {
        // Status 0 shows the bare name; any other status is appended in full-width brackets, so
        // status 2 gives name（2）.
        text.setText(item.bookName + (item.status == 0 ? "" : "（" + item.status + "）"));
    }
}
