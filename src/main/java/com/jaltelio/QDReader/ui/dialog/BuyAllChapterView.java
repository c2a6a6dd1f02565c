/*
 * Wraps the buy-all-chapter layout in a LinearLayout and passes clicks on its cancel button to the
 * CancelListener given to setListener. The constructor inflates the layout, attaches it and wires
 * the button, so the view is ready as soon as it is built.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C151460.R;

public final class BuyAllChapterView extends
		LinearLayout implements View.OnClickListener {

	BaseActivity activity;
	public LinearLayout rootView;
	LayoutInflater inflater;
	LinearLayout.LayoutParams layoutParams;
	
	TextView cancelButton;
	
	private CancelListener listener;

	public BuyAllChapterView(Context context) {
		super(context);
		
		// The context must be a BaseActivity; any other Context fails this cast with
		// ClassCastException.
		activity = (BaseActivity) context;
		inflater = LayoutInflater.from(activity);
		// The layout is inflated without a parent, so its root layout params are dropped and the
		// fill-parent params below size it instead.
		rootView = (LinearLayout) inflater.inflate(R.layout.buy_all_chapter, null);

		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		addView(rootView, layoutParams);

		cancelButton = (TextView)rootView.findViewById(R.id.buy_all_cancel_btn);
		
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.buy_all_cancel_btn:
			// If no listener has been set, a cancel click does nothing.
			if(listener!=null)
				listener.onCancel();
			break;
		}
	}
	
	public void setListener(CancelListener listener) {
		this.listener = listener;
	}
}
