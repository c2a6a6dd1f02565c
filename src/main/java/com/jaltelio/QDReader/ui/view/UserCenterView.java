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

/**
 * This is the user center profile page. All clickable parts share one click listener, and the
 * fields are filled from userCenterData.
 */
public final class UserCenterView extends LinearLayout
{
  ActivityHelper dataLoader;
  private File cameraFile;
  public int currentPage = 0;
  public int currentTab = -1;
  View.OnClickListener clickListener;
  LinearLayout rootLayout;
  private ProgressDialog progressDialog;
  public boolean showAds = true;
  public JSONObject userCenterData;
  private ImageLoader imageLoader;
  public String imagePath = null;
  private final int imageSize = 200;
  Gallery galleryView;
  private String headImageFileName = null;
  String cameraDir = null;
  String localHeadImagePath = null;
  boolean isRefreshing = false;
  LayoutInflater inflater;
  Handler handler = new UserCenterHandler(this);
  SuperButtonBinder superButtonBinder;
  PopupWindow loadingPopup;
  UploadHelper uploadHelper;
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
   * These static accessors let the listener and task helper classes read and write private fields.
   */
  static ImageLoader getImageLoader(UserCenterView paramContext)
  {
    return paramContext.imageLoader;
  }

  static EditText getEditText(UserCenterView paramContext)
  {
    return paramContext.editText;
  }

  static void setEditText(UserCenterView paramContext, EditText paramEditText)
  {
    paramContext.editText = paramEditText;
  }

  public UserCenterView(Context paramContext, com.jaltelio.QDReader.ui.v3.view.UserCenterView paramUserCenterPanel)
  {
    super(paramContext);
    this.clickListener = new UserCenterClickListener(this);
    this.activity = ((UserCenterActivity)paramContext);
    this.userCenterView = paramUserCenterPanel;
    // without external storage the prefix stays "null"
    String storageRoot = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory().toString() + "/" : null;
    // The crop output path and the read-back path are both built from this directory plus
    // headImageFileName.
    this.cameraDir = storageRoot + "DCIM/Camera/";
    this.app = ((BaseApplication)this.activity.getApplication());
    this.imageLoader = new ImageLoader(this.activity);
    this.inflater = LayoutInflater.from(this.activity);
    this.rootLayout = ((LinearLayout)this.inflater.inflate(R.layout.bookstore_usercenter_profile_xml, null));
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    addView(this.rootLayout, localLayoutParams);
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
    JSONObject localJSONObject = new AppConfig(this.activity).getConfig();
    int i;
    if (localJSONObject != null)
    {
      if (localJSONObject.has("MActiveCode20131223"))
      {
        JSONObject localJSONObject2 = localJSONObject.optJSONObject("MActiveCode20131223");
        if (localJSONObject2 != null)
        {
          int j = localJSONObject2.optInt("Type");
          String typeLog = "type-->>" + j;
          // only type 2 shows the active-code entry
          if ((j == 0) || (j == 1))
            i = 0;
          else if (j == 2)
            i = 1;
          else
            i = 0;
        }
        else
        {
          i = 0;
        }
      }
      else
      {
        i = 0;
      }
    }
    else
    {
      i = 0;
    }
    // The entry stays hidden when the config, its active-code object, or a Type of 2 is missing.
    if (i != 0)
      this.activeCodeText.setVisibility(View.VISIBLE);
    else
      this.activeCodeText.setVisibility(View.GONE);
    // These stay hidden until updateUserInfo finds the matching user data.
    this.upgradeButton.setVisibility(View.GONE);
    this.levelImage.setVisibility(View.GONE);
    this.bagLayout.setVisibility(View.GONE);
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
    this.rootLayout.findViewById(R.id.bookstore_usercenter_balance_relativie).setOnClickListener(this.clickListener);
    this.rootLayout.findViewById(R.id.read_card_layout).setOnClickListener(this.clickListener);
    this.galleryView.setOnItemClickListener(new RewardItemClickListener(this));
    this.galleryView.setVisibility(View.GONE);
    // The first child stays hidden until refreshContent or updateUserInfo reveals it.
    this.rootLayout.getChildAt(0).setVisibility(View.GONE);
  }

  static String getPhotoName(UserCenterView paramContext) { return getHeadImageFileName(paramContext); }

  static String getHeadImageFileName(UserCenterView paramContext)
  {
    return paramContext.headImageFileName;
  }

  static ProgressDialog getProgressDialog(UserCenterView paramContext)
  {
    return paramContext.progressDialog;
  }

  static File getPhotoFile(UserCenterView paramContext) { return getCameraFile(paramContext); }

  static File getCameraFile(UserCenterView paramContext)
  {
    return paramContext.cameraFile;
  }

