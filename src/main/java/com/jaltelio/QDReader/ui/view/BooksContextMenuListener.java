package com.jaltelio.QDReader.ui.view;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

final class BooksContextMenuListener
    implements android.view.View.OnCreateContextMenuListener
{

    final BooksListView outer;

    BooksContextMenuListener(BooksListView ac1)
    {
        super();
        outer = ac1;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, android.view.ContextMenu.ContextMenuInfo paramContextMenuInfo)
    {
        // Header rows shift adapter positions, so they are subtracted to get the index into books.
        int i = ((AdapterView.AdapterContextMenuInfo)paramContextMenuInfo).position - outer.listView.getHeaderViewsCount();
        outer.books.get(i);
    }
}
