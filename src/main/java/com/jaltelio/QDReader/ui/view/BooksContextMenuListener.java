/*
 * Context-menu listener for the book list that turns the long-pressed row's adapter position into
 * an index into the current books list.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

final class BooksContextMenuListener
    implements android.view.View.OnCreateContextMenuListener
{

    final BooksListView outer;

    BooksContextMenuListener(BooksListView booksView)
    {
        super();
        outer = booksView;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, android.view.ContextMenu.ContextMenuInfo menuInfo)
    {
        // Header rows shift adapter positions, so position 3 with one header row maps to books
        // index 2.
        int index = ((AdapterView.AdapterContextMenuInfo)menuInfo).position - outer.listView.getHeaderViewsCount();
        outer.books.get(index);
    }
}
