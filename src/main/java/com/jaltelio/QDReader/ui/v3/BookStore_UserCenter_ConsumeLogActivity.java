/*
 * Shows the user's consumption history as a paged list. onCreate builds the list with a clickable
 * footer row, shows the loading view and calls loadData. loadData creates the loader once and asks
 * loadRecords for page pageNo, which starts at 1. The page is fetched inside a background Runnable
 * and passed to a ConsumeRecordsCallback. refreshList chooses the list or the empty message and
 * reuses a single adapter.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.book.BookLoader;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C151460.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;

public class BookStore_UserCenter_ConsumeLogActivity extends BaseActivity {
	TextView emptyView;
	BookLoader loader;
	SimpleDateFormat dateFormat;
	ListView listView;
	LinearLayout loadingView;
	LayoutInflater inflater;
	LinearLayout footerLayout;
	TextView footerName;
	TextView backButton;
	int pageNo = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
		inflater = LayoutInflater.from(this);
		setContentView(R.layout.bookstore_usercenter_consumelog);
		listView = (ListView)findViewById(R.id.lstlist);
		emptyView = (TextView) findViewById(R.id.txtEmpty);
		loadingView = (LinearLayout)findViewById(R.id.bookstore_loading);
		backButton = (TextView)findViewById(R.id.bookstore_back);
		// The "kk" pattern gives hours 1 to 24, so midnight shows as 24:00.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
		footerLayout = (LinearLayout)inflater.inflate(R.layout.bookstore_booklist_footer, null);
		// The footer is added here, before refreshList sets the adapter; older ListView versions
		// require that order.
		listView.addFooterView(footerLayout);
		footerLayout.setOnClickListener(clickListener);
		footerName = (TextView)footerLayout.findViewById(R.id.bookstore_booklist_footer_name);
		backButton.setOnClickListener(clickListener);
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadData();
	}
	
	public final void loadData(){
		if(loader == null)
			loader = new BookLoader(this);
		loadRecords(new ConsumeRecordsCallback(this));
	}
	
	static void refreshList(BookStore_UserCenter_ConsumeLogActivity act){
		// records must be non-null when this runs; a zero-length array shows the empty message.
		if(act.records.length() > 0){
			act.emptyView.setVisibility(View.GONE);
			act.listView.setVisibility(View.VISIBLE);
		}
		else
		{
			act.listView.setVisibility(View.GONE);
			act.emptyView.setVisibility(View.VISIBLE);
		}
		// The adapter is built on the first refresh only; later refreshes reuse it and just notify
		// it.
		if(act.adapter == null) {
			act.adapter = new ConsumeLogAdapter(act);
			act.listView.setAdapter(act.adapter);
		}
		act.adapter.notifyDataSetChanged();
	}
	ConsumeLogAdapter adapter;
	JSONArray records;
	
	Handler handler = new ConsumeLogHandler(this);
	
	View.OnClickListener clickListener = new ConsumeLogClickListener(this);

	final void loadRecords(final ConsumeRecordsCallback callback) {
		// Copying pageNo into a final local fixes the requested page at call time, so a later
		// change to pageNo does not alter a fetch already queued.
		final int page = pageNo;
		runInBackground(new Runnable() {
			public void run() {
				callback.onRecords(loader.getConsumeLog(page));
			}
		});
	}
}
