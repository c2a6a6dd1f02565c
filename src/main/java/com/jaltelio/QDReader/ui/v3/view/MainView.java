/*
 * Wraps a vertical LinearLayout in a ScrollView, with an arrow pinned bottom-centre above it. The
 * static helpers let MainViewTouchListener read and write the private touch position and last
 * scroll offset, and swap the arrow image. A gesture sets lastScrollY before calling settleScroll,
 * which animates from that offset back to 0. computeScroll then applies each Scroller step to the
 * ScrollView and keeps requesting frames until the Scroller finishes.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * A content column that can be pulled down past its top (MainViewTouchListener) and springs back
 * when let go; the arrow at the bottom shows whether it is held.
 */
public final class MainView extends FrameLayout {
	final ScrollView scrollView;
	final LinearLayout contentView;
	final ImageView arrowImage;
	private final Scroller scroller;
	private float touchY;
	private int lastScrollY;

	public MainView(Context context) {
		super(context);
		scroller = new Scroller(context);
		scrollView = new ScrollView(context);
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentView);
		addView(scrollView, -1, -1);
		arrowImage = new ImageView(context);
		arrowImage.setImageResource(getIdleImageResource());
		addView(arrowImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		scrollView.setOnTouchListener(new MainViewTouchListener(this));
		arrowImage.setOnTouchListener(new MainViewNoOpTouchListener(this));
	}

	static Scroller getScroller(MainView view) {
		return view.scroller;
	}

	static float getTouchY(MainView view) {
		return view.touchY;
	}

	static void setTouchY(MainView view, float y) {
		view.touchY = y;
	}

	static void setLastScrollY(MainView view, int y) {
		view.lastScrollY = y;
	}

	static int getIdleImageResource() {
		return android.R.drawable.arrow_down_float;
	}

	static void handleTouchDown(MainView view) {
		// The arrow points up while the column is held; getIdleImageResource gives the down arrow.
		view.arrowImage.setImageResource(android.R.drawable.arrow_up_float);
	}

	/** Let go: springs back from where it was pulled to the top. */
	static void settleScroll(MainView view) {
		// For example, released at lastScrollY 80, the Scroller runs from 80 by -80 down to 0 over
		// 300 ms.
		view.scroller.startScroll(0, view.lastScrollY, 0, -view.lastScrollY, 300);
		// invalidate leads to a draw, which calls computeScroll and starts the animation loop.
		view.invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollView.scrollTo(0, scroller.getCurrY());
			// Each step requests another frame, and the loop ends once computeScrollOffset returns
			// false.
			postInvalidate();
		}
	}
}
