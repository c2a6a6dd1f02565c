/*
 * Detects a leftward fling and turns the reader to the next page; the other gesture callbacks
 * decline their events.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener
	implements GestureDetector.OnGestureListener
{

	SwipeGestureListener(BookDirectoryView2 bookdirectoryview1)
	{
		outer = bookdirectoryview1;
	}

	@Override
	public final boolean onDown(MotionEvent motionevent)
	{
		// Returning false leaves the down event to the list; the detector still records it for
		// fling detection.
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
	{
		if(motionevent == null || motionevent1 == null)
			return false;
		// Each check uses 200: the finger must move left more than 200, drift vertically less than
		// 200, and fling faster than 200 either way horizontally. From x 500 to x 250 with y 300
		// to 350 passes both distance checks.
		if(motionevent.getX() - motionevent1.getX() > 200F && Math.abs(motionevent.getY() - motionevent1.getY()) < 200F && Math.abs(f) > 200F)
		{
			outer.activity.nextPage();
			// Returning true makes the view's dispatchTouchEvent cancel the event for the list.
			return true;
		}
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent motionevent)
	{
	}

	@Override
	public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
	{
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent motionevent)
	{
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent motionevent)
	{
		return false;
	}

	final BookDirectoryView2 outer;
}
