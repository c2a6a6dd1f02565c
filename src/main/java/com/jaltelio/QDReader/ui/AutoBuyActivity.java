/*
 * Lists the books with automatic subscription and lets the user cancel it for a chosen set.
 * onCreate builds the layout in code and calls load, which fetches the list in the background and,
 * back on the UI thread, rebuilds names and clears the selection. Selected rows are kept as
 * positions that getView reads for the check marks; cancelAutoBuy maps them to BookIds through
 * chapterInfo, sends one update per book and reloads.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelio.QDReader.book.NetworkHelper;
import com.jaltelio.QDReader.network.BookApiRequest;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The books the user subscribes automatically ("自动订阅"): select some or all and cancel their
 * auto-subscription.
 */
public class AutoBuyActivity extends BaseActivity
{
	static final String LIST_URL = "http://api.reader.example/Client/IGetAutoBuyBooks.aspx";
	/**
	 * The Data array of the last good reply; its positions match names and the list rows, and it
	 * is null until a load succeeds.
	 */
	public JSONArray chapterInfo;
	/**
	 * Positions, not ids, so they only hold for the current chapterInfo; load clears them whenever
	 * it replaces the list.
	 */
	public ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	public boolean allSelected;
	public Button selectAllButton;
	public ArrayAdapter<String> adapter;
	private final ArrayList<String> names = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AutoBuyClickListener listener = new AutoBuyClickListener(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.addView(button("\u8fd4\u56de", R.id.btnBack, listener));
		bar.addView(button("\u5e2e\u52a9", R.id.btnHelp, listener));
		root.addView(bar);
		final ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
				// The list has no choice mode set, so each row's mark is set here from
				// selectedPositions on every bind, which also keeps reused rows right.
				view.setChecked(selectedPositions.contains(position));
				return view;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView parent, View view, int position, long id) {
				// remove(Object) with a boxed position toggles: true means the row was selected
				// and is now cleared, otherwise it is added; remove(int) would drop by index.
				if (!selectedPositions.remove(Integer.valueOf(position)))
					selectedPositions.add(position);
				adapter.notifyDataSetChanged();
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		selectAllButton = button(getResources().getString(R.string.quanxuan), R.id.autobuy_selectall, listener);
		buttons.addView(selectAllButton);
		buttons.addView(button("\u53d6\u6d88\u81ea\u52a8\u8ba2\u9605", R.id.autobuy_cancel, listener));
		root.addView(buttons);
		setContentView(root);
		load();
	}

	private Button button(String text, int id, View.OnClickListener listener)
	{
		Button button = new Button(this);
		button.setText(text);
		button.setId(id);
		button.setOnClickListener(listener);
		return button;
	}

	/** Fetches the auto-subscribed books in the background. */
	final void load()
	{
		runInBackground(new Runnable() {
			public void run() {
				final String text = NetworkHelper.requestGet(AutoBuyActivity.this, LIST_URL);
				runOnUiThread(new Runnable() {
					public void run() {
						JSONObject json = null;
						try {
							json = text == null ? null : new JSONObject(text);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A null reply text or unparsable JSON leaves json null and shows the
						// network message, while a reply whose Result is not 0 shows its own
						// Message; the old list stays in both cases.
						if (json == null || json.optInt("Result", -1) != 0) {
							toast.show(AutoBuyActivity.this, json == null ? "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc" : json.optString("Message"), 0);
							return;
						}
						chapterInfo = json.optJSONArray("Data");
						names.clear();
						selectedPositions.clear();
						// An absent Data leaves the list empty, and a book without BookName shows
						// as an empty row.
						for (int i = 0; chapterInfo != null && i < chapterInfo.length(); i++)
							names.add(chapterInfo.optJSONObject(i).optString("BookName"));
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/** Turns auto-subscription off for the selected books, then reloads the list. */
	public final void cancelAutoBuy()
	{
		if (chapterInfo == null || selectedPositions.isEmpty())
			return;
		// Ids are read on the UI thread before the background work starts, so a reload that
		// replaces chapterInfo meanwhile cannot shift them.
		final ArrayList<Integer> ids = new ArrayList<Integer>();
		for (Integer position : selectedPositions)
			ids.add(chapterInfo.optJSONObject(position).optInt("BookId"));
		runInBackground(new Runnable() {
			public void run() {
				// Each id is updated in turn with status 0, and the list reloads once after all of
				// them, whatever they returned.
				for (Integer id : ids)
					new BookApiRequest(AutoBuyActivity.this, id).updateStatus(id, 0);
				runOnUiThread(new Runnable() {
					public void run() {
						load();
					}
				});
			}
		});
	}
}
