/*
 * Builds a panel where the user picks one of four coin options and one of three ticket options,
 * switches the Sina and QQ sharing icons on or off, and submits the choice. The constructor
 * inflates the layout and attaches one shared OptionClickListener to all seven option rows and the
 * submit button. It then sets each sharing icon bright or dark from the stored third-party
 * binding. Each icon's tag holds the drawable id it shows, and sinaBound and qqBound hold the same
 * state as 1 or 0. The listeners read the tag to decide what a click does, and submit passes the
 * two flags on. updateUserInfo reads interactionData to fill the name and balance line.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ThirdPartyBinding;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class CuiGengView extends InteractionBaseView
{
    
    private TextView sinaButton;

    private TextView qqButton;

    /**
     * 1 while the Sina icon is bright, 0 while it is dark; it is passed to performAction on
     * submit.
     */
    private int sinaBound;

    /**
     * Same rule as sinaBound, kept for the QQ icon.
     */
    private int qqBound;

    LinearLayout coinOption1Layout;

    LinearLayout coinOption2Layout;

    LinearLayout coinOption3Layout;

    LinearLayout coinOption4Layout;

    ImageView coinIcon1;

    ImageView coinIcon2;

    ImageView coinIcon3;

    ImageView coinIcon4;

    LinearLayout ticketOption1Layout;

    LinearLayout ticketOption2Layout;

    LinearLayout ticketOption3Layout;

    ImageView ticketIcon1;

    ImageView ticketIcon2;

    ImageView ticketIcon3;

    TextView userNameView;

    TextView userBalanceView;

    Button submitButton;
    
    /**
     * The constructor checks this for null before loading an ad, so a layout without the ad view
     * still works.
     */
    AdView adView;
    
    BaseApplication app;

    /**
     * Set by updateUserInfo from the interaction JSON; it holds ticketAvailable and balance.
     */
    JSONObject cuiGengJson;
    
    RelativeLayout rootView;

    // 当前选中的催更票选项
    int selectedTicketIndex;

    // 当前选中的起点币选项
    int selectedCoinIndex;

    // Accessors used by the click listeners
    static TextView getSinaView(CuiGengView view)
    {
        return view.sinaButton;
    }

    static TextView getQqView(CuiGengView view)
    {
        return view.qqButton;
    }

    static void resetSinaBound(CuiGengView view)
    {
        view.sinaBound = 0;
    }

    static int getSinaBound(CuiGengView view)
    {
        return view.sinaBound;
    }

    static int getQqBound(CuiGengView view)
    {
        return view.qqBound;
    }

    static void resetQqBound(CuiGengView view)
    {
        view.qqBound = 0;
    }
    
    
    public CuiGengView(Context context, InteractionCallback callback)
    {
        super(context, callback);
        
        app = (BaseApplication)activity.getApplication();
        // The layout is inflated without a parent and then added to this view with the inherited
        // layoutParams.
        rootView = (RelativeLayout) inflater.inflate(R.layout.interaction_cg, null);
        addView(rootView, layoutParams);
        
                
        userNameView = (TextView) rootView.findViewById(R.id.cg_user_name);
        userBalanceView = (TextView) rootView.findViewById(R.id.cg_user_balance);

        submitButton = (Button) rootView.findViewById(R.id.ds_submit_btn);
        
        adView = (AdView) rootView.findViewById(R.id.cg_view_ad);

        coinIcon1 = (ImageView) rootView.findViewById(R.id.image1);
        coinIcon2 = (ImageView) rootView.findViewById(R.id.image2);
        coinIcon3 = (ImageView) rootView.findViewById(R.id.image3);
        coinIcon4 = (ImageView) rootView.findViewById(R.id.image4);

        ticketIcon1 = (ImageView) rootView.findViewById(R.id.image6);
        ticketIcon2 = (ImageView) rootView.findViewById(R.id.image7);
        ticketIcon3 = (ImageView) rootView.findViewById(R.id.image8);

        coinOption1Layout = (LinearLayout) rootView
                .findViewById(R.id.ds_layout1);
        coinOption2Layout = (LinearLayout) rootView
                .findViewById(R.id.ds_layout2);
        coinOption3Layout = (LinearLayout) rootView
                .findViewById(R.id.ds_layout3);
        coinOption4Layout = (LinearLayout) rootView
                .findViewById(R.id.ds_layout4);

        ticketOption1Layout = (LinearLayout) rootView
                .findViewById(R.id.ds_layout6);
        ticketOption2Layout = (LinearLayout) rootView
                .findViewById(R.id.ds_layout7);
        ticketOption3Layout = (LinearLayout) rootView
                .findViewById(R.id.ds_layout8);

        // A single listener instance serves every option row and the submit button, and it tells
        // them apart by view id.
        OptionClickListener listener = new OptionClickListener(this);
        coinOption1Layout.setOnClickListener(listener);
        coinOption2Layout.setOnClickListener(listener);
        coinOption3Layout.setOnClickListener(listener);
        coinOption4Layout.setOnClickListener(listener);

        ticketOption1Layout.setOnClickListener(listener);
        ticketOption2Layout.setOnClickListener(listener);
        ticketOption3Layout.setOnClickListener(listener);

        submitButton.setOnClickListener(listener);
        
        //绑定QQ新浪
        this.sinaButton= (TextView) findViewById(R.id.sina);
        // The token and expiry are read only when a Sina user with a positive id exists. Otherwise
        // they stay null and 0, which the check below treats as not bound.
        String sinaTokenString=null;
        long sinaExpiresAt=0;
        if(sinaAccount.currentUser!=null&&sinaAccount.currentUser.userId>0)
        {
            ThirdPartyBinding binding = activity.getDataAccess().getBinding(sinaAccount.currentUser.userId, "sina");
            sinaTokenString=binding.token;
            sinaExpiresAt=binding.expireTime;
        }
        
        
        String qqSecretString=null;
        long qqExpiresAt=0;
        if(qqAccount.currentUser!=null&&qqAccount.currentUser.userId>0)
        {
            ThirdPartyBinding binding = activity.getDataAccess().getBinding(qqAccount.currentUser.userId, "qq");
            qqSecretString=binding.token;
            qqExpiresAt=binding.expireTime;
        }

        // Expiry is compared with System.currentTimeMillis, so it is in epoch milliseconds, and an
        // expiry equal to now counts as expired. The tag records the drawable id so the click
        // listeners can tell the current state.
        if(sinaTokenString==null||"".equals(sinaTokenString)||sinaExpiresAt<=System.currentTimeMillis())
        {
            //没有绑定过或者有绑定但是过期了，显示暗的
            sinaButton.setTag(R.drawable.sina_small_icon_dark);
            sinaButton.setBackgroundResource(R.drawable.sina_small_icon_dark);
            sinaBound=0;
        }
        else 
        {
            sinaButton.setTag(R.drawable.sina_small_icon_bright);
            sinaButton.setBackgroundResource(R.drawable.sina_small_icon_bright);
            sinaBound=1;
        }

         // The QQ icon follows the same rule as Sina, using the QQ binding read above.
         this.qqButton = (TextView) findViewById(R.id.qq);
         
        if(qqSecretString==null||"".equals(qqSecretString)||qqExpiresAt<=System.currentTimeMillis())
        {
            //没有绑定过或者有绑定但是过期了，显示暗的
            qqButton.setTag(R.drawable.tencent_small_icon_dark);
            qqButton.setBackgroundResource(R.drawable.tencent_small_icon_dark);
            qqBound=0;
        }
        else 
        {
            qqButton.setTag(R.drawable.tencent_small_icon_bright);
            qqButton.setBackgroundResource(R.drawable.tencent_small_icon_bright);
            qqBound=1;
        }

         // Listeners are attached only after both tags are set, because each click casts the tag
         // to Integer.
         sinaButton.setOnClickListener(new SinaClickListener(this));
         qqButton.setOnClickListener(new QqClickListener(this));

        if(adView!=null)
        {
            adView.loadAd("cg");
        }
    }

    /**
     * Reads the CuiGeng object and NickName from the interaction JSON, then shows the name and one
     * line with ticketAvailable and balance in red through Html.fromHtml. A missing NickName shows
     * an empty string. A missing or non-integer CuiGeng, ticketAvailable or balance throws
     * JSONException, which is only printed. In that case the name may already be updated while the
     * balance line keeps its old text.
     */
    public final void updateUserInfo()
    {
        try
        {

        	cuiGengJson = interactionData.getJsonData().getJSONObject("CuiGeng");
            this.userNameView.setText(interactionData.getJsonData().optString("NickName"));
            int tickets = cuiGengJson.getInt("ticketAvailable");
            Spanned balanceText = Html
                    .fromHtml("剩余更新票:<font color='#CC0000'>" + tickets + "</font> 张"
                            + "      "+ "余额:<font color='#CC0000'>"
                            + cuiGengJson.getInt("balance") + "</font> 起点币");

            userBalanceView.setText(balanceText);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Updates the tag, the background and sinaBound together so the three always agree.
     * showQqBright does the same for QQ.
     */
    public final void showSinaBright()
    {
        this.sinaButton.setTag(R.drawable.sina_small_icon_bright);
        this.sinaButton.setBackgroundResource(R.drawable.sina_small_icon_bright);
        sinaBound=1;
    }

    public final void showQqBright()
    {
        this.qqButton.setTag(R.drawable.tencent_small_icon_bright);
        this.qqButton.setBackgroundResource(R.drawable.tencent_small_icon_bright);
        qqBound=1;
    }
    
    /**
     * Shows the Sina icon bright on every call, with no success flag to check.
     */
    @Override
    public final void onSinaBound() {
    	showSinaBright();
    }

    /**
     * Does nothing in this view.
     */
    @Override
    public final void onIndexChanged(int state) {
    }

    @Override
    public final void onQqBound(boolean success) {
    	// On failure the icon and qqBound keep whatever state they had.
    	if(success)
    	{
    		showQqBright();
    	}
    }
}
