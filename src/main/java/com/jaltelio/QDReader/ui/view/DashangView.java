/*
 * Shows a panel whose list header holds eight selectable option layouts, the user's name and
 * balance, an edit field and button, an ad view, and a submit button, with a vote history list
 * below it. Two share toggles for Sina and QQ are drawn bright or dark depending on whether a
 * stored third-party token exists and has not yet expired; the matching int flag and the view tag
 * hold that state. loadVoteLog runs VoteLogCallback in the background, VoteHandler stores the
 * returned array in dataArray, and refreshList rebinds the adapter. The static accessors let the
 * listener classes read the buttons and read or clear the bound flags.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.book.VoteLogLoader;
import com.jaltelio.QDReader.model.ThirdPartyBinding;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DashangView extends InteractionBaseView
{
  TextView submitButton;
  int timeout = 10000;
  TextView ypEditButton;
  TextView userName;
  EditText ypEditText;
  TextView userBalance;
  ImageView icon1;
  ImageView icon2;
  ImageView icon3;
  ImageView icon4;
  ImageView icon5;
  ImageView icon6;
  ImageView icon7;
  ImageView icon8;
  LinearLayout layout1;
  LinearLayout layout2;
  LinearLayout layout3;
  LinearLayout layout4;
  LinearLayout layout5;
  RelativeLayout layout6;
  RelativeLayout layout7;
  RelativeLayout layout8;
  AdView adView;
  /**
   * Holds the "DaShang" object from the interaction JSON; it is set only by loadUserInfo.
   */
  JSONObject dashangData;
  BaseApplication app;
  private TextView sinaButton;
  private TextView qqButton;
  RelativeLayout rootView;
  /**
   * VoteHandler calls the no-argument Handler constructor, so it attaches to the Looper of the
   * thread that constructs this view.
   */
  Handler handler = new VoteHandler(this);
  
  
  VoteLogLoader loader;
  /**
   * Stays null until a load succeeds; loadVoteLog checks it, so once the log is loaded it is not
   * requested again.
   */
  JSONArray dataArray;
  String url;
  VoteHistoryAdapter adapter;
  ListView listView;
  View headerView;
  /**
   * Is 1 while the Sina button shows the bright icon and 0 while it shows the dark one.
   */
  private int sinaBound;
  private int qqBound;

  // Accessors for the listener classes of this view
  static TextView getSinaButton(DashangView dashangView)
  {
    return dashangView.sinaButton;
  }

  static TextView getQqButton(DashangView dashangView)
  {
    return dashangView.qqButton;
  }

  /**
   * Clears only the flag; the button's drawable and tag are left as they are, so the caller has to
   * update them.
   */
  static void resetSinaBound(DashangView dashangView)
  {
    dashangView.sinaBound = 0;
  }

  static int getSinaBound(DashangView dashangView)
  {
    return dashangView.sinaBound;
  }

  static void resetQqBound(DashangView dashangView)
  {
    dashangView.qqBound = 0;
  }

  static int getQqBound(DashangView dashangView)
  {
    return dashangView.qqBound;
  }
  
  public DashangView(Context context, InteractionCallback interactionData)
  {
    super(context, interactionData);
    // Inflated with no parent, so the size comes from the base class's layoutParams passed to
    // addView below.
    LayoutInflater layoutInflater = inflater;
    rootView = ((RelativeLayout)layoutInflater.inflate(R.layout.interaction_ds, null));
    InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    app = ((BaseApplication)activity.getApplication());
    addView(rootView, layoutParams);
    layoutInflater = inflater;
    // The header is inflated separately and added with addHeaderView before any adapter is set,
    // because older ListView versions reject a header added after setAdapter.
    headerView = ((LinearLayout)layoutInflater.inflate(R.layout.interaction_ds_header, null));
    submitButton = ((TextView)rootView.findViewById(R.id.ds_submit_btn));
    listView = ((ListView)rootView.findViewById(R.id.dashang_list));
    adView = ((AdView)headerView.findViewById(R.id.ds_view_ad));
    listView.addHeaderView(headerView);
    layout1 = ((LinearLayout)headerView.findViewById(R.id.ds_layout1));
    layout2 = ((LinearLayout)headerView.findViewById(R.id.ds_layout2));
    layout3 = ((LinearLayout)headerView.findViewById(R.id.ds_layout3));
    layout4 = ((LinearLayout)headerView.findViewById(R.id.ds_layout4));
    layout5 = ((LinearLayout)headerView.findViewById(R.id.ds_layout5));
    layout6 = ((RelativeLayout)headerView.findViewById(R.id.ds_layout6));
    layout7 = ((RelativeLayout)headerView.findViewById(R.id.ds_layout7));
    layout8 = ((RelativeLayout)headerView.findViewById(R.id.ds_layout8));
    userName = ((TextView)headerView.findViewById(R.id.ds_user_name));
    userBalance = ((TextView)headerView.findViewById(R.id.ds_user_balance));
    ypEditButton = ((TextView)headerView.findViewById(R.id.yp_edit));
    ypEditText = ((EditText)headerView.findViewById(R.id.yp_edittext));
    icon1 = ((ImageView)headerView.findViewById(R.id.image1));
    icon2 = ((ImageView)headerView.findViewById(R.id.image2));
    icon3 = ((ImageView)headerView.findViewById(R.id.image3));
    icon4 = ((ImageView)headerView.findViewById(R.id.image4));
    icon5 = ((ImageView)headerView.findViewById(R.id.image5));
    icon6 = ((ImageView)headerView.findViewById(R.id.image6));
    icon7 = ((ImageView)headerView.findViewById(R.id.image7));
    icon8 = ((ImageView)headerView.findViewById(R.id.image8));
    // Option 6 starts disabled, so its shared click listener does not fire until something enables
    // it.
    layout6.setEnabled(false);
    
    // A single listener handles all eight options, the edit button and submit; it gets the input
    // method manager.
    DashangClickListener dashangClcilistener = new DashangClickListener(this, inputMethodManager);
    layout1.setOnClickListener(dashangClcilistener);
    layout2.setOnClickListener(dashangClcilistener);
    layout3.setOnClickListener(dashangClcilistener);
    layout4.setOnClickListener(dashangClcilistener);
    layout5.setOnClickListener(dashangClcilistener);
    layout6.setOnClickListener(dashangClcilistener);
    layout7.setOnClickListener(dashangClcilistener);
    layout8.setOnClickListener(dashangClcilistener);
    ypEditButton.setOnClickListener(dashangClcilistener);
    
    submitButton.setOnClickListener(dashangClcilistener);
    // The defaults of null and 0 make an account that is missing or logged out fall into the dark
    // branch below.
    String sinaToken = null;
    long sinaExpireTime = 0l;
    String qqToken = null;
    long qqExpireTime = 0l;
    this.sinaButton = ((TextView)findViewById(R.id.sina));
    
    // A stored binding is looked up only for a logged-in user whose id is positive.
    if((sinaAccount.currentUser != null) && (sinaAccount.currentUser.userId > 0)) {
    	ThirdPartyBinding binding = activity.getDataAccess().getBinding(sinaAccount.currentUser.userId, "sina");
        sinaToken = binding.token;
        sinaExpireTime = binding.expireTime;
    }
    if((qqAccount.currentUser != null) && (qqAccount.currentUser.userId > 0l)){
    	ThirdPartyBinding binding = activity.getDataAccess().getBinding(qqAccount.currentUser.userId, "qq");
    	qqToken = binding.token;
    	qqExpireTime = binding.expireTime;
    }

    // Dark when the token is null or empty or the expiry is not in the future; an expireTime equal
    // to the current millis still counts as expired, so sinaBound becomes 0.
    if((sinaToken == null) || ("".equals(sinaToken)) || (sinaExpireTime <= System.currentTimeMillis()))
    {
    	// The tag records the drawable id, so listeners can read the current state back from the
    	// view.
    	this.sinaButton.setTag(R.drawable.sina_small_icon_dark);
        this.sinaButton.setBackgroundResource(R.drawable.sina_small_icon_dark);
        sinaBound = 0;
    } else {
    	this.sinaButton.setTag(R.drawable.sina_small_icon_bright);
        this.sinaButton.setBackgroundResource(R.drawable.sina_small_icon_bright);
        sinaBound = 1;
    }
    
    this.qqButton = ((TextView)findViewById(R.id.qq));
    if((qqToken == null) || ("".equals(qqToken)) || (qqExpireTime <= System.currentTimeMillis())) {
    	this.qqButton.setTag(R.drawable.tencent_small_icon_dark);
        this.qqButton.setBackgroundResource(R.drawable.tencent_small_icon_dark);
        qqBound = 0;
    } else {
    	this.qqButton.setTag(R.drawable.tencent_small_icon_bright);
        this.qqButton.setBackgroundResource(R.drawable.tencent_small_icon_bright);
        qqBound = 1;
    }
    
    this.sinaButton.setOnClickListener(new SinaClickListener2(this));
    
    this.qqButton.setOnClickListener(new QqClickListener2(this));
    
    if (adView != null)
    {
      adView.loadAd("ds");
    }
    // Binds the adapter once construction ends, so the list exists before any log data arrives.
    bindAdapter();
  }
  
  
  /**
   * Switches Sina to the bright state; nothing in this class switches it back to dark.
   */
  public final void activateSina()
  {
      this.sinaButton.setTag(R.drawable.sina_small_icon_bright);
      this.sinaButton.setBackgroundResource(R.drawable.sina_small_icon_bright);
      sinaBound = 1;
  }
  
  public final void activateQq()
  { 	
      this.qqButton.setTag(R.drawable.tencent_small_icon_bright);
      this.qqButton.setBackgroundResource(R.drawable.tencent_small_icon_bright);
      qqBound = 1;
  }
  
  public final void loadUserInfo()
  {
    try {
      // If "DaShang" or "balance" is missing, getJSONObject or getInt throws, and both text views
      // are left unchanged.
      dashangData = interactionData.getJsonData().getJSONObject("DaShang");
      // The balance is wrapped in a red font tag: a balance of 250 shows a red 250 followed by the
      // unit text.
      Spanned localSpanned = Html.fromHtml("<font color='red'>" + dashangData.getInt("balance") + "</font> 书币");
      userBalance.setText(localSpanned);
      // optString gives an empty string when NickName is absent.
      userName.setText(interactionData.getJsonData().optString("NickName"));
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }


  /**
   * Static so VoteHandler can trigger a rebind after it stores new data.
   */
  static void refreshList(DashangView dashangView)
  {
	  dashangView.bindAdapter();
  }

  private void bindAdapter()
  {
    // The adapter is created once; later calls reuse it, set it again and notify it so it rereads
    // dataArray.
    if (adapter == null)
      adapter = new VoteHistoryAdapter(this);
    listView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
  }

  @Override
  public final void onSinaBound()
  {
	  activateSina();
  }

  @Override
  public final void onQqBound(boolean binded)
  {
	  // A false result leaves the QQ button in whatever state it already had.
	  if(binded)
	    {
		  activateQq();
	    }
  }
  
  @Override
  public final void loadVoteLog(int bookId)
  {
    if (this.dataArray == null)
    {
      // The loader is created lazily and kept for later calls.
      if (loader == null)
        loader = new VoteLogLoader(activity);
      url = ("http://3g.if.bookstore.example/BookStoreAPI/GetVoteLog.ashx?bookId=" + bookId + "&action=ds");
      Log.e("url", url);
      // The request runs off the UI thread; the callback is given this view.
      activity.runInBackground(new VoteLogCallback(this));
    }
  }

  
}
