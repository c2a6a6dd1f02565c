/*
 * Builds a vertical panel in code: a prompt, an expandable list of units, and buttons to order or
 * recharge. load starts a background fetch whose results land in the activity's data and unitData,
 * and refreshUnitList copies them into buyInfo and redraws. Expanding a unit whose chapters are
 * not cached starts a fetch for that unit. Ordering finds the single ticked unit through saveState
 * and then starts the background order task; all tasks report back through the panel's handler.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BuyActivity;
import com.jaltelio.QDReader_C151460.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The unit (分册) tabs of BuyActivity, lease (mode 1) or buy (mode 2): the book's units with
 * chapters, words and price, already leased/bought marked; expanding a unit fetches its chapter
 * names; ticked units are ordered through the billing server (ChapterIdFetchTask).
 */
public final class AutoBuyPanel extends LinearLayout {
	static final String UNIT_CHAPTERS_URL = "http://api.reader.example/Client/IGetUnitChapters.aspx";

	/** The units list and the chapters fetched per unit id. */
	static final class BuyInfo {
		JSONArray units;
		long currentUnitId;
		/**
		 * Keyed by unit id; the expand listener tests with a boxed long, so the keys must be Long
		 * too.
		 */
		HashMap unitChapters = new HashMap();
	}

	BuyActivity activity;
	LayoutInflater inflater;
	BuyInfo buyInfo = new BuyInfo();
	BuyUnitExpandableAdapter adapter;
	ProgressDialog loadingDialog;
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	/**
	 * Holds 2 until load sets the mode.
	 */
	int mode = 2;
	TextView infoText;
	/**
	 * Created with the panel, so it is bound to the looper of the thread that builds the panel.
	 */
	private final Handler handler = new BuyChapterHandler(this);

	public AutoBuyPanel(BuyActivity activity) {
		super(activity);
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		setOrientation(VERTICAL);
		infoText = new TextView(activity);
		addView(infoText);
		ExpandableListView list = new ExpandableListView(activity);
		adapter = new BuyUnitExpandableAdapter(this, (byte) 0);
		list.setAdapter(adapter);
		list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				long unitId = buyInfo.units.optJSONObject(groupPosition).optLong("UnitId", 0L);
				// Units already cached are not fetched again, so re-expanding a unit costs no
				// request.
				if (!buyInfo.unitChapters.containsKey(unitId))
					AutoBuyPanel.this.activity.runInBackground(new FetchUnitDataTask(AutoBuyPanel.this, unitId));
			}
		});
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		onCheckedChangeListener = new AutoBuyCheckedListener(this);
		LinearLayout buttons = new LinearLayout(activity);
		ChargeClickListener listener = new ChargeClickListener(this);
		Button buy = new Button(activity);
		buy.setId(R.id.btnBuyChapter);
		buy.setText("\u786e\u5b9a");
		buy.setOnClickListener(listener);
		buttons.addView(buy);
		Button charge = new Button(activity);
		charge.setId(R.id.btnCharge);
		charge.setText("\u5145\u503c");
		charge.setOnClickListener(listener);
		buttons.addView(charge);
		addView(buttons);
	}

	static Handler getHandler(AutoBuyPanel panel) {
		return panel.handler;
	}

	/** Shows the units for leasing (1) or buying (2), fetched in the background (message 1). */
	public final void load(int mode) {
		this.mode = mode;
		infoText.setText(mode == 1 ? "\u9009\u62e9\u8981\u79df\u8d41\u7684\u5206\u518c" : "\u9009\u62e9\u8981\u8d2d\u4e70\u7684\u5206\u518c");
		activity.runInBackground(new FetchResultTask(this));
	}

	final void refreshUnitList() {
		// The chapter cache is replaced rather than merged, so chapters fetched before a reload
		// are dropped unless unitData holds them.
		buyInfo.units = activity.data;
		buyInfo.unitChapters.clear();
		buyInfo.unitChapters.putAll(activity.unitData);
		adapter.notifyDataSetChanged();
	}

	/** Remembers the first ticked unit as the current one. */
	static void saveState(AutoBuyPanel panel) {
		// Reset first so that no ticked unit, or no units at all, leaves 0, which startBuyChapter
		// treats as nothing selected.
		panel.buyInfo.currentUnitId = 0;
		for (int i = 0; panel.buyInfo.units != null && i < panel.buyInfo.units.length(); i++) {
			JSONObject unit = panel.buyInfo.units.optJSONObject(i);
			if (unit.optInt("IsChecked", 0) == 1) {
				panel.buyInfo.currentUnitId = unit.optLong("UnitId", 0L);
				break;
			}
		}
	}

	/** One unit is bought at a time: ticking one unticks the others. */
	static void uncheckOthers(AutoBuyPanel panel, CompoundButton checked) {
		for (int i = 0; i < panel.buyInfo.units.length(); i++) {
			// The checkbox tag holds the unit's row index as text and must parse as an int, e.g.
			// tag "2" clears IsChecked on every unit except row 2.
			if (i != Integer.parseInt(checked.getTag().toString()))
				try {
					panel.buyInfo.units.optJSONObject(i).put("IsChecked", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/** Orders the ticked unit (ChapterIdFetchTask); its chapters come back as message 3. */
	static void startBuyChapter(AutoBuyPanel panel) {
		saveState(panel);
		// Id 0 means nothing is ticked, so a toast is shown and no request is sent.
		if (panel.buyInfo.currentUnitId == 0) {
			panel.activity.showToast("\u8bf7\u9009\u62e9\u5206\u518c", false);
			return;
		}
		// The dialog is skipped when the activity is finishing, but the order task still starts;
		// the unit id is sent as decimal text.
		if (!panel.activity.isFinishing())
			panel.loadingDialog = ProgressDialog.show(panel.activity, null, "\u6b63\u5728\u63d0\u4ea4...", true, true);
		panel.activity.runInBackground(new ChapterIdFetchTask(panel, String.valueOf(panel.buyInfo.currentUnitId)));
	}
}
