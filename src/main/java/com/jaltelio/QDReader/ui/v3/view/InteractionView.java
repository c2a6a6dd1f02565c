package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.ui.BaseActivity;

import org.json.JSONObject;

/**
 * The book's interaction page (tips, monthly tickets, votes) for bookId. Its data (jsonData) is
 * fetched by InteractDataTask and answered on handler; coming back from sign-in or charging
 * (onResult/onOk, handleRequestResult/handleOkResult) fetches it again. The detail group
 * completes the page around these members.
 */
public class InteractionView extends LinearLayout {
	BaseActivity activity;
	int bookId;
	public String requestPage;
	JSONObject jsonData;
	Handler handler = new Handler();

	public InteractionView(Context context, int bookId) {
		super(context);
		this.activity = (BaseActivity) context;
		this.bookId = bookId;
	}

	final void reload() {
		activity.runInBackground(new InteractDataTask(this));
	}

	/** Stops the page's pending work; the view is not used afterwards. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}

	public void release() {
		destroy();
	}

	public void onResult(int requestCode, int resultCode, Intent data) {
		reload();
	}

	public void onOk(int requestCode, int resultCode, Intent data) {
		reload();
	}

	public void handleRequestResult(int requestCode, int resultCode, Intent data) {
		onResult(requestCode, resultCode, data);
	}

	public void handleOkResult(int requestCode, int resultCode, Intent data) {
		onOk(requestCode, resultCode, data);
	}
}
