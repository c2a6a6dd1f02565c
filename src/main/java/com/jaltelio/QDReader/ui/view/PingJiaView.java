/*
 * Builds the rating panel from a layout, wires every option row and the submit button to one
 * PingJiaClickListener, and sets up the two share toggles. The constructor starts the selection at
 * ticket 1 and amount 5 and disables the matching rows 6 and 5, so the screen agrees with those
 * fields; after that the listener edits the fields directly. Share state lives in the private
 * sinaBound and qqBound flags. These are set from stored bindings at construction, raised by the
 * bound callbacks or setters, and reached by listeners only through the static accessors.
 * updateTicketInfo fills the name and balance texts from the callback's JSON once that data is
 * available.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ThirdPartyBinding;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class PingJiaView extends InteractionBaseView
{
    public PingJiaView(Context context, InteractionCallback interactionData)
    {
        super(context, interactionData);
        // These defaults are what submit sends if the user never taps an option.
        selectedTicket = 1;
        selectedAmount = 5;
        // The layout is inflated with no parent and then added with layoutParams, so its own root
        // layout params are not applied.
        rootLayout = (RelativeLayout)inflater.inflate(R.layout.interaction_pj, null);
        app = (BaseApplication)activity.getApplication();
        addView(rootLayout, layoutParams);
        countSpinner = (Spinner)rootLayout.findViewById(R.id.interaction_pj_spinner_count);
        Spinner spinner = countSpinner;
        // The spinner's entries come from the interaction_pj_count string array, shown with the
        // platform's stock spinner item layouts.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.interaction_pj_count, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        countText = (TextView)rootLayout.findViewById(R.id.interaction_pj_count);
        submitButton = (Button)rootLayout.findViewById(R.id.ds_submit_btn);
        userNameText = (TextView)rootLayout.findViewById(R.id.pj_user_name);
        balanceText = (TextView)rootLayout.findViewById(R.id.pj_user_balance);
        adView = (AdView)rootLayout.findViewById(R.id.pj_view_ad);
        coinImage1 = (ImageView)rootLayout.findViewById(R.id.image1);
        coinImage2 = (ImageView)rootLayout.findViewById(R.id.image2);
        coinImage3 = (ImageView)rootLayout.findViewById(R.id.image3);
        coinImage4 = (ImageView)rootLayout.findViewById(R.id.image4);
        coinImage5 = (ImageView)rootLayout.findViewById(R.id.image5);
        coinImage6 = (ImageView)rootLayout.findViewById(R.id.image6);
        coinImage7 = (ImageView)rootLayout.findViewById(R.id.image7);
        coinImage8 = (ImageView)rootLayout.findViewById(R.id.image8);
        coinLayout1 = (LinearLayout)rootLayout.findViewById(R.id.ds_layout1);
        coinLayout2 = (LinearLayout)rootLayout.findViewById(R.id.ds_layout2);
        coinLayout3 = (LinearLayout)rootLayout.findViewById(R.id.ds_layout3);
        coinLayout4 = (LinearLayout)rootLayout.findViewById(R.id.ds_layout4);
        coinLayout5 = (LinearLayout)rootLayout.findViewById(R.id.ds_layout5);
        coinLayout6 = (LinearLayout)rootLayout.findViewById(R.id.ds_layout6);
        coinLayout7 = (LinearLayout)rootLayout.findViewById(R.id.ds_layout7);
        coinLayout8 = (LinearLayout)rootLayout.findViewById(R.id.ds_layout8);
        // Rows 5 and 6 start disabled because they match the default amount 5 and ticket 1, so
        // change these together with the defaults above.
        coinLayout5.setEnabled(false);
        coinLayout6.setEnabled(false);
        PingJiaClickListener click = new PingJiaClickListener(this);
        coinLayout1.setOnClickListener(click);
        coinLayout2.setOnClickListener(click);
        coinLayout3.setOnClickListener(click);
        coinLayout4.setOnClickListener(click);
        coinLayout5.setOnClickListener(click);
        coinLayout6.setOnClickListener(click);
        coinLayout7.setOnClickListener(click);
        coinLayout8.setOnClickListener(click);
        submitButton.setOnClickListener(click);
        // The ad view may be absent from the layout, so it is positioned and loaded only when
        // found.
        if(adView != null){
        	adView.setPosition("pj");
        	adView.loadAd();
        }
        
        // Looked up through this view rather than rootLayout, which works because rootLayout has
        // already been added as a child.
        sinaButton = (TextView)findViewById(R.id.sina);

		String sinatoken = null;
		long sinaexpire = 0;
		String qqtoken = null;
		long qqexpire = 0;
		// A stored binding is fetched only for an account whose current user has a positive id;
		// otherwise the token stays null and the button starts dark.
		if( (sinaAccount.currentUser != null) && (sinaAccount.currentUser.userId > 0) ){
			ThirdPartyBinding binding = activity.getDataAccess().getBinding( sinaAccount.currentUser.userId, "sina" );
			sinatoken = binding.token;
			sinaexpire = binding.expireTime;
		}
		if( (qqAccount.currentUser != null) && (qqAccount.currentUser.userId > 0) ){
			ThirdPartyBinding binding = activity.getDataAccess().getBinding( qqAccount.currentUser.userId, "qq" );
			qqtoken = binding.token;
			qqexpire = binding.expireTime;
		}

		// A binding counts only while its token is set and not yet expired.
		if(sinatoken != null && !"".equals(sinatoken) && sinaexpire>System.currentTimeMillis()){
			// The tag records which drawable is shown, so code holding the button can read its
			// state without inspecting the background.
			sinaButton.setTag(R.drawable.sina_small_icon_bright);
			sinaButton.setBackgroundResource(R.drawable.sina_small_icon_bright);
			sinaBound = 1;
		}else{
			sinaButton.setTag(R.drawable.sina_small_icon_dark);
			sinaButton.setBackgroundResource(R.drawable.sina_small_icon_dark);
			sinaBound = 0;
		}
		
		qqButton = (TextView)findViewById(R.id.qq);
		// Same rule as for Sina: the token must be non-empty and its expiry time in milliseconds
		// must be later than now.
		if(qqtoken != null && !"".equals(qqtoken) && qqexpire>System.currentTimeMillis()){
			qqButton.setTag(R.drawable.tencent_small_icon_bright);
			qqButton.setBackgroundResource(R.drawable.tencent_small_icon_bright);
			qqBound = 1;
		}else{
			qqButton.setTag(R.drawable.tencent_small_icon_dark);
			qqButton.setBackgroundResource(R.drawable.tencent_small_icon_dark);
			qqBound = 0;
		}
		
		// The share toggles get their own listeners, which reach back into this view through the
		// static accessors below.
		sinaButton.setOnClickListener(new SinaClickListener2(this));
		qqButton.setOnClickListener(new QqClickListener2(this));
    }

    BaseApplication app;
    AdView adView;
    Button submitButton;
    RelativeLayout rootLayout;
    Spinner countSpinner;
    TextView countText;
    /**
     * Ticket choice from the second group: 1, 2 or 5, as set by the listener.
     */
    int selectedTicket;
    /**
     * Amount choice from the first group, 1 to 5.
     */
    int selectedAmount;
    /**
     * The PingJia object from the callback's JSON, stored by updateTicketInfo.
     */
    JSONObject pingJiaInfo;
    TextView userNameText;
    TextView balanceText;
    LinearLayout coinLayout1;
    LinearLayout coinLayout2;
    LinearLayout coinLayout3;
    LinearLayout coinLayout4;
    LinearLayout coinLayout5;
    LinearLayout coinLayout6;
    LinearLayout coinLayout7;
    LinearLayout coinLayout8;
    ImageView coinImage1;
    ImageView coinImage2;
    ImageView coinImage3;
    ImageView coinImage4;
    ImageView coinImage5;
    ImageView coinImage6;
    ImageView coinImage7;
    ImageView coinImage8;
    private TextView sinaButton;
    private TextView qqButton;
    /**
     * 1 while the Sina share is active and 0 otherwise; the submit call passes it as-is.
     */
    private int sinaBound;
    private int qqBound;

    // Access to the private share state for the listeners in this package.
    static TextView getSinaButton(PingJiaView view)
    {
        return view.sinaButton;
    }

    static TextView getQqButton(PingJiaView view)
    {
        return view.qqButton;
    }

    static void clearSinaBound(PingJiaView view)
    {
        view.sinaBound = 0;
    }

    static int getSinaBound(PingJiaView view)
    {
        return view.sinaBound;
    }

    static int getQqBound(PingJiaView view)
    {
        return view.qqBound;
    }

    static void clearQqBound(PingJiaView view)
    {
        view.qqBound = 0;
    }
    
    /**
     * Run this only after the callback's JSON holds a PingJia object with integer ticketAvailable
     * and balance. A missing key or non-integer value throws JSONException, which is only printed,
     * so the texts stay unchanged even if pingJiaInfo was already replaced.
     */
    public final void updateTicketInfo()
    {
        try
        {
            this.pingJiaInfo = this.interactionData.getJsonData().getJSONObject("PingJia");
            // optString gives an empty string when NickName is absent, so a missing name does not
            // abort the update.
            this.userNameText.setText(this.interactionData.getJsonData().optString("NickName"));
            // The counts are wrapped in font tags so Html.fromHtml renders them in red, and the
            // same Spanned goes to both balanceText and countText.
            Spanned localSpanned = Html.fromHtml("剩余评价票:<font color='#CC0000'>" + this.pingJiaInfo.getInt("ticketAvailable") + "</font> 张      余额:<font color='#CC0000'>" + this.pingJiaInfo.getInt("balance") + "</font> 起点币");
            this.balanceText.setText(localSpanned);
            this.countText.setText(localSpanned);
            return;
        }
        catch (JSONException localJSONException)
        {
        	localJSONException.printStackTrace();
        }
    }

    @Override
    public final void onIndexChanged(int index)
    {
    }

	@Override
	public final void onSinaBound() {
		setSinaBright();
	}

	@Override
	public final void onQqBound(boolean boo) {
		// A false result leaves the QQ button and flag as they were and never darkens them.
		if(boo) setQqBright();
	}
	
	/**
	 * Matches the bound branch of the constructor: bright drawable, matching tag and flag 1. Only
	 * clearSinaBound resets the flag, and it leaves the drawable unchanged.
	 */
	public final void setSinaBright(){
    	sinaButton.setTag(R.drawable.sina_small_icon_bright);
    	sinaButton.setBackgroundResource(R.drawable.sina_small_icon_bright);
    	sinaBound = 1;
	}
	
	public final void setQqBright(){
    	qqButton.setTag(R.drawable.tencent_small_icon_bright);
    	qqButton.setBackgroundResource(R.drawable.tencent_small_icon_bright);
    	qqBound = 1;
	}
}
