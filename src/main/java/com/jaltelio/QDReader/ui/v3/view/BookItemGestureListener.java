/*
 * Turns a fling over the book directory into a close of the directory panel through the owner's
 * activity.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A swipe to the left over the directory closes it.
 */
final class BookItemGestureListener extends GestureDetector.SimpleOnGestureListener {
	final BookDirectoryView owner;

	BookItemGestureListener(BookDirectoryView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only a leftward move of more than 120 pixels whose horizontal speed outweighs the
		// vertical one counts; a null e1 is ignored, and any other fling returns false so it is
		// not consumed.
		if (e1 != null && e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > Math.abs(velocityY)) {
			owner.activity.closeDirectoryPanel();
			return true;
		}
		return false;
	}
}
