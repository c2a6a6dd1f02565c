/*
 * Shows a book's interaction screen to logged-in users by placing an InteractionView, built from
 * the "qdbookid" and "requestPage" intent extras, in a container layout, and passes activity
 * results on to that view. Users who are not logged in are sent to the login flow and this
 * activity finishes.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.v3.view.InteractionView;
import com.jaltelio.QDReader_C151460.R;

public class InteractionActivity extends BaseActivity {
	public int bookId;
	String requestPage;
	InteractionView interactionView;
	ImageView chargeButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, which runs just below.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		if(isLoggedIn()){
			setContentView(R.layout.interaction_activity);
			Intent intent = getIntent();
			// When the extra is missing the id is 0.
			bookId = intent.getIntExtra("qdbookid", 0);
			requestPage = intent.getStringExtra("requestPage");
			LinearLayout from = (LinearLayout)findViewById(R.id.interaction_container);
			ImageView back = (ImageView)findViewById(R.id.bookstore_back);
			chargeButton = (ImageView)findViewById(R.id.hudong_charge_btn);
			back.setOnClickListener(new BackClickListener(this));
			chargeButton.setOnClickListener(new ChargeClickListener(this));
			interactionView = new InteractionView(this, bookId);
			interactionView.requestPage = requestPage;
			// -1 is MATCH_PARENT, so the view fills the container in both directions.
			from.addView(interactionView,-1,-1);
			// The view has already been built and added, so finishing here still reaches
			// onDestroy, which releases it.
			if(bookId>50000000){
				Toast.makeText(this, "该书暂不支持互动", Toast.LENGTH_LONG).show();
				finish();
			}
		}else{
			startLoginFlow();
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		// Null when the user was not logged in, because onCreate then never builds the view.
		if(interactionView != null)
			interactionView.release();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 2 goes to handleRequestResult and RESULT_OK (-1) goes to
		// handleOkResult; any other code is ignored.
		if(resultCode == 2)
			interactionView.handleRequestResult(requestCode, resultCode, data);
		else if(resultCode== Activity.RESULT_OK)
			interactionView.handleOkResult(requestCode, resultCode, data);
	}
	
}
