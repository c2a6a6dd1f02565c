/*
 * Builds a white "continue reading" row for the last-read book, with an icon on the left, the book
 * name next to it and an arrow on the right. The view starts hidden, and its children exist only
 * after initView is called; nothing shown here makes it visible. The text, the arrow and the whole
 * row share one click listener.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C151460.R;

public class ContinueReadView extends RelativeLayout {
	ImageView iconView ;
	ImageView arrowView;
	TextView continueText;
	com.jaltelio.QDReader.model.BookItem2 progress;
	BaseActivity activity;
	
	/**
	 * The Context must be a BaseActivity, because it is cast here and used later to fetch the
	 * last-read book.
	 */
	public ContinueReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (BaseActivity) context;
		setBackgroundColor(Color.WHITE);
		setVisibility(View.GONE);
	}
	
	/**
	 * Requires getLastReadBook to return non-null, since progress.bookName is read directly; each
	 * call adds another set of three children.
	 */
	public final void initView() {
		 progress = activity.getLastReadBook();
		
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		iconView = new ImageView(activity);
		iconView.setImageResource(R.drawable.continue_read_icon);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		iconView.setPadding(10, 10, 10, 10);
		iconView.setBackgroundColor(0x11e6e6e6);
		// The fixed id 999 lets the text view be placed with RIGHT_OF relative to the icon.
		iconView.setId(999);
		addView(iconView, params);
		
		continueText = new TextView(activity);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, 999);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		continueText.setBackgroundColor(0x11e6e6e6);	
		continueText.setText("继续阅读:  " + progress.bookName);
		// clickListener is already set here because field initializers run before the constructor
		// body, even though the field is declared below.
		continueText.setOnClickListener(clickListener);
		addView(continueText, params);
		
		
		arrowView = new ImageView(activity);
		arrowView.setId(1000);
		 arrowView.setImageResource(R.drawable.v4_right_arrow);
		 params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		 params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		 arrowView.setPadding(10, 10, 10, 10);
		 arrowView.setBackgroundColor(0x11e6e6e6);
		addView(arrowView, params);
		arrowView.setOnClickListener(clickListener);
		this.setOnClickListener(clickListener);
	}
	
	/**
	 * One listener instance is shared by the text, the arrow and the row itself, so a tap on any
	 * of them is handled the same way.
	 */
	private View.OnClickListener clickListener  = new ContinueClickListener(this);
	
}
