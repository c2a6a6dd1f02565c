/*
 * Handles taps on the empty-state button, whose label and visibility
 * BooksListView.updateEmptyState chooses. For group -2 it opens MainGroupActivity with MainScreen
 * 1 and ScreenIndex 3 extras. For any other group it asks the controller to open the file browser
 * for that group's id.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader_C151460.R;

final class EmptyButtonClickListener
    implements android.view.View.OnClickListener
{

    final BooksListView outer;

    EmptyButtonClickListener(BooksListView booksView)
    {
        super();
        outer = booksView;
    }

    @Override
    public final void onClick(View view)
    {
        // Acts only when the view is the empty-state button, so a tap on another view does
        // nothing.
        if (view.getId() == R.id.booksview_list_empty_button)
            if (outer.group.id == -2)
            {
                Intent intent = new Intent();
                intent.setClass(outer.activity, MainGroupActivity.class);
                intent.putExtra("MainScreen", 1);
                intent.putExtra("ScreenIndex", 3);
                outer.activity.startActivity(intent);
            }
            else
            {
                outer.controller.openFileBrowser(outer.group.id);
            }
    }
}
