/*
 * Builds the user-center profile screen as a LinearLayout and fills it from a user-center JSON
 * object. The constructor inflates the profile layout, binds its views and hides the sections that
 * depend on data. refreshContent or fetchUserCenter then starts a background task through the host
 * activity, and updateUserInfo renders userCenterData into balances, tickets, the monthly bag, the
 * level icon and the super buttons. Changing the head image runs through a menu, a
 * camera-or-gallery chooser, onActivityResult with an optional crop step, a temporary JPEG and a
 * background upload behind progressDialog. Static package-level helpers give the listener,
 * runnable and adapter classes that receive this view access to its private fields and steps.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.jaltelio.QDReader.book.ActivityHelper;
import com.jaltelio.QDReader.book.FeatureFlags;
import com.jaltelio.QDReader.book.ImageLoader;
import com.jaltelio.QDReader.book.UploadHelper;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.UserModel;
import com.jaltelio.QDReader.support.AppConfig;
import com.jaltelio.QDReader.support.DateUtil;
import com.jaltelio.QDReader.support.SuperButtonBinder;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.GroupActivity.UserCenterActivity;
import com.jaltelio.QDReader.ui.dialog.ListPickerDialog;
import com.jaltelio.QDReader.ui.dialog.VipUpgradeView;
import com.jaltelio.QDReader.ui.v3.BookStore_UserCenter_ChargeLogActivity;
import com.jaltelio.QDReader.ui.v3.BookStore_UserCenter_ConsumeLogActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.view.DownLoadAppView;
import com.jaltelio.QDReader_C151460.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserCenterView extends LinearLayout
{
  /**
   * Created lazily by fetchUserCenter or refreshContent, so it is non-null once either has run.
   */
  ActivityHelper dataLoader;
  /**
   * Target file for a camera capture, set through setCameraFile. The result branch for request
   * code 115 reads it, so it must be set before that capture starts.
   */
  private File cameraFile;
  public int currentPage = 0;
  public int currentTab = -1;
  View.OnClickListener clickListener;
  LinearLayout rootLayout;
  /**
   * Progress dialog shown while an upload or an upload check runs; it is exposed through
   * getProgressDialog so the background tasks can close it.
   */
  private ProgressDialog progressDialog;
  public boolean showAds = true;
  /**
   * User-center JSON rendered by updateUserInfo and loadSuperButtons. While it is null,
   * updateUserInfo only resets the tab colors.
   */
  public JSONObject userCenterData;
  private ImageLoader imageLoader;
  public String imagePath = null;
  private final int imageSize = 200;
  Gallery galleryView;
  /**
   * Local head image name, such as "<userId>.jpg". The crop output path and the temp upload path
   * are both built from it, so it has to be set before either is used.
   */
  private String headImageFileName = null;
  /**
   * Gallery directory used as the crop output location. Both the crop intent and the result branch
   * for request 117 use this same path.
   */
  String cameraDir = null;
  String localHeadImagePath = null;
  boolean isRefreshing = false;
  LayoutInflater inflater;
  /**
   * Handler that receives runnables posted from other threads, such as the new-mission tip popup
   * and message dialogs.
   */
  Handler handler = new UserCenterHandler(this);
  SuperButtonBinder superButtonBinder;
  PopupWindow loadingPopup;
  UploadHelper uploadHelper;
  /**
   * Holds whichever popup was shown last, either the input popup or the VIP upgrade popup. Showing
   * one replaces the reference to the other.
   */
  PopupWindow popupWindow;
  public Button recommendButton;
  boolean noImageMode;
  private EditText editText;
  UserModel userModel;
  String extraText;
  UserCenterActivity activity;
  public com.jaltelio.QDReader.ui.v3.view.UserCenterView userCenterView;
  public int logType;
  public String imageFileName;
  public int galleryPosition = -1;
  BaseApplication app;
  ImageView headImage;
  TextView nicknameText;
  TextView balanceText;
  TextView balanceLastTimeText;
  TextView mobileChargeText;
  TextView chargeText;
  Button logoutButton;
  Button upgradeButton;
  TextView chargeLogText;
  TextView historyText;
  Button buyBagButton;
  TextView monthVoteText;
  TextView mainTicketText;
  TextView girlTicketText;
  TextView literatureTicketText;
  TextView bagText;
  TextView bagLastTimeText;
  LinearLayout superButtonContainer;
  RelativeLayout bagLayout;
  TextView readHistoryText;
  TextView personalizedText;
  ImageView splitLine;
  TextView myTicketText;
  LinearLayout myTicketLayout;
  LinearLayout upgradeLayout;
  LinearLayout myTicketContainer;
  ImageView myTicketArrow;
  TextView renewTimeText;
  TextView settingButton;

  ImageView settingNoticeImage;
  JSONArray rewardList;
  GalleryAdapter galleryAdapter;
  FrameLayout signLayout;
  TextView signDaysText;
  public int unfinishedTaskCount;

  ImageView levelImage;
  RelativeLayout imageLayout;
  DownLoadAppView downloadAppView;
  TextView activeCodeText;

  /**
   * Package-level accessor for the private image loader.
   */
  static ImageLoader getImageLoader(UserCenterView view)
  {
    return view.imageLoader;
  }

  /**
   * Package-level accessor for the private edit text, which is set from outside through
   * setEditText.
   */
  static EditText getEditText(UserCenterView view)
  {
    return view.editText;
  }

  static void setEditText(UserCenterView view, EditText editText)
  {
    view.editText = editText;
  }

  /**
   * Throws ClassCastException unless context is a UserCenterActivity, because the activity's
   * helpers (runInBackground, getDataAccess, dpToPx) are used throughout.
   */
  public UserCenterView(Context context, com.jaltelio.QDReader.ui.v3.view.UserCenterView panel)
  {
    super(context);
    this.clickListener = new UserCenterClickListener(this);
    this.activity = ((UserCenterActivity)context);
    this.userCenterView = panel;
    // without external storage the prefix stays "null"
    String storageRoot = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory().toString() + "/" : null;
    // Camera and crop files are written under the gallery folder of external storage.
    this.cameraDir = storageRoot + "DCIM/Camera/";
    this.app = ((BaseApplication)this.activity.getApplication());
    this.imageLoader = new ImageLoader(this.activity);
    this.inflater = LayoutInflater.from(this.activity);
    // The profile layout is inflated with no parent and then added with MATCH_PARENT in both
    // directions, so it fills this view.
    this.rootLayout = ((LinearLayout)this.inflater.inflate(R.layout.bookstore_usercenter_profile_xml, null));
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    addView(this.rootLayout, layoutParams);
    this.downloadAppView = ((DownLoadAppView)this.rootLayout.findViewById(R.id.down_load_view));
    this.headImage = ((ImageView)this.rootLayout.findViewById(R.id.bookstore_usercenter_img));
    this.nicknameText = ((TextView)this.rootLayout.findViewById(R.id.bookstore_usercenter_nickname));
    this.balanceText = ((TextView)this.rootLayout.findViewById(R.id.bookstore_usercenter_balance));
    this.balanceLastTimeText = ((TextView)this.rootLayout.findViewById(R.id.bookstore_usercenter_balance_lasttime));
    this.mobileChargeText = ((TextView)this.rootLayout.findViewById(R.id.bookstore_usercenter_mobilecharge));
    this.chargeText = ((TextView)this.rootLayout.findViewById(R.id.bookstore_usercenter_charge));
    this.logoutButton = ((Button)this.rootLayout.findViewById(R.id.bookstore_usercenter_logout));
    this.upgradeButton = ((Button)this.rootLayout.findViewById(R.id.upgrade));
    this.chargeLogText = ((TextView)this.rootLayout.findViewById(R.id.bookstore_usercenter_chargelog));
    this.historyText = ((TextView)this.rootLayout.findViewById(R.id.bookstore_usercenter_history));
    this.galleryView = ((Gallery)this.rootLayout.findViewById(R.id.gallery));
    this.buyBagButton = ((Button)this.rootLayout.findViewById(R.id.buy_bag_btn));
    this.monthVoteText = ((TextView)this.rootLayout.findViewById(R.id.bookstore_usercenter_monthvote));
    this.levelImage = ((ImageView)this.rootLayout.findViewById(R.id.bookstore_usercenter_level));
    this.mainTicketText = ((TextView)this.rootLayout.findViewById(R.id.main_ticket));
    this.girlTicketText = ((TextView)this.rootLayout.findViewById(R.id.girl_ticket));
    this.literatureTicketText = ((TextView)this.rootLayout.findViewById(R.id.literature_ticket));
    this.superButtonContainer = ((LinearLayout)this.rootLayout.findViewById(R.id.bookstore_usercenter_container));
    this.bagText = ((TextView)this.rootLayout.findViewById(R.id.bookstore_usercenter_bag));
    this.bagLastTimeText = ((TextView)this.rootLayout.findViewById(R.id.bookstore_usercenter_bag_lasttime));
    this.bagLayout = ((RelativeLayout)this.rootLayout.findViewById(R.id.bookstore_usercenter_bag_layout));
    this.readHistoryText = ((TextView)this.rootLayout.findViewById(R.id.usercenter_read_history));
    this.personalizedText = ((TextView)this.rootLayout.findViewById(R.id.bookstore_gexingtuijian));
    this.splitLine = ((ImageView)this.rootLayout.findViewById(R.id.v3_bookstore_usercenter_splitline));
    this.myTicketText = ((TextView)this.rootLayout.findViewById(R.id.bookstore_usercenter_myticket));
    this.myTicketLayout = ((LinearLayout)this.rootLayout.findViewById(R.id.myticket_layout));
    this.upgradeLayout = ((LinearLayout)this.rootLayout.findViewById(R.id.bookstore_usercenter_upgrade));
    this.myTicketContainer = ((LinearLayout)this.rootLayout.findViewById(R.id.bookstore_usercenter_myticket_layout));
    this.myTicketArrow = ((ImageView)this.rootLayout.findViewById(R.id.bookstore_usercenter_myticket_arrow));
    this.renewTimeText = ((TextView)this.rootLayout.findViewById(R.id.bookstore_usercenter_righttime));
    this.recommendButton = ((Button)this.rootLayout.findViewById(R.id.btnRecommend));
    this.settingButton = ((TextView)this.rootLayout.findViewById(R.id.usercenter_setting_btn));
    this.settingNoticeImage = ((ImageView)this.rootLayout.findViewById(R.id.usercenter_setting_btn_notice));
    this.signLayout = ((FrameLayout)this.rootLayout.findViewById(R.id.bookstore_usercenter_sign_layout));
    this.signDaysText = ((TextView)this.rootLayout.findViewById(R.id.bookstore_usercenter_sign_days));
    this.imageLayout = ((RelativeLayout)this.rootLayout.findViewById(R.id.usercenter_img_layout));
    this.activeCodeText = ((TextView)this.rootLayout.findViewById(R.id.bookstore_usercenter_activecode));
    // Reads the app config to decide whether the active-code entry is shown.
    JSONObject config = new AppConfig(this.activity).getConfig();
    // A missing config, a missing key or a value that is not an object all resolve to 0, which
    // keeps the entry hidden.
    int showActiveCode;
    if (config != null)
    {
      if (config.has("MActiveCode20131223"))
      {
        JSONObject activeCode = config.optJSONObject("MActiveCode20131223");
        if (activeCode != null)
        {
          int type = activeCode.optInt("Type");
          String typeLog = "type-->>" + type;
          // only type 2 shows the active-code entry
          if ((type == 0) || (type == 1))
            showActiveCode = 0;
          else if (type == 2)
            showActiveCode = 1;
          else
            showActiveCode = 0;
        }
        else
        {
          showActiveCode = 0;
        }
      }
      else
      {
        showActiveCode = 0;
      }
    }
    else
    {
      showActiveCode = 0;
    }
    // Example: Type 2 gives 1 and the entry becomes VISIBLE; Type 0, 1, 3 or an absent Type give 0
    // and the entry becomes GONE.
    if (showActiveCode != 0)
      this.activeCodeText.setVisibility(View.VISIBLE);
    else
      this.activeCodeText.setVisibility(View.GONE);
    // The upgrade button, level icon and bag section stay hidden until updateUserInfo decides from
    // the data whether to show them.
    this.upgradeButton.setVisibility(View.GONE);
    this.levelImage.setVisibility(View.GONE);
    this.bagLayout.setVisibility(View.GONE);
    // Every clickable view shares the one UserCenterClickListener instance, so a new clickable
    // view also needs a case in that listener.
    this.chargeText.setOnClickListener(this.clickListener);
    this.logoutButton.setOnClickListener(this.clickListener);
    this.headImage.setOnClickListener(this.clickListener);
    this.upgradeButton.setOnClickListener(this.clickListener);
    this.buyBagButton.setOnClickListener(this.clickListener);
    this.activeCodeText.setOnClickListener(this.clickListener);
    this.chargeLogText.setOnClickListener(this.clickListener);
    this.historyText.setOnClickListener(this.clickListener);
    this.personalizedText.setOnClickListener(this.clickListener);
    this.readHistoryText.setOnClickListener(this.clickListener);
    this.myTicketText.setOnClickListener(this.clickListener);
    this.upgradeLayout.setOnClickListener(this.clickListener);
    this.myTicketContainer.setOnClickListener(this.clickListener);
    this.renewTimeText.setOnClickListener(this.clickListener);
    this.recommendButton.setOnClickListener(this.clickListener);
    this.settingButton.setOnClickListener(this.clickListener);
    this.signLayout.setOnClickListener(this.clickListener);
    this.imageLayout.setOnClickListener(this.clickListener);
    this.activeCodeText.setOnClickListener(this.clickListener);
    // These two layouts get no fields of their own and are wired directly through their ids.
    this.rootLayout.findViewById(R.id.bookstore_usercenter_balance_relativie).setOnClickListener(this.clickListener);
    this.rootLayout.findViewById(R.id.read_card_layout).setOnClickListener(this.clickListener);
    // Reward gallery taps go to their own listener. The gallery stays hidden in the code shown
    // here.
    this.galleryView.setOnItemClickListener(new RewardItemClickListener(this));
    this.galleryView.setVisibility(View.GONE);
    // The first child of the profile layout stays hidden until refreshContent or updateUserInfo
    // makes it visible.
    this.rootLayout.getChildAt(0).setVisibility(View.GONE);
  }

  /**
   * Alias that returns the same head image file name as getHeadImageFileName.
   */
  static String getPhotoName(UserCenterView view) { return getHeadImageFileName(view); }

  static String getHeadImageFileName(UserCenterView view)
  {
    return view.headImageFileName;
  }

  static ProgressDialog getProgressDialog(UserCenterView view)
  {
    return view.progressDialog;
  }

  /**
   * Alias that returns the same camera file as getCameraFile.
   */
  static File getPhotoFile(UserCenterView view) { return getCameraFile(view); }

  static File getCameraFile(UserCenterView view)
  {
    return view.cameraFile;
  }

  static void setCameraFile(UserCenterView view, File file)
  {
    view.cameraFile = file;
  }

  /**
   * Tab 0 selects the personalized tab and any other value selects read history. The selected tab
   * is disabled and drawn black (-16777216 is Color.BLACK), the other is enabled and dark gray
   * (-12303292 is Color.DKGRAY), and the panel's scan-record state is set to 0 or 1 to match.
   */
  static void switchTab(UserCenterView view, int tab)
  {
    if (tab == 0)
    {
      view.personalizedText.setEnabled(false);
      view.readHistoryText.setEnabled(true);
      view.personalizedText.setTextColor(-16777216);
      view.readHistoryText.setTextColor(-12303292);
      view.userCenterView.setScanRecordState(0);
    }
    else
    {
      view.personalizedText.setEnabled(true);
      view.readHistoryText.setEnabled(false);
      view.personalizedText.setTextColor(-12303292);
      view.readHistoryText.setTextColor(-16777216);
      view.userCenterView.setScanRecordState(1);
    }
  }

  /**
   * Creates the loader if needed, then hands the load off to the activity's background runner, so
   * this call returns before any data arrives.
   */
  static void fetchUserCenter(UserCenterView view)
  {
    if (view.dataLoader == null)
      view.dataLoader = new ActivityHelper(view.activity);
    view.activity.runInBackground(new UserCenterLoadTask(view));
  }

  /**
   * Only dismisses when the popup exists and is still showing, so calling it twice does no harm.
   */
  public final void dismissLoadingPopup()
  {
    if ((this.loadingPopup != null) && (this.loadingPopup.isShowing()))
      this.loadingPopup.dismiss();
  }

  /**
   * Runs the mission check with refresh false, which posts the tip popup instead of reloading.
   */
  static void showNewMissionNow(UserCenterView view)
  {
    view.checkNewMission(false);
  }

  /**
   * Does nothing unless the stored "SettingForNewMission" value contains "money". With refresh
   * true it reloads the whole screen. With refresh false it posts a tip popup that carries the
   * full setting string.
   */
  private void checkNewMission(boolean refresh)
  {
    String setting = SettingAccess.getSetting(this.activity.getDataAccess(), "SettingForNewMission", "");
    if (setting.contains("money"))
    {
      if (refresh)
      {
        refreshContent();
      }
      else
      {
        this.handler.post(new TipPopupRunnable(this, setting));
      }
    }
  }

  /**
   * Shows the content and loading panels, resets currentPage to 0 and starts a background
   * user-info load. Only after that does it load the five ad slots, each with its own position
   * key.
   */
  public final void refreshContent()
  {
    if (this.dataLoader == null)
      this.dataLoader = new ActivityHelper(this.activity);
    this.rootLayout.getChildAt(0).setVisibility(View.VISIBLE);
    currentPage = 0;
    userCenterView.loadingLayout.setVisibility(View.VISIBLE);

    activity.runInBackground(new UserInfoRunnable(this));

    AdView adView1 = (AdView)this.rootLayout.findViewById(R.id.bookstore_usercenter_ad1);
    AdView adView2 = (AdView)this.rootLayout.findViewById(R.id.bookstore_usercenter_ad2);
    AdView adView3 = (AdView)this.rootLayout.findViewById(R.id.bookstore_usercenter_ad3);
    AdView adView4 = (AdView)this.rootLayout.findViewById(R.id.bookstore_usercenter_ad4);
    AdView adView5 = (AdView)this.rootLayout.findViewById(R.id.bookstore_usercenter_ad5);
    adView1.setPosition("usercentertop");
    adView1.load();
    adView2.setPosition("usercenter");
    adView2.load();
    adView3.setPosition("usercenter1");
    adView3.load();
    adView4.setPosition("usercenter2");
    adView4.load();
    adView5.setPosition("usercenter3");
    adView5.load();

    // The notice dot on the settings button follows the feature flag on every refresh.
    if (FeatureFlags.isNoticeEnabled())
      this.settingNoticeImage.setVisibility(View.VISIBLE);
    else
      this.settingNoticeImage.setVisibility(View.GONE);
  }

  /**
   * A resume reloads the screen only when the new-mission setting contains "money".
   */
  public final void onResume()
  {
    checkNewMission(true);
  }

  /**
   * Renders userCenterData into the profile. Most of the work runs in one try block, so a failing
   * getString or getInt, for example a missing "NickName" or "Balance", skips every later field,
   * yet noImageMode and the tab colors are still set afterwards.
   */
  static void updateUserInfo(UserCenterView view)
  {
    if (view.userCenterData != null)
    {
      try
      {
        view.rootLayout.getChildAt(0).setVisibility(View.VISIBLE);
        view.nicknameText.setText(view.userCenterData.getString("NickName"));
        // The balance is wrapped in a red font tag and passed through Html.fromHtml.
        view.balanceText.setText(Html.fromHtml("起点币：<font color='red'>" + view.userCenterData.getString("Balance") + "</font> 点"));

        // The next-expiry line appears only when ChargeLogInfoEx exists, ExpiredTime is positive
        // and Price minus UsedCnt is above zero. In any other case the text is left as it was.
        JSONObject chargeInfo = view.userCenterData.optJSONObject("ChargeLogInfoEx");
        if (chargeInfo != null)
        {
          long expiredTime = chargeInfo.optLong("ExpiredTime");
          if (expiredTime > 0L)
          {
            // Missing Price or UsedCnt count as 0.0. Example: Price 30 and UsedCnt 18 give 12.0.
            double remaining = chargeInfo.optDouble("Price", 0.0) - chargeInfo.optDouble("UsedCnt", 0.0);
            if (remaining > 0.0)
            {
              String expiryDay = DateUtil.formatDay(expiredTime);
              TextView lastTimeText = view.balanceLastTimeText;
              // Example: 12.0 becomes "12.0", the trailing-zero pass turns it into "12." and the
              // dot pass into "12". 100.0 becomes "100". 12.5 stays "12.5". Text with no dot is
              // used unchanged.
              String remainingText = String.valueOf(remaining);
              // strip trailing zeros and a dangling decimal point
              lastTimeText.setText("最近到期：" + (remainingText.indexOf(".") > 0 ? remainingText.replaceAll("0+?$", "").replaceAll("[.]$", "") : remainingText) + "点  " + expiryDay);
            }
          }
        }
        // Sets headImageFileName, which the local path below depends on.
        view.loadUserHeadImage(view.activity.app);
        String headFileName = view.headImageFileName;
        String localPath = view.activity.app.getStorage().getPath() + headFileName;
        // A local head image is used only when the file exists under the app storage path.
        // Otherwise the path is null and the remote image is loaded.
        view.localHeadImagePath = !new File(localPath).exists() ? null : localPath;
        if ((view.localHeadImagePath != null) && (view.localHeadImagePath.length() > 0))
        {
          Bitmap headBitmap = BitmapFactory.decodeFile(view.localHeadImagePath);
          view.headImage.setVisibility(View.VISIBLE);
          view.headImage.setImageBitmap(headBitmap);
        }
        else
        {
          String headImageUrl = view.userCenterData.getString("HeadImage");
          // A default placeholder path is swapped for a fixed image URL. Any other HeadImage value
          // is loaded as it stands.
          if ((headImageUrl != null) && (headImageUrl.equals("/Images/head100x100.gif")))
            view.imageLoader.load("http://me.reader.example/Images/UserImages/100x100/1.jpg", view.headImage);
          else
            view.imageLoader.load(headImageUrl, view.headImage);
        }
        // The mobile-charge line and the split line appear only when the application reports
        // mobile charge as open.
        if (view.app.isMobileChargeOpen())
        {
          view.splitLine.setVisibility(View.VISIBLE);
          view.mobileChargeText.setVisibility(View.VISIBLE);
          view.mobileChargeText.setText(Html.fromHtml("移动币：<font color='red'>" + view.userCenterData.getString("MobileCharge") + "</font> 点"));
        }
        else
        {
          view.mobileChargeText.setVisibility(View.GONE);
        }
        // Missing ticket counts show "0". A key that is present but not numeric makes getInt throw
        // and aborts the rest of the try block.
        if (view.userCenterData.has("MonthTicket"))
          view.monthVoteText.setText("" + view.userCenterData.getInt("MonthTicket"));
        else
          view.monthVoteText.setText("0");
        if (view.userCenterData.has("ticketAvailableMain"))
          view.mainTicketText.setText("" + view.userCenterData.getInt("ticketAvailableMain"));
        else
          view.mainTicketText.setText("0");
        if (view.userCenterData.has("ticketAvallableMM"))
          view.girlTicketText.setText("" + view.userCenterData.getInt("ticketAvallableMM"));
        else
          view.girlTicketText.setText("0");
        if (view.userCenterData.has("ticketAvallableWX"))
          view.literatureTicketText.setText("" + view.userCenterData.getInt("ticketAvallableWX"));
        else
          view.literatureTicketText.setText("0");
        // When the UserUnitBag key is absent, the bag section stays as the constructor left it,
        // which is hidden.
        if (view.userCenterData.has("UserUnitBag"))
        {
          JSONObject bag = view.userCenterData.optJSONObject("UserUnitBag");
          String bagLog = "月租包信息:" + bag;
          // A bag counts as active only if it has both CurrBagCnt and ExpiredTime. Any other
          // value, including a non-object one, shows the empty-bag state with a buy button.
          if ((bag != null) && (bag.has("CurrBagCnt")) && (bag.has("ExpiredTime")))
          {
            view.splitLine.setVisibility(View.VISIBLE);
            view.bagLayout.setVisibility(View.VISIBLE);
            view.bagText.setText(Html.fromHtml("月租包：<font color='#666666'>" + bag.optInt("AvailableBag") + "</font> 册"));
            view.bagLastTimeText.setText("到期时间:" + DateUtil.formatDateTime(bag.getLong("ExpiredTime")));
            // The button is visible either way. Its label asks the user to buy when AvailableBag
            // is 0 and to expand otherwise.
            if (bag.optInt("AvailableBag") == 0)
            {
              view.buyBagButton.setVisibility(View.VISIBLE);
              view.buyBagButton.setText("购买月租包");
            }
            else
            {
              view.buyBagButton.setVisibility(View.VISIBLE);
              view.buyBagButton.setText("扩容月租包");
            }
          }
          else
          {
            view.splitLine.setVisibility(View.VISIBLE);
            view.bagLayout.setVisibility(View.VISIBLE);
            view.bagText.setText(Html.fromHtml("月租包：<font color='#cc0000'>暂无书包</font> "));
            view.bagLastTimeText.setText("到期时间：无");
            view.buyBagButton.setVisibility(View.VISIBLE);
            view.buyBagButton.setText("购买月租包");
          }
        }
        // Sets the renew label to today's weekday name.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Field 7 is Calendar.DAY_OF_WEEK, where Sunday is 1, so subtracting 1 maps Sunday to 0
        // and Saturday to 6. All seven values have a label.
        int weekday = calendar.get(7) - 1;
        if (weekday == 1)
          view.renewTimeText.setText("周一");
        else if (weekday == 2)
          view.renewTimeText.setText("周二");
        else if (weekday == 3)
          view.renewTimeText.setText("周三");
        else if (weekday == 4)
          view.renewTimeText.setText("周四");
        else if (weekday == 5)
          view.renewTimeText.setText("周五");
        else if (weekday == 6)
          view.renewTimeText.setText("周六");
        else if (weekday == 0)
          view.renewTimeText.setText("周日");
        // A missing reward list and an empty one both fall through to the plain user-type branch
        // below.
        JSONArray rewards;
        if (view.userCenterData.has("CheckInRewardList"))
          rewards = view.userCenterData.optJSONArray("CheckInRewardList");
        else
          rewards = null;
        Log.d("QDReader", "CheckInRewardList==" + rewards);
        // A missing UserType counts as 0, which is the general level.
        int userType;
        if (view.userCenterData.has("UserType"))
          userType = view.userCenterData.optInt("UserType");
        else
          userType = 0;
        // Each reward in the list is handled in turn and each one overwrites the level icon, so
        // the last reward decides what is shown.
        if ((rewards != null) && (rewards.length() != 0))
        {
          for (int i2 = 0; i2 < rewards.length(); i2++)
          {
            JSONObject reward = rewards.optJSONObject(i2);
            // A reward of type 1 with a positive icon shows one of three future-level icons. Icons
            // above 3 change nothing for that element, and they also skip the user-type fallback.
            int rewardType = reward.optInt("RewardType");
            int icon = reward.optInt("Icon");
            if ((rewardType == 1) && (icon > 0))
            {
              if (icon == 1)
              {
                view.levelImage.setVisibility(View.VISIBLE);
                view.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_future_vip);
              }
              else if (icon == 2)
              {
                view.levelImage.setVisibility(View.VISIBLE);
                view.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_future_senior);
              }
              else if (icon == 3)
              {
                view.levelImage.setVisibility(View.VISIBLE);
                view.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_future_primary_vip);
              }
            }
            else if (userType == 1)
            {
              // User type 1 hides the upgrade entry. Types 0, 2, 3 and 4 show it, and the upgrade
              // button stays hidden in every case.
              view.levelImage.setVisibility(View.VISIBLE);
              view.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_senior_vip);
              view.upgradeLayout.setVisibility(View.GONE);
              view.upgradeButton.setVisibility(View.GONE);
            }
            else if (userType == 2)
            {
              view.levelImage.setVisibility(View.VISIBLE);
              view.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_primary_vip);
              view.upgradeLayout.setVisibility(View.VISIBLE);
              view.upgradeButton.setVisibility(View.GONE);
            }
            else if (userType == 4)
            {
              view.levelImage.setVisibility(View.VISIBLE);
              view.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_senior);
              view.upgradeLayout.setVisibility(View.VISIBLE);
              view.upgradeButton.setVisibility(View.GONE);
            }
            else if (userType == 3)
            {
              view.levelImage.setVisibility(View.VISIBLE);
              view.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_vip);
              view.upgradeButton.setVisibility(View.GONE);
              view.upgradeLayout.setVisibility(View.VISIBLE);
            }
            else if (userType == 0)
            {
              view.levelImage.setVisibility(View.VISIBLE);
              view.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_general);
              view.upgradeLayout.setVisibility(View.VISIBLE);
              view.upgradeButton.setVisibility(View.GONE);
            }
          }
        }
        else if (userType == 1)
        {
          // Same user-type mapping as inside the loop, applied once when there are no rewards.
          view.levelImage.setVisibility(View.VISIBLE);
          view.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_senior_vip);
          view.upgradeLayout.setVisibility(View.GONE);
          view.upgradeButton.setVisibility(View.GONE);
        }
        else if (userType == 2)
        {
          view.levelImage.setVisibility(View.VISIBLE);
          view.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_primary_vip);
          view.upgradeLayout.setVisibility(View.VISIBLE);
          view.upgradeButton.setVisibility(View.GONE);
        }
        else if (userType == 4)
        {
          view.levelImage.setVisibility(View.VISIBLE);
          view.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_senior);
          view.upgradeLayout.setVisibility(View.VISIBLE);
          view.upgradeButton.setVisibility(View.GONE);
        }
        else if (userType == 3)
        {
          view.levelImage.setVisibility(View.VISIBLE);
          view.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_vip);
          view.upgradeButton.setVisibility(View.GONE);
          view.upgradeLayout.setVisibility(View.VISIBLE);
        }
        else if (userType == 0)
        {
          view.levelImage.setVisibility(View.VISIBLE);
          view.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_general);
          view.upgradeLayout.setVisibility(View.VISIBLE);
          view.upgradeButton.setVisibility(View.GONE);
        }
        // The level icon is made visible here even when no branch above set an image, for example
        // for a user type outside 0 to 4.
        view.levelImage.setVisibility(View.VISIBLE);
        // The unfinished-task count is set from outside before this render, and it is shown in a
        // red font tag.
        view.signDaysText.setText(Html.fromHtml("<font color='#cc0000'>" + view.unfinishedTaskCount + "</font> 个任务未完成"));
        // The super buttons are rebuilt on every render.
        view.loadSuperButtons();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // No-image mode is on only when the stored setting equals "1", compared without regard to
      // case. Any other value turns it off.
      if (SettingAccess.getSetting(view.activity.getDataAccess(), "SettingBookStoreNoImage", "0").equalsIgnoreCase("1"))
        view.noImageMode = true;
      else
        view.noImageMode = false;
    }
    // Render always ends on the personalized tab, using the same colors as switchTab with tab 0,
    // but it does not change the panel's scan-record state.
    view.personalizedText.setEnabled(false);
    view.readHistoryText.setEnabled(true);
    view.personalizedText.setTextColor(-16777216);
    view.readHistoryText.setTextColor(-12303292);
  }

  /**
   * The adapter is created only once, so later calls keep the first adapter. When there are more
   * than two rewards, the gallery starts on index 2.
   */
  static void initGalleryAdapter(UserCenterView view)
  {
    if (view.galleryAdapter == null)
    {
      view.galleryAdapter = new GalleryAdapter(view, (byte)0);
      view.galleryView.setAdapter(view.galleryAdapter);
      if ((view.rewardList != null) && (view.rewardList.length() > 2))
        view.galleryView.setSelection(2);
    }
  }

  public final void openChargeLog()
  {
    Intent intent = new Intent(this.activity, BookStore_UserCenter_ChargeLogActivity.class);
    this.activity.startActivity(intent);
  }

  public final void openConsumeLog()
  {
    Intent intent = new Intent(this.activity, BookStore_UserCenter_ConsumeLogActivity.class);
    this.activity.startActivity(intent);
  }

  /**
   * Opens the book detail screen, passing the id under the "QDBookId" extra.
   */
  public final void openBook(int bookId)
  {
    Intent intent = new Intent();
    intent.putExtra("QDBookId", bookId);
    intent.setClass(this.activity, ShowBookActivity.class);
    this.activity.startActivity(intent);
  }

  /**
   * Shows the input popup across the full width at the bottom of this view. Width -1 is
   * MATCH_PARENT and height -2 is WRAP_CONTENT, and input mode 16 is adjust-resize so the keyboard
   * resizes the window. Nothing is shown while the activity is finishing. Any exception from
   * showing is swallowed, and popupWindow still holds the new popup.
   */
  public final void showAvatarPopup()
  {
    if (!this.activity.isFinishing())
    {
      InputPopupView inputView = new InputPopupView(this.activity, this);
      int height = this.activity.getWindowManager().getDefaultDisplay().getHeight();
      int width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
      PopupWindow popup = new PopupWindow(inputView, width, height);
      popup.setWidth(-1);
      popup.setHeight(-2);
      popup.setSoftInputMode(16);
      popup.setFocusable(true);
      // Setting a background drawable on the popup is required before it reacts to touches outside
      // it and to back presses.
      popup.setBackgroundDrawable(new BitmapDrawable());
      popup.setOutsideTouchable(false);
      popup.setTouchInterceptor(new PopupTouchListener2(this, popup));
      this.popupWindow = popup;
      this.popupWindow.setAnimationStyle(R.style.PopupAnimationAlpha);
      try
      {
        this.popupWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
        this.popupWindow.update();
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Any touch on this view first closes and clears an open popup, and then the normal touch
   * handling runs.
   */
  @Override
  public final boolean onTouchEvent(MotionEvent event)
  {
    if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
    {
      this.popupWindow.dismiss();
      this.popupWindow = null;
    }
    return super.onTouchEvent(event);
  }

  /**
   * Shows the VIP upgrade view as a full-screen popup (-1 for both dimensions) anchored at the
   * top. It is stored in the same popupWindow field as the input popup.
   */
  public final void showDialogPopup()
  {
    if (!this.activity.isFinishing())
    {
      VipUpgradeView upgradeView = new VipUpgradeView(this.activity, this);
      int height = this.activity.getWindowManager().getDefaultDisplay().getHeight();
      int width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
      PopupWindow popup = new PopupWindow(upgradeView, width, height);
      popup.setWidth(-1);
      popup.setHeight(-1);
      popup.setFocusable(true);
      popup.setBackgroundDrawable(new BitmapDrawable());
      popup.setOutsideTouchable(false);
      popup.setTouchInterceptor(new PopupTouchListener2(this, popup));
      this.popupWindow = popup;
      this.popupWindow.setAnimationStyle(R.style.PopupAnimationAlpha);
      try
      {
        this.popupWindow.showAtLocation(this, Gravity.TOP, 0, 0);
        this.popupWindow.update();
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Dismisses without clearing the field, so onTouchEvent relies on isShowing to avoid closing it
   * a second time.
   */
  public final void dismissAvatarPopup()
  {
    try
    {
      if (this.popupWindow != null)
        this.popupWindow.dismiss();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Rebuilds the super-button area from "SuperButtonList", an array of rows where each row is an
   * array of items. Without that key the container is hidden. The container is emptied first so
   * repeated renders do not stack rows.
   */
  private void loadSuperButtons()
  {
    if (this.userCenterData != null)
    {
      if (this.userCenterData.has("SuperButtonList"))
      {
        this.superButtonContainer.setVisibility(View.VISIBLE);
        this.superButtonContainer.removeAllViews();
        JSONArray rows = this.userCenterData.optJSONArray("SuperButtonList");
        if (this.superButtonBinder == null)
          this.superButtonBinder = new SuperButtonBinder(this.activity);
        if (rows != null)
        {
          for (int j = 0; j < rows.length(); j++)
          {
            // Each row is a horizontal LinearLayout with a 10dp top margin converted to pixels by
            // the activity.
            LinearLayout rowLayout = new LinearLayout(this.activity);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
            rowParams.setMargins(0, this.activity.dpToPx(10.0F), 0, 0);
            this.superButtonContainer.addView(rowLayout, rowParams);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // All items in a row share these params with weight 1.
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
            JSONArray items = rows.optJSONArray(j);
            for (int m = 0; m < items.length(); m++)
            {
              JSONObject item = items.optJSONObject(m);
              // An item with both ImageUrl and Text becomes a centered black TextView. An item
              // with only Text becomes a button with white text. Items with neither key are
              // skipped.
              if ((item.has("ImageUrl")) && (item.has("Text")))
              {
                TextView textView = new TextView(this.activity);
                rowLayout.addView(textView, itemParams);
                this.superButtonBinder.bindText(textView, item);
                textView.setTextColor(-16777216);
                textView.setGravity(Gravity.CENTER);
              }
              else if (item.has("Text"))
              {
                Button button = new Button(this.activity);
                button.setBackgroundResource(R.drawable.v3_usercenter_btn1_xml);
                rowLayout.addView(button, itemParams);
                this.superButtonBinder.bindButton(button, item, null);
                button.setTextColor(-1);
              }
            }
          }
        }
      }
      else
      {
        this.superButtonContainer.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Only RESULT_OK (-1) is handled. Request 115 takes a camera capture and request 117 takes a
   * crop result. Both end by writing a JPEG under temp/ and starting a background upload behind
   * progressDialog.
   */
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    Bitmap scaled = null;
    if (resultCode == -1)
    {
      switch (requestCode)
      {
      case 115:
        try
        {
          // The captured file is inserted into MediaStore to get a content URI that can be queried
          // and passed to the crop activity.
          Uri photoUri = Uri.parse(MediaStore.Images.Media.insertImage(this.activity.getContentResolver(), this.cameraFile.getAbsolutePath(), null, null));
          Intent cropIntent = new Intent("com.android.camera.action.CROP");
          cropIntent.setType("image/jpg");
          // The check uses an intent that has only the crop action and a type. When no activity
          // answers it, the crop step is skipped and the photo is scaled directly.
          if (this.activity.getPackageManager().queryIntentActivities(cropIntent, 0).size() == 0)
          {
            // The file path is read from the "_data" column of the MediaStore row just inserted.
            String[] projection = { "_data" };
            Cursor cursor = this.activity.managedQuery(photoUri, projection, null, null, null);
            String photoPath;
            if (cursor != null)
            {
              int dataColumn = cursor.getColumnIndexOrThrow("_data");
              cursor.moveToFirst();
              photoPath = cursor.getString(dataColumn);
            }
            else
            {
              photoPath = null;
            }
            if (photoPath != null)
            {
              File photoFile = new File(photoPath);
              Bitmap original = null;
              try
              {
                original = BitmapFactory.decodeStream(new FileInputStream(photoFile));
                // Scales to 200x200 without filtering, so any aspect ratio is stretched to a
                // square.
                scaled = Bitmap.createScaledBitmap(original, 200, 200, false);
                // The original is recycled only when scaling produced a new bitmap of a different
                // size, so a 200-wide original, which may come back as the same object, is not
                // recycled.
                if ((scaled != null) && (original != null) && (scaled.getWidth() != original.getWidth()) && (!original.isRecycled()))
                  original.recycle();
              }
              catch (FileNotFoundException e)
              {
                e.printStackTrace();
              }
              // If the file could not be opened, original is null and no upload starts.
              if (original != null)
              {
                // The scaled JPEG is written to temp/ plus headImageFileName under the app storage
                // path, and that path goes to the upload task with the bitmap.
                String tempPath = this.app.getStorage().getPath() + "temp/" + this.headImageFileName;
                FileOutputStream out = new FileOutputStream(new File(tempPath));
                scaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
                this.progressDialog = ProgressDialog.show(this.activity, "", "正在上传图片,请稍候\n" + this.activity.getUploadTip(), true, true);
                if (this.uploadHelper == null)
                  this.uploadHelper = new UploadHelper(this.activity);
                this.activity.runInBackground(new UploadBitmapTask(this, tempPath, scaled));
              }
            }
            // Ends the no-crop path. The crop path starts below.
            break;
          }
          // The crop is square, 200x200 by default, and writes its result to the gallery-folder
          // path instead of returning data. The 117 branch reads that same path back.
          cropIntent.setDataAndType(photoUri, "image/*");
          cropIntent.putExtra("crop", "true");
          cropIntent.putExtra("aspectX", 1);
          cropIntent.putExtra("aspectY", 1);
          cropIntent.putExtra("outputX", 200);
          cropIntent.putExtra("outputY", 200);
          cropIntent.putExtra("scale", true);
          cropIntent.putExtra("return-data", false);
          cropIntent.putExtra("output", Uri.parse("file://" + this.cameraDir + this.headImageFileName));
          cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
          cropIntent.putExtra("noFaceDetection", true);
          try
          {
            Bitmap photo = BitmapFactory.decodeStream(this.activity.getContentResolver().openInputStream(photoUri));
            // A photo smaller than 200 in either dimension lowers the crop output to its shorter
            // side. Example: 150x180 gives 150x150.
            if ((photo != null) && ((photo.getWidth() < 200) || (photo.getHeight() < 200)))
            {
              int cropSize;
              if (photo.getWidth() < photo.getHeight())
                cropSize = photo.getWidth();
              else
                cropSize = photo.getHeight();
              cropIntent.putExtra("outputX", cropSize);
              cropIntent.putExtra("outputY", cropSize);
            }
          }
          catch (FileNotFoundException e)
          {
            e.printStackTrace();
          }
          // The crop result comes back as request 117.
          this.activity.startActivityForResult(cropIntent, 117);
          break;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          break;
        }
      // The crop activity may return the bitmap in the "data" extra. If there are no extras or no
      // bitmap, the file written to the crop output path is decoded instead.
      case 117:
        {
          String dataLog = "从相册选择返回的数据" + data;
          Bundle extras;
          if (data != null)
            extras = data.getExtras();
          else
            extras = null;
          Bitmap cropped;
          if (extras != null)
            cropped = (Bitmap)extras.get("data");
          else
            cropped = null;
          String croppedLog = "photo-----" + cropped;
          try
          {
            if (cropped == null)
            {
              Uri cropUri = Uri.parse("file://" + this.cameraDir + this.headImageFileName);
              cropped = BitmapFactory.decodeStream(this.activity.getContentResolver().openInputStream(cropUri));
            }
            // The cropped image is saved as a full-quality JPEG in temp/ before the upload is
            // queued.
            FileOutputStream out = new FileOutputStream(new File(this.app.getStorage().getPath() + "temp/" + this.headImageFileName));
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            String tempPath = this.app.getStorage().getPath() + "temp/" + this.headImageFileName;
            this.progressDialog = ProgressDialog.show(this.activity, "", "正在上传图片,请稍候\n" + this.activity.getUploadTip(), true, true);
            if (this.uploadHelper == null)
              this.uploadHelper = new UploadHelper(this.activity);
            this.activity.runInBackground(new UploadBitmapTask(this, tempPath, cropped));
            break;
          }
          catch (Exception e)
          {
            e.printStackTrace();
            break;
          }
        }
      default:
        break;
      }
    }
  }

  /**
   * Shows a progress dialog and then checks in the background whether an upload is allowed. The
   * task is expected to close progressDialog when it finishes.
   */
  static void checkUploadAvailable(UserCenterView view)
  {
    view.progressDialog = ProgressDialog.show(view.activity, "", "正在检查是否可以上传图像,请稍候\n" + view.activity.getUploadTip(), true, true);
    if (view.uploadHelper == null)
      view.uploadHelper = new UploadHelper(view.activity);
    view.activity.runInBackground(new UploadCheckRunnable(view));
  }

  /**
   * Sets headImageFileName. With a logged-in user it is the last file in app storage whose name
   * starts with the user id, after converting that file to jpg. Without a user it is derived from
   * the HeadImage URL.
   */
  private void loadUserHeadImage(BaseApplication application)
  {
    // An empty stored token leaves userModel as it was, so an earlier parse can still apply.
    String localToken = SettingAccess.getSetting(this.activity.getDataAccess(), "SettingUserToken", "");
    if ((localToken != null) && (localToken.length() != 0))
      this.userModel = UserModel.parse(localToken);
    if ((this.userModel != null) && (this.userModel.userId > 0L))
    {
      // If the storage directory does not exist, the method returns with headImageFileName
      // unchanged.
      File storageDir = new File(application.getStorage().getPath());
      if (storageDir.exists())
      {
        for (String localName : storageDir.list())
        {
          String fileName = localName.substring(localName.lastIndexOf("/") + 1);
          // Matching is by prefix only, so a user id of 12 also matches a file named "123.jpg".
          // Each match overwrites the name, so the last match in list order wins.
          if (fileName.startsWith(String.valueOf(this.userModel.userId)))
          {
            // Extension and base name are split at the first dot. Example: "123.png" gives base
            // "123" and extension "png".
            String extension = fileName.substring(fileName.indexOf(".") + 1);
            String baseName = fileName.substring(0, fileName.indexOf("."));
            String filePath = this.activity.app.getStorage().getPath() + fileName;
            // convert a non-jpg head image to jpg and remove the original
            if (!"jpg".equalsIgnoreCase(extension))
            {
              extension = "jpg";
              try
              {
                Uri fileUri = Uri.parse("file://" + filePath);
                Bitmap bitmap = BitmapFactory.decodeStream(this.activity.getContentResolver().openInputStream(fileUri));
                // Example: "123.png" is decoded, written as "123.jpg" at full JPEG quality, and
                // the png is deleted. A decode or write failure is only logged, and the name still
                // becomes "123.jpg".
                FileOutputStream out = new FileOutputStream(new File(this.activity.app.getStorage().getPath() + baseName + "." + "jpg"));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                File original = new File(filePath);
                if (original.exists())
                  original.delete();
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
            }
            this.headImageFileName = (baseName + "." + extension);
          }
        }
        return;
      }
    }
    else
    {
      // Example: "/Images/head100x100.gif" gives "head100x100.jpg". The text between the last
      // slash and the last dot is kept, and ".jpg" is appended.
      String headImageUrl = this.userCenterData.optString("HeadImage");
      this.headImageFileName = (headImageUrl.substring(headImageUrl.lastIndexOf("/") + 1, headImageUrl.lastIndexOf(".")) + ".jpg");
    }
  }

  /**
   * A user who is not logged in is sent into the login flow. A logged-in user gets a three-item
   * menu to change the nickname, the password or the head image. The dialog is built on the parent
   * activity that hosts this one.
   */
  static void showEditUserDialog(UserCenterView view)
  {
    if (!view.activity.isFinishing())
    {
      if (!UserCenterActivity.isLoggedIn())
      {
        view.activity.startLoginFlow();
      }
      else
      {
        String[] items = { "修改昵称", "修改密码", "更换头像" };
        ListPickerDialog dialog = new ListPickerDialog(view.activity.getParent());
        dialog.setItems(items, new UserMenuClickListener(view, dialog));
        dialog.show();
      }
    }
  }

  /**
   * Offers two choices, taking a photo or picking from the gallery. The item listener handles each
   * one with this view and the dialog.
   */
  static void showPhotoChooser(UserCenterView view)
  {
    if (!view.activity.isFinishing())
    {
      String[] items = { "拍照", "图库" };
      ListPickerDialog dialog = new ListPickerDialog(view.activity.getParent());
      dialog.setItems(items, new PhotoPickerItemClickListener(view, dialog));
      dialog.show();
    }
  }

  /**
   * Puts the same square 200x200 crop settings on an intent as the camera path does, with output
   * to the gallery-folder path. headImageFileName must already be set, which updateUserInfo does
   * through loadUserHeadImage.
   */
  static void putCropExtras(UserCenterView view, Intent intent)
  {
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", 200);
    intent.putExtra("outputY", 200);
    intent.putExtra("return-data", false);
    intent.putExtra("output", Uri.parse("file://" + view.cameraDir + view.headImageFileName));
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true);
  }

  /**
   * A null message is ignored, and so is any message while the activity is finishing. Otherwise
   * the dialog is posted through the handler rather than shown directly, so callers on a
   * background thread can use this.
   */
  public final void showMessage(String message)
  {
    if ((!this.activity.isFinishing()) && (message != null))
      this.handler.post(new MessageDialogTask(this, message));
  }
}
