/*
 * Handler side of the bookcase load. On message 0 it creates and attaches the adapter on first use
 * and reloads it. It then merges fetchedList into bookList, makes bookList the displayed list,
 * updates the empty panel, notifies the adapter and hides the progress bar.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jaltelio.QDReader.model.BookItem2;

import java.util.ArrayList;
import java.util.Iterator;

final class ThumbHandler extends Handler {
	final ThumbBookcaseView owner;
	ThumbHandler(ThumbBookcaseView view) {
		super();
		owner = view;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			if (owner.adapter == null) {
				owner.adapter = new ThumbBookAdapter(owner);
				owner.listView.setAdapter(owner.adapter);
			}
			owner.adapter.reload();

			// The merge keeps bookList's order and appends each fetched book whose bookId is not
			// already present. Duplicates inside fetchedList are skipped as well, because added
			// books join the list being checked. For example, bookIds 1,2 plus fetched 2,3,3
			// become 1,2,3. A null bookList is replaced by an empty list first.
			if (owner.fetchedList != null) {
				if (owner.bookList == null) {
					owner.bookList = new ArrayList<BookItem2>();
				}
				if (owner.fetchedList.size() > 0) {
					Iterator<BookItem2> fetchedIterator = owner.fetchedList.iterator();
					while (true) {
						if (!fetchedIterator.hasNext())
							break;
						BookItem2 fetchedBook = fetchedIterator.next();
						boolean isNew = true;
						Iterator<BookItem2> bookIterator = owner.bookList.iterator();
						while (true) {
							if (bookIterator.hasNext()) {
								if (((BookItem2) bookIterator.next()).bookId != fetchedBook.bookId)
									continue;
								isNew = false;
								break;
							}
							break;
						}
						if (isNew)
							owner.bookList.add(fetchedBook);
					}
				}
			}

			owner.displayList = owner.bookList;
			owner.updateEmptyView();
			ThumbBookcaseView.refreshAdapter(owner);
			owner.loadingBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