  static void setCameraFile(UserCenterView paramContext, File paramFile)
  {
    paramContext.cameraFile = paramFile;
  }

  /**
   * Tab 0 disables the personalized tab and draws it black, while the other tab gets dark gray.
   * Any nonzero value selects the second tab.
   */
  static void switchTab(UserCenterView paramContext, int paramInt)
  {
    if (paramInt == 0)
    {
      paramContext.personalizedText.setEnabled(false);
      paramContext.readHistoryText.setEnabled(true);
      paramContext.personalizedText.setTextColor(-16777216);
      paramContext.readHistoryText.setTextColor(-12303292);
      paramContext.userCenterView.setScanRecordState(0);
    }
    else
    {
      paramContext.personalizedText.setEnabled(true);
      paramContext.readHistoryText.setEnabled(false);
      paramContext.personalizedText.setTextColor(-12303292);
      paramContext.readHistoryText.setTextColor(-16777216);
      paramContext.userCenterView.setScanRecordState(1);
    }
  }

  /**
   * The data loader is created on first use, before the background load is scheduled.
   */
  static void fetchUserCenter(UserCenterView paramContext)
  {
    if (paramContext.dataLoader == null)
      paramContext.dataLoader = new ActivityHelper(paramContext.activity);
    paramContext.activity.runInBackground(new UserCenterLoadTask(paramContext));
  }

  public final void dismissLoadingPopup()
  {
    if ((this.loadingPopup != null) && (this.loadingPopup.isShowing()))
      this.loadingPopup.dismiss();
  }

  static void showNewMissionNow(UserCenterView paramContext)
  {
    paramContext.checkNewMission(false);
  }

