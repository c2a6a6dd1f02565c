/*
 * Shows the user's charge history as a list. onCreate sets up the window, shows the loading view
 * and hides the list and title. It then calls loadRecords, which runs loader.getChargeLog inside a
 * background Runnable and hands the result to a ChargeRecordsCallback. refreshList picks the list
 * or the empty message by record count and creates the adapter on its first call.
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
import java.util.ArrayList;

public class BookStore_UserCenter_ChargeLogActivity extends BaseActivity {

	Handler handler =  new ChargeLogHandler(this);
	
	View.OnClickListener clickListener = new ChargeLogClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
		this.setContentView(R.layout.bookstore_usercenter_chargelog);
		inflater = LayoutInflater.from(this);
		listView = (ListView)findViewById(R.id.lstlist);
		titleView = findViewById(R.id.title);
		emptyView = (TextView) findViewById(R.id.txtEmpty);
		loadingView = (LinearLayout)findViewById(R.id.bookstore_loading);
		backButton = (TextView)findViewById(R.id.bookstore_back);
		// The "kk" pattern gives hours 1 to 24, so a charge at midnight shows as 24:00 rather than
		// 00:00.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
		backButton.setOnClickListener(clickListener);
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		// The loader is created only if none exists yet.
		if(loader == null)
			loader = new BookLoader(this);
		loadRecords(new ChargeRecordsCallback(this));
	}
	ArrayList records;
	TextView emptyView;
	BookLoader loader;
	SimpleDateFormat dateFormat;
	View titleView;
	ListView listView;
	LinearLayout loadingView;
	LayoutInflater inflater;
	TextView backButton;
	
	static void refreshList(BookStore_UserCenter_ChargeLogActivity act){
		// records must be non-null here; an empty list shows the empty message instead of the
		// list.
		if(act.records.size() > 0){
			act.emptyView.setVisibility(View.GONE);
			act.listView.setVisibility(View.VISIBLE);
		}
		else
		{
			act.listView.setVisibility(View.GONE);
			act.emptyView.setVisibility(View.VISIBLE);
		}
		// The adapter is created and attached once; later calls only tell it the data changed.
		if(act.adapter == null) {
			act.adapter = new ChargeLogAdapter(act);
			act.listView.setAdapter(act.adapter);
		}
		act.adapter.notifyDataSetChanged();
	}
	
	ChargeLogAdapter adapter;

	final void loadRecords(final ChargeRecordsCallback callback) {
		runInBackground(new Runnable() {
			public void run() {
				// The callback receives whatever getChargeLog returns, called from inside the
				// Runnable.
				callback.onRecords(loader.getChargeLog());
			}
		});
	}
}
