/*
 * Shows a two-page intro that the user swipes through inside a DragableSpace, with a
 * DragableCircle indicator laid over it. Each time it opens, it also writes several setting flags.
 * Drag events and taps on the second page or its start button go to separate listener objects that
 * receive this activity. The back key skips straight to MainGroupActivity.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.view.DragableSpace;
import com.jaltelio.QDReader.ui.widget.DragableCircle;
import com.jaltelio.QDReader_C151460.R;

public class IntroActivity extends BaseActivity{
	DragableSpace dragSpace;
	DragableCircle dragCircle;
	View introPage1;
	View introPage2;
	RelativeLayout container;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		SettingAccess.putSetting(getDataAccess(),"SettingForAddRecommend", "1");
		if(!SettingAccess.getSetting(app.getDataAccess(), "SettingForNewMission", "").contains("new"))
			SettingAccess.putSetting(getDataAccess(),"SettingForNewMission", "new");
		String temp = SettingAccess.getSetting(getDataAccess(),"SettingOperationCheck", "");
		// Appends rather than overwrites, so an earlier value is kept; for example "x" becomes
		// "xnew". The contains check stops repeat launches from adding "new" a second time.
		if(!temp.contains("new"))
			SettingAccess.putSetting(getDataAccess(),"SettingOperationCheck", temp + "new");
		// Runs before setContentView further down, as requestFeature requires.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		dragSpace = new DragableSpace(this);
		DragSpaceListener dragListener = new DragSpaceListener(this);
		dragSpace.setDragListener(dragListener);
		LayoutInflater inflater = LayoutInflater.from(this);
		introPage1 = inflater.inflate(R.layout.v4_intro1, null);
		introPage2 = inflater.inflate(R.layout.v4_intro2, null);
		dragSpace.addView(introPage1);
		dragSpace.addView(introPage2);
		container = new RelativeLayout(this);
		container.addView(dragSpace);
		dragCircle = new DragableCircle(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Leaves a 10-pixel bottom margin below the full-size indicator layer.
		params.setMargins(0, 0, 0, 10);
		container.addView(dragCircle,params);
		// Must follow adding both intro pages, so the indicator is told there are 2 pages.
		dragCircle.setPageCount(dragSpace.getChildCount());
		setContentView(container);
		introPage2.setOnClickListener(new IntroPageClickListener(this));
		// Written on every launch, before the user has reached or tapped anything.
		SettingAccess.putSetting(getDataAccess(), "SettingSkipIntro3_1_0", "1");
		TextView startBtn = (TextView)introPage2.findViewById(R.id.intro_btn);
		startBtn.setOnClickListener(new IntroButtonClickListener(this));
	}
	/**
	 * Back opens the main screen, closes the intro and consumes the event. Every other key returns
	 * false without going to the superclass handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(IntroActivity.this,MainGroupActivity.class));
			finish();
			return true;
		}
		return false;
	}
}
