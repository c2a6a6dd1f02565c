/*
 * Lets the reader buy the book it is showing. onCreate builds a back label, a tab row, a loading
 * label and a content frame, then adds up to three tabs whose panels buy units or chapters.
 * UnitTabs keeps tab labels and panels in the same order, so a tab's child index is also its panel
 * index, and selectTab swaps the frame's content and starts that panel's load. A panel reports a
 * purchase through loadData or applyData, which queue the bought chapters with DownloadService,
 * set RESULT_OK and close the screen; reloadData only sets the result.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.service.download.DownloadService;
import com.jaltelio.QDReader.ui.v3.view.AutoBuyPanel;
import com.jaltelio.QDReader.ui.v3.view.BuyChapterPanel;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Buying inside the reader (extras QDBookId, ChapterId, ChapterIndex; the reader opens it for
 * request code 2; the detail page adds UnitMode to open on a unit tab). Tabs: unit lease and unit
 * buy (AutoBuyPanel, for books that sell units) and chapter buy (BuyChapterPanel). Bought
 * chapters are queued for download and RESULT_OK returned.
 */
public class BuyActivity extends BaseActivity
{
	public int bookId;
	/**
	 * The book's localBookId, or 0 when the data layer has no record for bookId and this user.
	 */
	public int bookKey;
	public int chapterId;
	public int autoBuy;
	public BookItem2 book;
	public Context appContext;
	/**
	 * Set by setSelectedId and reset to 0 by clearSelection, so 0 means nothing is selected.
	 */
	public int selectedChapterId;
	public View loadingView;
	public UnitTabs unitTabs;
	public JSONArray data;
	public java.util.HashMap unitData = new java.util.HashMap();
	/**
	 * Holds one panel at a time; selectTab empties it before adding the chosen panel.
	 */
	FrameLayout content;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appContext = getApplicationContext();
		bookId = getIntent().getIntExtra("QDBookId", 0);
		chapterId = getIntent().getIntExtra("ChapterId", 0);
		// May be null. Every later use of book is guarded, and without a book only the chapter tab
		// is built.
		book = getDataAccess().getBookItem(bookId, app.getUid());
		if (book != null)
			bookKey = book.localBookId;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView back = label("\u8fd4\u56de", R.id.buy_back);
		root.addView(back);
		unitTabs = new UnitTabs(this);
		root.addView(unitTabs);
		TextView loading = label("\u52a0\u8f7d\u4e2d...", 0);
		loadingView = loading;
		root.addView(loading);
		content = new FrameLayout(this);
		// Height 0 with weight 1 lets the frame take whatever height the labels above it leave.
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		BuyClickListener listener = new BuyClickListener(this);
		back.setOnClickListener(listener);
		boolean lease = book != null && book.enableUnitLease == 1;
		boolean unitBuy = book != null && book.enableUnitBuy == 1;
		if (lease || unitBuy)
		{
			// One AutoBuyPanel serves both unit tabs; selectTab tells it which mode to load from
			// the tab's id.
			AutoBuyPanel units = new AutoBuyPanel(this);
			if (lease)
				unitTabs.add("\u5206\u518c\u79df\u8d41", R.id.buy_unit_rent, units, listener);
			if (unitBuy)
				unitTabs.add("\u5206\u518c\u8d2d\u4e70", R.id.buy_unit_buy, units, listener);
		}
		// Added last in every case, so the chapter tab is always the final child and the default
		// selection.
		unitTabs.add("\u7ae0\u8282\u8ba2\u9605", R.id.buy_chapter_buy, new BuyChapterPanel(this), listener);
		// The detail page's unit buttons (ShowBookActivity.orderUnit) pass UnitMode: 0 lease, 1 buy, -1 look.
		int mode = getIntent().getIntExtra("UnitMode", -2);
		// findViewById finds nothing when the requested tab was not built, e.g. UnitMode 0 on a
		// book without lease, so unit stays null and the chapter tab opens.
		View unit = mode == 0 ? findViewById(R.id.buy_unit_rent) : mode == 1 ? findViewById(R.id.buy_unit_buy) : null;
		if (mode == -1 && (lease || unitBuy))
			unit = unitTabs.getChildAt(0);
		// Example: lease and unit buy both enabled and no UnitMode extra (-2): unit stays null, so
		// index 2, the chapter tab, is selected.
		unitTabs.selectTab(unit != null ? unitTabs.indexOfChild(unit) : unitTabs.getChildCount() - 1);
	}

	private TextView label(String text, int id)
	{
		TextView view = new TextView(this);
		view.setText(text);
		view.setPadding(dpToPx(10), dpToPx(8), dpToPx(10), dpToPx(8));
		// An id of 0 leaves the view without an id, as with the loading label.
		if (id != 0)
			view.setId(id);
		return view;
	}

	public final void showToast(String text, boolean longTime)
	{
		toast.show(this, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public final void setSelectedId(Integer id)
	{
		// Unboxing throws when id is null.
		selectedChapterId = id.intValue();
	}

	public final void clearSelection()
	{
		selectedChapterId = 0;
	}

	/**
	 * After a purchase: type 0/1 the chapters in ids (type 3: after the book id), 2 the next
	 * `count` chapters from the one being read, 3 the listed ids. They are queued for download and
	 * the reader is told (RESULT_OK) to redraw.
	 */
	public final void loadData(int type, int count, List ids)
	{
		BookDataAccess store = BookDataAccess.forBook(app, bookId, app.getUid());
		ArrayList chapters = store.getChapterList();
		ArrayList bought = new ArrayList();
		// For type 3 the first element of ids is skipped. A null or empty list selects by type
		// alone, and type 1 takes every VIP chapter whatever ids holds.
		List wanted = ids == null || ids.isEmpty() ? null : type == 3 ? ids.subList(1, ids.size()) : ids;
		int start = -1;
		for (int i = 0; i < chapters.size(); i++)
		{
			ChapterItem item = (ChapterItem) chapters.get(i);
			// start is set only when the scan reaches the chapter open in the reader, so type 2
			// counts forward from there. Example: current chapter at index 5 and count 3 pick
			// indices 5, 6 and 7.
			if (item.chapterId == chapterId)
				start = i;
			boolean pick = type == 1 && item.isVip == 1
					|| type == 2 && start >= 0 && i < start + count
					|| wanted != null && wanted.contains(Integer.valueOf(item.chapterId));
			// Chapters with downloadState 1 are not queued again.
			if (pick && item.downloadState != 1)
				bought.add(item);
		}
		// With nothing to download the service is not started, but the toast, RESULT_OK and finish
		// still follow.
		if (!bought.isEmpty())
		{
			Intent intent = new Intent(this, DownloadService.class);
			intent.setAction("com.jaltelio.QDReader.ACTION_DOWNLOAD_CHAPTERS");
			intent.putExtra("QDBookId", bookId);
			intent.putParcelableArrayListExtra("ChapterList", bought);
			startService(intent);
		}
		showToast("\u8ba2\u9605\u6210\u529f", false);
		setResult(Activity.RESULT_OK);
		finish();
	}

	public final void applyData(int type, int count, List ids)
	{
		loadData(type, count, ids);
	}

	public final void reloadData()
	{
		// Sets the result without closing, so the reader redraws when this screen is left later.
		setResult(Activity.RESULT_OK);
	}

	/**
	 * The tab row: one label per panel; selecting a tab shows its panel.
	 */
	public final class UnitTabs extends LinearLayout
	{
		/**
		 * Parallel to the child views: the panel at index i belongs to the tab at child index i,
		 * and a shared panel appears once per tab.
		 */
		private final ArrayList panels = new ArrayList();

		UnitTabs(Context context)
		{
			super(context);
		}

		void add(String title, int id, View panel, View.OnClickListener listener)
		{
			TextView tab = label(title, id);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(listener);
			addView(tab, new LinearLayout.LayoutParams(0, -2, 1));
			panels.add(panel);
		}

		public final void selectTab(int index)
		{
			// Removing all views first detaches the previous panel, so even the shared unit panel
			// has no parent here and is added again.
			content.removeAllViews();
			View panel = (View) panels.get(index);
			if (panel.getParent() == null)
				content.addView(panel);
			for (int i = 0; i < getChildCount(); i++)
				getChildAt(i).setBackgroundColor(i == index ? Color.LTGRAY : Color.TRANSPARENT);
			// Each selection reloads the panel; AutoBuyPanel gets 1 for the lease tab and 2 for
			// the unit buy tab.
			if (panel instanceof BuyChapterPanel)
				((BuyChapterPanel) panel).loadData();
			else if (panel instanceof AutoBuyPanel)
				((AutoBuyPanel) panel).load(getChildAt(index).getId() == R.id.buy_unit_rent ? 1 : 2);
		}
	}
}
