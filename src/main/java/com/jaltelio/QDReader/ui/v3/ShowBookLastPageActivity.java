/*
 * Builds its screen in code: a centered message naming the local book, with a line chosen by the
 * book's status, followed by two buttons. Either button starts the next screen and finishes this
 * one, so back does not return here.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;

/**
 * Shown when the reader passes the last page of an online book (extras QDBookId, BookId = local
 * id): the book's status, and the way on to its detail page or back to the shelf.
 */
public class ShowBookLastPageActivity extends BaseActivity implements View.OnClickListener
{
	private Button detailButton;
	private int qdBookId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Two ids are read: QDBookId is passed on to the detail page, and BookId (default -1)
		// looks up the local row.
		qdBookId = getIntent().getIntExtra("QDBookId", 0);
		BookItem2 book = getDataAccess().getBookItem(getIntent().getIntExtra("BookId", -1));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		// A missing local row still shows the screen, with no name and the second message.
		String name = book != null ? "\u300a" + book.bookName + "\u300b" : "";
		// Only an exact match of the status string counts as finished; any other status selects
		// the second message.
		boolean finished = book != null && "\u5df2\u7ecf\u5b8c\u672c".equals(book.bookStatus);
		text.setText(name + (finished ? "\u5df2\u5b8c\u672c\uff0c\u60a8\u5df2\u8bfb\u5230\u6700\u540e\u4e00\u9875" : "\u60a8\u5df2\u8bfb\u5230\u6700\u65b0\u7ae0\u8282\uff0c\u4f5c\u8005\u6b63\u5728\u52aa\u529b\u66f4\u65b0\u4e2d"));
		layout.addView(text);
		detailButton = new Button(this);
		detailButton.setText("\u4e66\u7c4d\u8be6\u60c5");
		detailButton.setOnClickListener(this);
		layout.addView(detailButton);
		Button shelfButton = new Button(this);
		shelfButton.setText("\u8fd4\u56de\u4e66\u67b6");
		shelfButton.setOnClickListener(this);
		layout.addView(shelfButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		if (v == detailButton) {
			intent.setClass(this, ShowBookActivity.class);
			intent.putExtra("QDBookId", qdBookId);
		} else {
			intent.setClass(this, MainGroupActivity.class);
			// MainScreen 0 is passed to the main group screen; any view other than detailButton
			// takes this branch.
			intent.putExtra("MainScreen", 0);
		}
		startActivity(intent);
		finish();
	}
}