  /**
   * The new-mission setting is acted on only when it contains "money", and its empty default does
   * nothing. With true the content is refreshed. With false a tip popup is posted to the handler.
   */
  private void checkNewMission(boolean paramBoolean)
  {
    String setting = SettingAccess.getSetting(this.activity.getDataAccess(), "SettingForNewMission", "");
    if (setting.contains("money"))
    {
      if (paramBoolean)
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
   * Resets paging to the first page, shows the loading layout and starts the user info load in the
   * background. It then loads the five ad slots, each under its own position name.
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

    if (FeatureFlags.isNoticeEnabled())
      this.settingNoticeImage.setVisibility(View.VISIBLE);
    else
      this.settingNoticeImage.setVisibility(View.GONE);
  }

  public final void onResume()
  {
    checkNewMission(true);
  }

  static void updateUserInfo(UserCenterView paramContext)
  {
    if (paramContext.userCenterData != null)
    {
      // A missing or malformed required field, such as NickName, Balance or a non-numeric ticket
      // count, throws. The rest of this block is then skipped, and only the stack trace is logged.
      try
      {
        paramContext.rootLayout.getChildAt(0).setVisibility(View.VISIBLE);
        paramContext.nicknameText.setText(paramContext.userCenterData.getString("NickName"));
        paramContext.balanceText.setText(Html.fromHtml("起点币：<font color='red'>" + paramContext.userCenterData.getString("Balance") + "</font> 点"));

        JSONObject localJSONObject = paramContext.userCenterData.optJSONObject("ChargeLogInfoEx");
        if (localJSONObject != null)
        {
          long l = localJSONObject.optLong("ExpiredTime");
          if (l > 0L)
          {
            double remaining = localJSONObject.optDouble("Price", 0.0) - localJSONObject.optDouble("UsedCnt", 0.0);
            if (remaining > 0.0)
            {
              String str4 = DateUtil.formatDay(l);
              TextView localTextView = paramContext.balanceLastTimeText;
              // Worked example: Price 100 and UsedCnt 30 give 70.0, whose text "70.0" becomes
              // "70". A remainder of 12.5 stays "12.5". Integer zeros such as those in "100.0"
              // survive, because the decimal point stops the trailing-zero match.
              String str5 = String.valueOf(remaining);
              // strip trailing zeros and a dangling decimal point
              localTextView.setText("最近到期：" + (str5.indexOf(".") > 0 ? str5.replaceAll("0+?$", "").replaceAll("[.]$", "") : str5) + "点  " + str4);
            }
          }
        }
        // This call must come before headImageFileName is read, because it is the step that sets
        // the name, either from files in storage or from the HeadImage URL.
        paramContext.loadUserHeadImage(paramContext.activity.app);
        String str1 = paramContext.headImageFileName;
        String localPath = paramContext.activity.app.getStorage().getPath() + str1;
        // A cached local file takes precedence over the server image. When the file is absent the
        // path is set to null, and the image is loaded over the network instead.
        paramContext.localHeadImagePath = !new File(localPath).exists() ? null : localPath;
        if ((paramContext.localHeadImagePath != null) && (paramContext.localHeadImagePath.length() > 0))
        {
          Bitmap localBitmap2 = BitmapFactory.decodeFile(paramContext.localHeadImagePath);
          paramContext.headImage.setVisibility(View.VISIBLE);
          paramContext.headImage.setImageBitmap(localBitmap2);
        }
        else
        {
          String headImageUrl = paramContext.userCenterData.getString("HeadImage");
          if ((headImageUrl != null) && (headImageUrl.equals("/Images/head100x100.gif")))
            paramContext.imageLoader.load("http://me.reader.example/Images/UserImages/100x100/1.jpg", paramContext.headImage);
          else
            paramContext.imageLoader.load(headImageUrl, paramContext.headImage);
        }
        if (paramContext.app.isMobileChargeOpen())
        {
          paramContext.splitLine.setVisibility(View.VISIBLE);
          paramContext.mobileChargeText.setVisibility(View.VISIBLE);
          paramContext.mobileChargeText.setText(Html.fromHtml("移动币：<font color='red'>" + paramContext.userCenterData.getString("MobileCharge") + "</font> 点"));
        }
        else
        {
          paramContext.mobileChargeText.setVisibility(View.GONE);
        }
        // A missing ticket key shows "0". A key that is present with a non-integer value throws,
        // which ends the update.
        if (paramContext.userCenterData.has("MonthTicket"))
          paramContext.monthVoteText.setText("" + paramContext.userCenterData.getInt("MonthTicket"));
        else
          paramContext.monthVoteText.setText("0");
        if (paramContext.userCenterData.has("ticketAvailableMain"))
          paramContext.mainTicketText.setText("" + paramContext.userCenterData.getInt("ticketAvailableMain"));
        else
          paramContext.mainTicketText.setText("0");
        if (paramContext.userCenterData.has("ticketAvallableMM"))
          paramContext.girlTicketText.setText("" + paramContext.userCenterData.getInt("ticketAvallableMM"));
        else
          paramContext.girlTicketText.setText("0");
        if (paramContext.userCenterData.has("ticketAvallableWX"))
          paramContext.literatureTicketText.setText("" + paramContext.userCenterData.getInt("ticketAvallableWX"));
        else
          paramContext.literatureTicketText.setText("0");
        if (paramContext.userCenterData.has("UserUnitBag"))
        {
          JSONObject localJSONObject3 = paramContext.userCenterData.optJSONObject("UserUnitBag");
          String str2 = "月租包信息:" + localJSONObject3;
          // A bag needs both CurrBagCnt and ExpiredTime to count as present. The count shown is
          // AvailableBag, and a value of 0 labels the button for buying rather than expanding.
          if ((localJSONObject3 != null) && (localJSONObject3.has("CurrBagCnt")) && (localJSONObject3.has("ExpiredTime")))
          {
            paramContext.splitLine.setVisibility(View.VISIBLE);
            paramContext.bagLayout.setVisibility(View.VISIBLE);
            paramContext.bagText.setText(Html.fromHtml("月租包：<font color='#666666'>" + localJSONObject3.optInt("AvailableBag") + "</font> 册"));
            paramContext.bagLastTimeText.setText("到期时间:" + DateUtil.formatDateTime(localJSONObject3.getLong("ExpiredTime")));
            if (localJSONObject3.optInt("AvailableBag") == 0)
            {
              paramContext.buyBagButton.setVisibility(View.VISIBLE);
              paramContext.buyBagButton.setText("购买月租包");
            }
            else
            {
              paramContext.buyBagButton.setVisibility(View.VISIBLE);
              paramContext.buyBagButton.setText("扩容月租包");
            }
          }
          else
          {
            paramContext.splitLine.setVisibility(View.VISIBLE);
            paramContext.bagLayout.setVisibility(View.VISIBLE);
            paramContext.bagText.setText(Html.fromHtml("月租包：<font color='#cc0000'>暂无书包</font> "));
            paramContext.bagLastTimeText.setText("到期时间：无");
            paramContext.buyBagButton.setVisibility(View.VISIBLE);
            paramContext.buyBagButton.setText("购买月租包");
          }
        }
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTime(new Date());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 for
        // Sunday up to 6 for Saturday. A Wednesday gives 4 - 1 = 3, which shows 周三.
        int i1 = localCalendar.get(7) - 1;
        if (i1 == 1)
          paramContext.renewTimeText.setText("周一");
        else if (i1 == 2)
          paramContext.renewTimeText.setText("周二");
        else if (i1 == 3)
          paramContext.renewTimeText.setText("周三");
        else if (i1 == 4)
          paramContext.renewTimeText.setText("周四");
        else if (i1 == 5)
          paramContext.renewTimeText.setText("周五");
        else if (i1 == 6)
          paramContext.renewTimeText.setText("周六");
        else if (i1 == 0)
          paramContext.renewTimeText.setText("周日");
        JSONArray localJSONArray;
        if (paramContext.userCenterData.has("CheckInRewardList"))
          localJSONArray = paramContext.userCenterData.optJSONArray("CheckInRewardList");
        else
          localJSONArray = null;
        Log.d("QDReader", "CheckInRewardList==" + localJSONArray);
        int j;
        if (paramContext.userCenterData.has("UserType"))
          j = paramContext.userCenterData.optInt("UserType");
        else
          j = 0;
        // Each reward entry overwrites the level icon, so the last entry in the list decides what
        // is shown. A RewardType 1 entry with Icon 1 to 3 shows a future-level icon. Any other
        // entry falls back to the icon for UserType.
        if ((localJSONArray != null) && (localJSONArray.length() != 0))
        {
          for (int i2 = 0; i2 < localJSONArray.length(); i2++)
          {
            JSONObject localJSONObject2 = localJSONArray.optJSONObject(i2);
            int i3 = localJSONObject2.optInt("RewardType");
            int i4 = localJSONObject2.optInt("Icon");
            if ((i3 == 1) && (i4 > 0))
            {
              if (i4 == 1)
              {
                paramContext.levelImage.setVisibility(View.VISIBLE);
                paramContext.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_future_vip);
              }
              else if (i4 == 2)
              {
                paramContext.levelImage.setVisibility(View.VISIBLE);
                paramContext.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_future_senior);
              }
              else if (i4 == 3)
              {
                paramContext.levelImage.setVisibility(View.VISIBLE);
                paramContext.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_future_primary_vip);
              }
            }
            else if (j == 1)
            {
              paramContext.levelImage.setVisibility(View.VISIBLE);
              paramContext.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_senior_vip);
              paramContext.upgradeLayout.setVisibility(View.GONE);
              paramContext.upgradeButton.setVisibility(View.GONE);
            }
            else if (j == 2)
            {
              paramContext.levelImage.setVisibility(View.VISIBLE);
              paramContext.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_primary_vip);
              paramContext.upgradeLayout.setVisibility(View.VISIBLE);
              paramContext.upgradeButton.setVisibility(View.GONE);
            }
            else if (j == 4)
            {
              paramContext.levelImage.setVisibility(View.VISIBLE);
              paramContext.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_senior);
              paramContext.upgradeLayout.setVisibility(View.VISIBLE);
              paramContext.upgradeButton.setVisibility(View.GONE);
            }
            else if (j == 3)
            {
              paramContext.levelImage.setVisibility(View.VISIBLE);
              paramContext.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_vip);
              paramContext.upgradeButton.setVisibility(View.GONE);
              paramContext.upgradeLayout.setVisibility(View.VISIBLE);
            }
            else if (j == 0)
            {
              paramContext.levelImage.setVisibility(View.VISIBLE);
              paramContext.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_general);
              paramContext.upgradeLayout.setVisibility(View.VISIBLE);
              paramContext.upgradeButton.setVisibility(View.GONE);
            }
          }
        }
        else if (j == 1)
        {
          paramContext.levelImage.setVisibility(View.VISIBLE);
          paramContext.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_senior_vip);
          paramContext.upgradeLayout.setVisibility(View.GONE);
          paramContext.upgradeButton.setVisibility(View.GONE);
        }
        else if (j == 2)
        {
          paramContext.levelImage.setVisibility(View.VISIBLE);
          paramContext.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_primary_vip);
          paramContext.upgradeLayout.setVisibility(View.VISIBLE);
          paramContext.upgradeButton.setVisibility(View.GONE);
        }
        else if (j == 4)
        {
          paramContext.levelImage.setVisibility(View.VISIBLE);
          paramContext.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_senior);
          paramContext.upgradeLayout.setVisibility(View.VISIBLE);
          paramContext.upgradeButton.setVisibility(View.GONE);
        }
        else if (j == 3)
        {
          paramContext.levelImage.setVisibility(View.VISIBLE);
          paramContext.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_vip);
          paramContext.upgradeButton.setVisibility(View.GONE);
          paramContext.upgradeLayout.setVisibility(View.VISIBLE);
        }
        else if (j == 0)
        {
          paramContext.levelImage.setVisibility(View.VISIBLE);
          paramContext.levelImage.setImageResource(R.drawable.bookstore_usercenter_sign_general);
          paramContext.upgradeLayout.setVisibility(View.VISIBLE);
          paramContext.upgradeButton.setVisibility(View.GONE);
        }
        // The level icon is always made visible here, even when no branch above set an image for
        // it.
        paramContext.levelImage.setVisibility(View.VISIBLE);
        paramContext.signDaysText.setText(Html.fromHtml("<font color='#cc0000'>" + paramContext.unfinishedTaskCount + "</font> 个任务未完成"));
        paramContext.loadSuperButtons();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      // This runs outside the try block, so the no-image flag is refreshed even when parsing
      // stopped partway through.
      if (SettingAccess.getSetting(paramContext.activity.getDataAccess(), "SettingBookStoreNoImage", "0").equalsIgnoreCase("1"))
        paramContext.noImageMode = true;
      else
        paramContext.noImageMode = false;
    }
    // The tab state is reset to the first tab on every update, matching switchTab(0) except that
    // the panel's scan-record state is left alone.
    paramContext.personalizedText.setEnabled(false);
    paramContext.readHistoryText.setEnabled(true);
    paramContext.personalizedText.setTextColor(-16777216);
    paramContext.readHistoryText.setTextColor(-12303292);
  }

  /**
   * The adapter is created only once. When there are more than two rewards, the third item is
   * selected initially.
   */
  static void initGalleryAdapter(UserCenterView paramContext)
  {
    if (paramContext.galleryAdapter == null)
    {
      paramContext.galleryAdapter = new GalleryAdapter(paramContext, (byte)0);
      paramContext.galleryView.setAdapter(paramContext.galleryAdapter);
      if ((paramContext.rewardList != null) && (paramContext.rewardList.length() > 2))
        paramContext.galleryView.setSelection(2);
    }
  }

  public final void openChargeLog()
  {
    Intent localIntent = new Intent(this.activity, BookStore_UserCenter_ChargeLogActivity.class);
    this.activity.startActivity(localIntent);
  }

  public final void openConsumeLog()
  {
    Intent localIntent = new Intent(this.activity, BookStore_UserCenter_ConsumeLogActivity.class);
    this.activity.startActivity(localIntent);
  }

  public final void openBook(int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.putExtra("QDBookId", paramInt);
    localIntent.setClass(this.activity, ShowBookActivity.class);
    this.activity.startActivity(localIntent);
  }

  /**
   * The popup is built at screen size, then switched to full width and wrap-content height and
   * shown at the bottom (gravity 80). Soft input mode 16 resizes the window for the keyboard.
   */
  public final void showAvatarPopup()
  {
    if (!this.activity.isFinishing())
    {
      InputPopupView localInputPopupView = new InputPopupView(this.activity, this);
      int i = this.activity.getWindowManager().getDefaultDisplay().getHeight();
      int j = this.activity.getWindowManager().getDefaultDisplay().getWidth();
      PopupWindow localPopupWindow = new PopupWindow(localInputPopupView, j, i);
      localPopupWindow.setWidth(-1);
      localPopupWindow.setHeight(-2);
      localPopupWindow.setSoftInputMode(16);
      localPopupWindow.setFocusable(true);
      // A background drawable is set so the popup can react to outside touches and the back key.
      localPopupWindow.setBackgroundDrawable(new BitmapDrawable());
      localPopupWindow.setOutsideTouchable(false);
      localPopupWindow.setTouchInterceptor(new PopupTouchListener2(this, localPopupWindow));
      this.popupWindow = localPopupWindow;
      this.popupWindow.setAnimationStyle(R.style.PopupAnimationAlpha);
      // A failure to show is ignored, but popupWindow still refers to the new popup.
      try
      {
        this.popupWindow.showAtLocation(this, 80, 0, 0);
        this.popupWindow.update();
      }
      catch (Exception localException)
      {
      }
    }
  }

  /**
   * A touch on this view first dismisses and forgets any open popup, then falls through to normal
   * handling.
   */
  @Override
  public final boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
    {
      this.popupWindow.dismiss();
      this.popupWindow = null;
    }
    return super.onTouchEvent(paramMotionEvent);
  }

  /**
   * This full-screen popup opens from the top (gravity 48). It shares the popupWindow field with
   * the avatar popup, so only the most recent one is tracked.
   */
  public final void showDialogPopup()
  {
    if (!this.activity.isFinishing())
    {
      VipUpgradeView localVipUpgradeView = new VipUpgradeView(this.activity, this);
      int i = this.activity.getWindowManager().getDefaultDisplay().getHeight();
      int j = this.activity.getWindowManager().getDefaultDisplay().getWidth();
      PopupWindow localPopupWindow = new PopupWindow(localVipUpgradeView, j, i);
      localPopupWindow.setWidth(-1);
      localPopupWindow.setHeight(-1);
      localPopupWindow.setFocusable(true);
      localPopupWindow.setBackgroundDrawable(new BitmapDrawable());
      localPopupWindow.setOutsideTouchable(false);
      localPopupWindow.setTouchInterceptor(new PopupTouchListener2(this, localPopupWindow));
      this.popupWindow = localPopupWindow;
      this.popupWindow.setAnimationStyle(R.style.PopupAnimationAlpha);
      try
      {
        this.popupWindow.showAtLocation(this, 48, 0, 0);
        this.popupWindow.update();
      }
      catch (Exception localException)
      {
      }
    }
  }

  /**
   * Dismisses whichever popup popupWindow holds, without clearing the reference.
   */
  public final void dismissAvatarPopup()
  {
    try
    {
      if (this.popupWindow != null)
        this.popupWindow.dismiss();
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * SuperButtonList is an array of rows, each row an array of items. An item with ImageUrl and
   * Text becomes a text view, one with only Text becomes a button, and any other item is skipped.
   */
  private void loadSuperButtons()
  {
    if (this.userCenterData != null)
    {
      if (this.userCenterData.has("SuperButtonList"))
      {
        this.superButtonContainer.setVisibility(View.VISIBLE);
        // The container is cleared first, so repeated refreshes do not stack duplicate rows.
        this.superButtonContainer.removeAllViews();
        JSONArray localJSONArray1 = this.userCenterData.optJSONArray("SuperButtonList");
        if (this.superButtonBinder == null)
          this.superButtonBinder = new SuperButtonBinder(this.activity);
        if (localJSONArray1 != null)
        {
          for (int j = 0; j < localJSONArray1.length(); j++)
          {
            LinearLayout localLinearLayout = new LinearLayout(this.activity);
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2, 1.0F);
            localLayoutParams.setMargins(0, this.activity.dpToPx(10.0F), 0, 0);
            this.superButtonContainer.addView(localLinearLayout, localLayoutParams);
            localLinearLayout.setOrientation(0);
            // Each item gets weight 1, so the items in a row share its width equally.
            LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -2, 1.0F);
            JSONArray localJSONArray2 = localJSONArray1.optJSONArray(j);
            for (int m = 0; m < localJSONArray2.length(); m++)
            {
              JSONObject localJSONObject = localJSONArray2.optJSONObject(m);
              if ((localJSONObject.has("ImageUrl")) && (localJSONObject.has("Text")))
              {
                TextView localTextView = new TextView(this.activity);
                localLinearLayout.addView(localTextView, localLayoutParams1);
                this.superButtonBinder.bindText(localTextView, localJSONObject);
                localTextView.setTextColor(-16777216);
                localTextView.setGravity(17);
              }
              else if (localJSONObject.has("Text"))
              {
                Button localButton = new Button(this.activity);
                localButton.setBackgroundResource(R.drawable.v3_usercenter_btn1_xml);
                localLinearLayout.addView(localButton, localLayoutParams1);
                this.superButtonBinder.bindButton(localButton, localJSONObject, null);
                localButton.setTextColor(-1);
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

  public final void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    Bitmap localBitmap1 = null;
    // Only RESULT_OK (-1) is handled. Cancelled or failed results are ignored.
    if (paramInt2 == -1)
    {
      switch (paramInt1)
      {
      case 115:
        try
        {
          // The camera shot is first registered with MediaStore, so both the crop activity and the
          // fallback path can work from a content Uri.
          Uri localUri = Uri.parse(MediaStore.Images.Media.insertImage(this.activity.getContentResolver(), this.cameraFile.getAbsolutePath(), null, null));
          Intent localIntent1 = new Intent("com.android.camera.action.CROP");
          localIntent1.setType("image/jpg");
          // No activity handles the crop action on this device, so the photo is scaled to 200×200
          // directly without cropping.
          if (this.activity.getPackageManager().queryIntentActivities(localIntent1, 0).size() == 0)
          {
            String[] arrayOfString = { "_data" };
            Cursor localCursor = this.activity.managedQuery(localUri, arrayOfString, null, null, null);
            String str2;
            if (localCursor != null)
            {
              int i8 = localCursor.getColumnIndexOrThrow("_data");
              localCursor.moveToFirst();
              str2 = localCursor.getString(i8);
            }
            else
            {
              str2 = null;
            }
            if (str2 != null)
            {
              File localFile2 = new File(str2);
              Bitmap localBitmap3 = null;
              try
              {
                localBitmap3 = BitmapFactory.decodeStream(new FileInputStream(localFile2));
                localBitmap1 = Bitmap.createScaledBitmap(localBitmap3, 200, 200, false);
                // Recycle the full-size photo only when the scaled copy is a separate bitmap.
                // createScaledBitmap can hand back the source itself when the size already
                // matches, and a source 200 pixels wide is treated that way, so recycling it would
                // also destroy the result.
                if ((localBitmap1 != null) && (localBitmap3 != null) && (localBitmap1.getWidth() != localBitmap3.getWidth()) && (!localBitmap3.isRecycled()))
                  localBitmap3.recycle();
              }
              catch (FileNotFoundException localFileNotFoundException)
              {
                localFileNotFoundException.printStackTrace();
              }
              if (localBitmap3 != null)
              {
                String str4 = this.app.getStorage().getPath() + "temp/" + this.headImageFileName;
                FileOutputStream localFileOutputStream = new FileOutputStream(new File(str4));
                localBitmap1.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
                this.progressDialog = ProgressDialog.show(this.activity, "", "正在上传图片,请稍候\n" + this.activity.getUploadTip(), true, true);
                if (this.uploadHelper == null)
                  this.uploadHelper = new UploadHelper(this.activity);
                this.activity.runInBackground(new UploadBitmapTask(this, str4, localBitmap1));
              }
            }
            break;
          }
          localIntent1.setDataAndType(localUri, "image/*");
          localIntent1.putExtra("crop", "true");
          localIntent1.putExtra("aspectX", 1);
          localIntent1.putExtra("aspectY", 1);
          localIntent1.putExtra("outputX", 200);
          localIntent1.putExtra("outputY", 200);
          localIntent1.putExtra("scale", true);
          localIntent1.putExtra("return-data", false);
          // The cropped result is written to cameraDir plus headImageFileName, and case 117 reads
          // it back from that same path.
          localIntent1.putExtra("output", Uri.parse("file://" + this.cameraDir + this.headImageFileName));
          localIntent1.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
          localIntent1.putExtra("noFaceDetection", true);
          try
          {
            Bitmap localBitmap2 = BitmapFactory.decodeStream(this.activity.getContentResolver().openInputStream(localUri));
            // When the photo is smaller than 200 on either side, the crop size drops to the
            // shorter side so the crop never asks for more pixels than exist. For example, a
            // 150×180 photo gives a 150×150 output instead of 200×200.
            if ((localBitmap2 != null) && ((localBitmap2.getWidth() < 200) || (localBitmap2.getHeight() < 200)))
            {
              int i1;
              if (localBitmap2.getWidth() < localBitmap2.getHeight())
                i1 = localBitmap2.getWidth();
              else
                i1 = localBitmap2.getHeight();
              localIntent1.putExtra("outputX", i1);
              localIntent1.putExtra("outputY", i1);
            }
          }
          catch (FileNotFoundException localFileNotFoundException1)
          {
            localFileNotFoundException1.printStackTrace();
          }
          // The crop result comes back into this method under request code 117.
          this.activity.startActivityForResult(localIntent1, 117);
          break;
        }
        catch (Exception localException2)
        {
          localException2.printStackTrace();
          break;
        }
      // This handles the crop result. A bitmap in the "data" extra is used first. Because
      // return-data is false, the image is normally read back from the output file instead.
      case 117:
        {
          String str1 = "从相册选择返回的数据" + paramIntent;
          Bundle localBundle;
          if (paramIntent != null)
            localBundle = paramIntent.getExtras();
          else
            localBundle = null;
          Bitmap localBitmap4;
          if (localBundle != null)
            localBitmap4 = (Bitmap)localBundle.get("data");
          else
            localBitmap4 = null;
          String str3 = "photo-----" + localBitmap4;
          try
          {
            if (localBitmap4 == null)
            {
              Uri localUri = Uri.parse("file://" + this.cameraDir + this.headImageFileName);
              localBitmap4 = BitmapFactory.decodeStream(this.activity.getContentResolver().openInputStream(localUri));
            }
            // A JPEG copy goes to the temp folder under storage, and that path is handed to the
            // upload task together with the bitmap.
            FileOutputStream localFileOutputStream = new FileOutputStream(new File(this.app.getStorage().getPath() + "temp/" + this.headImageFileName));
            localBitmap4.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
            String str4 = this.app.getStorage().getPath() + "temp/" + this.headImageFileName;
            this.progressDialog = ProgressDialog.show(this.activity, "", "正在上传图片,请稍候\n" + this.activity.getUploadTip(), true, true);
            if (this.uploadHelper == null)
              this.uploadHelper = new UploadHelper(this.activity);
            this.activity.runInBackground(new UploadBitmapTask(this, str4, localBitmap4));
            break;
          }
          catch (Exception localException4)
          {
            localException4.printStackTrace();
            break;
          }
        }
      default:
        break;
      }
    }
  }

  /**
   * Shows a cancelable progress dialog while the upload check runs in the background.
   */
  static void checkUploadAvailable(UserCenterView paramContext)
  {
    paramContext.progressDialog = ProgressDialog.show(paramContext.activity, "", "正在检查是否可以上传图像,请稍候\n" + paramContext.activity.getUploadTip(), true, true);
    if (paramContext.uploadHelper == null)
      paramContext.uploadHelper = new UploadHelper(paramContext.activity);
    paramContext.activity.runInBackground(new UploadCheckRunnable(paramContext));
  }

  private void loadUserHeadImage(BaseApplication paramBaseApplication)
  {
    String localToken = SettingAccess.getSetting(this.activity.getDataAccess(), "SettingUserToken", "");
    // When the token setting is empty, userModel keeps whatever value an earlier call parsed.
    if ((localToken != null) && (localToken.length() != 0))
      this.userModel = UserModel.parse(localToken);
    if ((this.userModel != null) && (this.userModel.userId > 0L))
    {
      File localFile = new File(paramBaseApplication.getStorage().getPath());
      // When the storage directory does not exist, headImageFileName keeps its previous value.
      if (localFile.exists())
      {
        for (String localName : localFile.list())
        {
          String str1 = localName.substring(localName.lastIndexOf("/") + 1);
          // Any stored file whose name begins with the user id counts as this user's head image.
          // When several files match, the last one listed sets headImageFileName.
          if (str1.startsWith(String.valueOf(this.userModel.userId)))
          {
            String str3 = str1.substring(str1.indexOf(".") + 1);
            String str4 = str1.substring(0, str1.indexOf("."));
            String str5 = this.activity.app.getStorage().getPath() + str1;
            // convert a non-jpg head image to jpg and remove the original
            if (!"jpg".equalsIgnoreCase(str3))
            {
              str3 = "jpg";
              try
              {
                Uri localUri = Uri.parse("file://" + str5);
                Bitmap localBitmap = BitmapFactory.decodeStream(this.activity.getContentResolver().openInputStream(localUri));
                FileOutputStream localFileOutputStream = new FileOutputStream(new File(this.activity.app.getStorage().getPath() + str4 + "." + "jpg"));
                localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
                File localFile2 = new File(str5);
                if (localFile2.exists())
                  localFile2.delete();
              }
              catch (Exception localException)
              {
                localException.printStackTrace();
              }
            }
            this.headImageFileName = (str4 + "." + str3);
          }
        }
        return;
      }
    }
    else
    {
      String str2 = this.userCenterData.optString("HeadImage");
      // Derives a local file name from the server image path. For example,
      // "/Images/UserImages/100x100/123.gif" becomes "123.jpg".
      this.headImageFileName = (str2.substring(str2.lastIndexOf("/") + 1, str2.lastIndexOf(".")) + ".jpg");
    }
  }

  /**
   * A user who is not logged in is sent to the login flow instead of the edit menu.
   */
  static void showEditUserDialog(UserCenterView paramContext)
  {
    if (!paramContext.activity.isFinishing())
    {
      if (!UserCenterActivity.isLoggedIn())
      {
        paramContext.activity.startLoginFlow();
      }
      else
      {
        String[] arrayOfString = { "修改昵称", "修改密码", "更换头像" };
        // The dialog is attached to the parent activity that hosts this one.
        ListPickerDialog localListPickerDialog = new ListPickerDialog(paramContext.activity.getParent());
        localListPickerDialog.setItems(arrayOfString, new UserMenuClickListener(paramContext, localListPickerDialog));
        localListPickerDialog.show();
      }
    }
  }

  static void showPhotoChooser(UserCenterView paramContext)
  {
    if (!paramContext.activity.isFinishing())
    {
      String[] arrayOfString = { "拍照", "图库" };
      ListPickerDialog localListPickerDialog = new ListPickerDialog(paramContext.activity.getParent());
      localListPickerDialog.setItems(arrayOfString, new PhotoPickerItemClickListener(paramContext, localListPickerDialog));
      localListPickerDialog.show();
    }
  }

  /**
   * These crop extras mirror those set in onActivityResult, apart from "scale". The output path
   * must stay the one that case 117 reads back.
   */
  static void putCropExtras(UserCenterView paramContext, Intent paramIntent)
  {
    paramIntent.putExtra("crop", "true");
    paramIntent.putExtra("aspectX", 1);
    paramIntent.putExtra("aspectY", 1);
    paramIntent.putExtra("outputX", 200);
    paramIntent.putExtra("outputY", 200);
    paramIntent.putExtra("return-data", false);
    paramIntent.putExtra("output", Uri.parse("file://" + paramContext.cameraDir + paramContext.headImageFileName));
    paramIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    paramIntent.putExtra("noFaceDetection", true);
  }

  /**
   * Posting through the handler lets this be called from background tasks. A null message is
   * ignored.
   */
  public final void showMessage(String paramString)
  {
    if ((!this.activity.isFinishing()) && (paramString != null))
      this.handler.post(new MessageDialogTask(this, paramString));
  }
}
