/*
 * Offers batch sizes in a dialog and places a chapter order through BookApiRequest. The dialog
 * opens once on create and again whenever the options label is tapped, and its listener leads to
 * buyChapters. buyChapters sends the order off the main thread. Back on the UI thread it restores
 * the labels and shows a network failure, the server's refusal, or success followed by RESULT_OK
 * and finish.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.network.BookApiRequest;

import org.json.JSONObject;

/**
 * Batch subscription of a book's next chapters (extra QDBookId): pick 10/20/50/100, the order goes
 * to the billing server; its answer (price and refusal, or success) is shown.
 */
public class BuyChapterActivity extends BaseActivity
{
	public View loadingView;
	public View optionsView;
	int bookId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 0 when the extra is missing.
		bookId = getIntent().getIntExtra("QDBookId", 0);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView loading = new TextView(this);
		loading.setText("\u6b63\u5728\u8ba2\u9605...");
		// Starts hidden; buyChapters hides it again once the answer arrives.
		loading.setVisibility(View.GONE);
		loadingView = loading;
		root.addView(loading);
		TextView options = new TextView(this);
		options.setText("\u6279\u91cf\u8ba2\u9605");
		options.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showOptions();
			}
		});
		optionsView = options;
		root.addView(options);
		setContentView(root);
		showOptions();
	}

	final void showOptions()
	{
		// No dialog is shown on an activity that is already finishing.
		if (!isFinishing())
			new AlertDialog.Builder(this).setTitle("\u6279\u91cf\u8ba2\u9605")
					.setItems(new String[] { "10\u7ae0", "20\u7ae0", "50\u7ae0", "100\u7ae0" }, new BuyChapterDialogClickListener(this))
					.show();
	}

	/** Places the order in the background and shows the server's answer. */
	static void buyChapters(final BuyChapterActivity activity, final int mode, final int count, final String ids)
	{
		activity.runInBackground(new Runnable() {
			public void run() {
				final JSONObject result = new BookApiRequest(activity, activity.bookId).sendRequest(activity.bookId, mode, count, ids);
				// Views and toasts are touched only on the UI thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.loadingView.setVisibility(View.GONE);
						activity.optionsView.setVisibility(View.VISIBLE);
						if (result == null) {
							activity.toast.show(activity, "\u8bbf\u95ee\u7f51\u7edc\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc", 0);
						} else if (result.optInt("Result", -1) < 0) {
							activity.toast.show(activity, result.optString("Message"), 1);
						} else {
							activity.toast.show(activity, "\u8ba2\u9605\u6210\u529f", 0);
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
						}
					}
				});
			}
		});
	}
}
