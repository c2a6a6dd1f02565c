/*
 * Reorders the category list by drag: a long press records the row, and the point where the finger
 * lifts decides its new place.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltelio.QDReader.model.BookItem;

/** SortManagerActivity's category list: long-press a row, drag it, and it drops where the finger lifts. */
public class DragListView extends ListView {
	private int dragPosition = AdapterView.INVALID_POSITION;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				dragPosition = position;
				// Returning true consumes the long press, so no item click follows.
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While a drag is pending every touch event is consumed, so the list does not scroll.
		if (dragPosition != AdapterView.INVALID_POSITION) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				int target = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (target == AdapterView.INVALID_POSITION)
					target = ev.getY() < 0 ? 0 : getCount() - 1;
				// ACTION_CANCEL ends the drag without moving anything.
				if (action == MotionEvent.ACTION_UP)
					drop(dragPosition, target);
				dragPosition = AdapterView.INVALID_POSITION;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Moves the category at from to to and saves the new order. */
	final void drop(int from, int to) {
		if (from == to || to < 0 || to >= getCount())
			return;
		// The item is removed before it is inserted, so to counts in the shortened list. Example:
		// with 5 rows, from 1 to 3 leaves 4 rows and the item lands at index 3, the last.
		BookItem item = SortManagerActivity.getCategoryList().get(from);
		SortAdapter.removeCategory(item);
		SortAdapter.insertCategory(item, to);
		((SortAdapter) getAdapter()).saveOrder();
	}

	public final void refresh() {
		invalidateViews();
	}
}
