/*
 * Long-pressing a shelf row marks its book checked through the adapter fragment's controller.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader.model.BookItem2;

final class BookLongClickListener
		implements View.OnLongClickListener
{
	final ShelfListAdapter adapter;

	BookLongClickListener(ShelfListAdapter bookListAdapter)
	{
		this.adapter = bookListAdapter;
	}

	@Override
	public boolean onLongClick(View view)
	{
		// The view's tag must hold an Integer list position.
		int position = ((Integer)view.getTag()).intValue();
		BookItem2 book = (BookItem2)ShelfListAdapter.getFragment(this.adapter).books.get(position);
		ShelfListAdapter.getFragment(this.adapter).controller.setItemChecked(book, true);
		// False leaves the long press unconsumed.
		return false;
	}
}
