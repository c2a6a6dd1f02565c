/*
 * Builds and drives the reader's overlay menu: it inflates one layout, looks up five panels and
 * every button, sends all button clicks to one shared MenuClickListener, and shows or hides panels
 * with enter and exit animations. showMenu slides in the bottom panel and refreshes labels and
 * brightness controls; hideMenu makes the side panels visible and runs exit animations, and
 * HideAnimationListener hides every panel when the top exit ends. It also builds a speech
 * sleep-timer dialog, whose confirm listener reads the hour and minute captured by showTimeDialog
 * and schedules a PageTurnTask on pageTurnTimer, and an update-notice dialog.
 */
package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.QDReader.pagination.BasePageRenderer;
import com.jaltelio.QDReader.pagination.ChapterErrorHandler;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.view.ReaderPageView;
import com.jaltelio.QDReader.wheelview.NumericWheelAdapter;
import com.jaltelio.QDReader.wheelview.WheelView;
import com.jaltelio.QDReader_C151460.R;

import java.util.Calendar;
import java.util.Timer;

public final class ReaderMenuView extends LinearLayout {
  /**
   * Minute of the hour when the time dialog last opened; together with hour it is the start point
   * TimeWheelConfirmListener measures the sleep delay from.
   */
  private int minute;
  
  /**
   * Checkbox of the last time dialog; its initial state seeds pickerHidden.
   */
  private CheckBox timeCheckBox;
  
  /**
   * Timer holding the pending speech stop task; null until scheduleAutoPageTurn first runs and
   * again after reset.
   */
  Timer pageTurnTimer;
  
  private int hour;
  
  /**
   * Touched in this class only through getPendingState and setPendingState.
   */
  private int pendingState;
  
  MenuCallback menuCallback;
  
  /**
   * Read and written only through getPageFlipMode and setPageFlipMode; the constructor sets the
   * page-flip buttons from the page view's switch value, not from this field.
   */
  private int pageFlipMode;
  
  /**
   * Wheel container of the last time dialog, hidden while pickerHidden is true.
   */
  private LinearLayout timePickerLayout;
  
  /**
   * Bound to the looper of the thread that constructs this view; PageTurnTask and
   * HideAnimationListener post through it so their work runs on that thread rather than on the
   * Timer thread or inside the animation callback.
   */
  Handler handler = new Handler();
  
  boolean showing = false;
  
  /**
   * True when the time dialog's checkbox is checked; TimeWheelConfirmListener then only cancels
   * the pending timer instead of scheduling a new stop.
   */
  boolean pickerHidden = false;
  
  TextReadActivity activity;
  
  /**
   * Per-context reader settings; NoticeSettingListener calls enableUpdateNotify on it.
   */
  ReaderSettings readerSettings;
  
  /**
   * The page view this menu controls; its renderer, page-switch value, full-screen flag and
   * brightness values set up the menu's initial state.
   */
  ReaderPageView pageView;
  /** The page view under the first-commit names its listeners use. */
  ReaderPageView state, controller;
  /**
   * Same renderer object as pageRenderer, assigned in the constructor.
   */
  BasePageRenderer reader;
  /**
   * Another reference to middleMenu, assigned in the constructor.
   */
  LinearLayout settingPanel;
  /**
   * Holds the dialog returned by builder.show() in showNoticeDialog; stays null until that dialog
   * has been shown.
   */
  AlertDialog noticeListener;
  
  /**
   * Renderer taken from the page view; whether it is a ChapterErrorHandler decides which entries
   * the menu offers.
   */
  BasePageRenderer pageRenderer;
  
  RelativeLayout rootLayout;
  
  /**
   * The five panels all start GONE; showCenterPanel and showSidePanels switch between the middle
   * panel and the top, left and right ones, while the bottom panel is driven by showMenu and
   * hideMenu.
   */
  LinearLayout topMenu;
  
  LinearLayout middleMenu;
  
  LinearLayout bottomMenu;
  
  LinearLayout leftMenu;
  
  LinearLayout rightMenu;
  
  TextView offLightButton;
  
  TextView orientationButton;
  
  TextView readSettingButton;
  
  TextView bookmarkButton;
  
  TextView updateNotifyButton;
  
  TextView updateBookButton;
  
  TextView bookJumpButton;
  
  TextView settingCenterButton;
  
  TextView backButton;
  
  TextView styleBgColorButton;
  
  TextView styleFontColorButton;
  
  TextView styleBg1;
  
  TextView styleBg2;
  
  TextView styleBg3;
  
  TextView styleBg4;
  
  TextView styleBg5;
  
  TextView styleBg6;
  
  TextView styleBgImage;
  
  ImageView fontSizeDecrease;
  
  ImageView fontSizeIncrease;
  
  ImageView lineSpacingIncrease;
  
  ImageView lineSpacingReduce;
  
  /**
   * Brightness slider with a maximum of 10, hidden while system brightness is in use.
   */
  SeekBar brightnessSeekBar;
  
  CheckBox systemBrightnessCheckBox;
  
  Button autoScrollButton;
  
  TextView ttsButton;
  
  TextView fullscreenButton;
  
  Button restoreSettingButton;
  
  TextView dirButton;
  
  TextView interactionButton;
  
  TextView pageFlipButton;
  
  TextView pageFlip1;
  
  TextView pageFlip2;
  
  TextView pageFlip3;
  
  TextView pageFlip4;
  
  TextView pageFlip5;
  
  TextView pageFlip6;
  
  /**
   * Enter and exit animations loaded once in the constructor and reused on every show and hide.
   */
  Animation topEnterAnim;
  
  Animation bottomEnterAnim;
  
  Animation topExitAnim;
  
  Animation bottomExitAnim;
  
  Animation middleEnterAnim;
  
  Animation middleExitAnim;
  
  Animation leftExitAnim;
  
  Animation leftEnterAnim;
  
  Animation rightExitAnim;
  
  Animation rightEnterAnim;
  
  public ReaderMenuView(Context context, ReaderPageView pageView) {
    super(context);
    // The context must be a TextReadActivity; any other context fails this cast with a
    // ClassCastException.
    this.activity = (TextReadActivity)context;
    this.readerSettings = new ReaderSettings(context);
    this.pageView = pageView;
    // The page view must already hold its renderer, since the online-book check below tests this
    // object.
    this.pageRenderer = this.pageView.getPageRenderer();
    this.state = this.controller = pageView;
    this.reader = this.pageRenderer;
    setFocusableInTouchMode(true);
    // Inflated with a null parent, then added as this view's only child, so every lookup below
    // goes through rootLayout.
    this.rootLayout = ((RelativeLayout)LayoutInflater.from(this.activity).inflate(R.layout.readermenu, null));
    addView(this.rootLayout);
    this.topMenu = ((LinearLayout)this.rootLayout.findViewById(R.id.readermenutop));
    this.middleMenu = ((LinearLayout)this.rootLayout.findViewById(R.id.readermenumiddle));
    this.settingPanel = this.middleMenu;
    this.bottomMenu = ((LinearLayout)this.rootLayout.findViewById(R.id.readermenubottom));
    this.leftMenu = ((LinearLayout)this.rootLayout.findViewById(R.id.readermenuleft));
    this.rightMenu = ((LinearLayout)this.rootLayout.findViewById(R.id.readermenuright));
    this.offLightButton = ((TextView)this.rootLayout.findViewById(R.id.readermenu_offlight));
    this.orientationButton = ((TextView)this.rootLayout.findViewById(R.id.readermenu_orientation));
    this.readSettingButton = ((TextView)this.rootLayout.findViewById(R.id.readermenu_readsetting));
    this.bookmarkButton = ((TextView)this.rootLayout.findViewById(R.id.readermenu_bookmark));
    this.updateNotifyButton = ((TextView)this.rootLayout.findViewById(R.id.readermenu_updatenotify));
    this.updateBookButton = ((TextView)this.rootLayout.findViewById(R.id.readermenu_updatebook));
    this.bookJumpButton = ((TextView)this.rootLayout.findViewById(R.id.readermenu_bookjump));
    this.settingCenterButton = ((TextView)this.rootLayout.findViewById(R.id.readermenu_settingcenter));
    this.backButton = ((TextView)this.rootLayout.findViewById(R.id.readermenu_back));
    this.styleBgColorButton = ((TextView)this.rootLayout.findViewById(R.id.stylebgcolor));
    this.styleFontColorButton = ((TextView)this.rootLayout.findViewById(R.id.stylefontcolor));
    this.styleBg1 = ((TextView)this.rootLayout.findViewById(R.id.stylebg1));
    this.styleBg2 = ((TextView)this.rootLayout.findViewById(R.id.stylebg2));
    this.styleBg3 = ((TextView)this.rootLayout.findViewById(R.id.stylebg3));
    this.styleBg4 = ((TextView)this.rootLayout.findViewById(R.id.stylebg4));
    this.styleBg5 = ((TextView)this.rootLayout.findViewById(R.id.stylebg5));
    this.styleBg6 = ((TextView)this.rootLayout.findViewById(R.id.stylebg6));
    this.styleBgImage = ((TextView)this.rootLayout.findViewById(R.id.stylebgimage));
    this.fontSizeDecrease = ((ImageView)this.rootLayout.findViewById(R.id.btnFontsizeDecrease));
    this.fontSizeIncrease = ((ImageView)this.rootLayout.findViewById(R.id.btnFontsizeIncrease));
    this.lineSpacingIncrease = ((ImageView)this.rootLayout.findViewById(R.id.btnVerticalSpacingIncrease));
    this.lineSpacingReduce = ((ImageView)this.rootLayout.findViewById(R.id.btnVerticalSpacingReduce));
    this.brightnessSeekBar = ((SeekBar)this.rootLayout.findViewById(R.id.seekBarLight));
    this.systemBrightnessCheckBox = ((CheckBox)this.rootLayout.findViewById(R.id.cbxSystem));
    this.autoScrollButton = ((Button)this.rootLayout.findViewById(R.id.btnAutoScroll));
    this.ttsButton = ((TextView)this.rootLayout.findViewById(R.id.btnTTS));
    this.fullscreenButton = ((TextView)this.rootLayout.findViewById(R.id.btnFullscreen));
    this.restoreSettingButton = ((Button)this.rootLayout.findViewById(R.id.btnRestoreSetting));
    this.dirButton = ((TextView)this.rootLayout.findViewById(R.id.readermenu_dir));
    this.interactionButton = ((TextView)this.rootLayout.findViewById(R.id.readermenu_interaction));
    this.pageFlipButton = ((TextView)this.rootLayout.findViewById(R.id.readermenu_pageflip));
    this.pageFlip1 = ((TextView)this.rootLayout.findViewById(R.id.readermenu_pageflip1));
    this.pageFlip2 = ((TextView)this.rootLayout.findViewById(R.id.readermenu_pageflip2));
    this.pageFlip3 = ((TextView)this.rootLayout.findViewById(R.id.readermenu_pageflip3));
    this.pageFlip4 = ((TextView)this.rootLayout.findViewById(R.id.readermenu_pageflip4));
    this.pageFlip5 = ((TextView)this.rootLayout.findViewById(R.id.readermenu_pageflip5));
    this.pageFlip6 = ((TextView)this.rootLayout.findViewById(R.id.readermenu_pageflip6));
    // The sixth page-flip option starts hidden, though it still gets the click listener and takes
    // part in the enabling logic.
    this.pageFlip6.setVisibility(View.GONE);
    this.topEnterAnim = AnimationUtils.loadAnimation(this.activity, R.anim.reader_menu_top_enter);
    this.bottomEnterAnim = AnimationUtils.loadAnimation(this.activity, R.anim.reader_menu_bottom_enter);
    // Of the ten animations only bottomEnterAnim and topExitAnim get listeners.
    this.bottomEnterAnim.setAnimationListener(new MenuAnimationListener(this));
    this.topExitAnim = AnimationUtils.loadAnimation(this.activity, R.anim.reader_menu_top_exit);
    this.bottomExitAnim = AnimationUtils.loadAnimation(this.activity, R.anim.reader_menu_bottom_exit);
    // Only the top exit animation gets a HideAnimationListener, so the panels are hidden when that
    // animation ends, whatever the other exit animations are doing.
    this.topExitAnim.setAnimationListener(new HideAnimationListener(this));
    this.middleEnterAnim = AnimationUtils.loadAnimation(this.activity, R.anim.reader_menu_middle_enter);
    this.middleExitAnim = AnimationUtils.loadAnimation(this.activity, R.anim.reader_menu_middle_exit);
    this.leftExitAnim = AnimationUtils.loadAnimation(this.activity, R.anim.reader_menu_left_exit);
    this.leftEnterAnim = AnimationUtils.loadAnimation(this.activity, R.anim.reader_menu_left_enter);
    this.rightExitAnim = AnimationUtils.loadAnimation(this.activity, R.anim.reader_menu_right_exit);
    this.rightEnterAnim = AnimationUtils.loadAnimation(this.activity, R.anim.reader_menu_right_enter);
    // setFocusableInTouchMode above lets this view take focus, which it needs for MenuKeyListener
    // to receive key events; clicks on this view itself go to OutsideClickListener.
    setOnKeyListener(new MenuKeyListener(this));
    setOnClickListener(new OutsideClickListener(this));
    // One MenuClickListener instance serves the top, middle and bottom panels and every button.
    MenuClickListener clickListener = new MenuClickListener(this);
    this.topMenu.setOnClickListener(clickListener);
    this.middleMenu.setOnClickListener(clickListener);
    this.bottomMenu.setOnClickListener(clickListener);
    this.offLightButton.setOnClickListener(clickListener);
    this.orientationButton.setOnClickListener(clickListener);
    this.readSettingButton.setOnClickListener(clickListener);
    this.bookmarkButton.setOnClickListener(clickListener);
    this.updateNotifyButton.setOnClickListener(clickListener);
    this.updateBookButton.setOnClickListener(clickListener);
    this.bookJumpButton.setOnClickListener(clickListener);
    this.settingCenterButton.setOnClickListener(clickListener);
    this.backButton.setOnClickListener(clickListener);
    this.styleBgColorButton.setOnClickListener(clickListener);
    this.styleFontColorButton.setOnClickListener(clickListener);
    this.styleBg1.setOnClickListener(clickListener);
    this.styleBg2.setOnClickListener(clickListener);
    this.styleBg3.setOnClickListener(clickListener);
    this.styleBg4.setOnClickListener(clickListener);
    this.styleBg5.setOnClickListener(clickListener);
    this.styleBg6.setOnClickListener(clickListener);
    this.styleBgImage.setOnClickListener(clickListener);
    this.fontSizeIncrease.setOnClickListener(clickListener);
    this.fontSizeDecrease.setOnClickListener(clickListener);
    this.lineSpacingIncrease.setOnClickListener(clickListener);
    this.lineSpacingReduce.setOnClickListener(clickListener);
    this.autoScrollButton.setOnClickListener(clickListener);
    this.ttsButton.setOnClickListener(clickListener);
    this.fullscreenButton.setOnClickListener(clickListener);
    this.dirButton.setOnClickListener(clickListener);
    this.interactionButton.setOnClickListener(clickListener);
    this.pageFlipButton.setOnClickListener(clickListener);
    this.pageFlip1.setOnClickListener(clickListener);
    this.pageFlip2.setOnClickListener(clickListener);
    this.pageFlip3.setOnClickListener(clickListener);
    this.pageFlip4.setOnClickListener(clickListener);
    this.pageFlip5.setOnClickListener(clickListener);
    this.pageFlip6.setOnClickListener(clickListener);
    this.restoreSettingButton.setOnClickListener(clickListener);
    // All panels start hidden; showMenu reveals the bottom one.
    this.topMenu.setVisibility(View.GONE);
    this.middleMenu.setVisibility(View.GONE);
    this.bottomMenu.setVisibility(View.GONE);
    this.leftMenu.setVisibility(View.GONE);
    this.rightMenu.setVisibility(View.GONE);
    // Brightness levels run from 0 to 10; setProgress in showMenu clamps the page view's value
    // into that range.
    this.brightnessSeekBar.setMax(10);
    // Disables the button of the current mode, e.g. a switch value of 3 disables pageFlip3.
    updatePageFlipButtons(this.pageView.getPageSwitchValue());
    this.systemBrightnessCheckBox.setOnCheckedChangeListener(new BrightnessCheckListener(this));
    this.brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
    // online books get interaction and update entries, other books get the jump entry
    if (this.pageRenderer instanceof ChapterErrorHandler) {
      this.interactionButton.setVisibility(View.VISIBLE);
      this.updateBookButton.setVisibility(View.VISIBLE);
      this.updateNotifyButton.setVisibility(View.VISIBLE);
      this.bookJumpButton.setVisibility(View.GONE);
    } else {
      this.interactionButton.setVisibility(View.GONE);
      this.updateBookButton.setVisibility(View.GONE);
      this.updateNotifyButton.setVisibility(View.GONE);
      this.bookJumpButton.setVisibility(View.VISIBLE);
    }
    // Only a full-screen value of exactly 1 selects the first label; 0 or any other value selects
    // the second.
    if (this.pageView.getFullScreen() == 1) {
      this.fullscreenButton.setText("\u7a97\u53e3\u9605\u8bfb");
    } else {
      this.fullscreenButton.setText("\u5168\u5c4f\u9605\u8bfb");
    }
  }
  
  /**
   * Static entry point letting other classes of the package resync the brightness checkbox and
   * slider.
   */
  static void refreshBrightnessControls(ReaderMenuView menuView)
  {
    menuView.updateBrightnessControls();
  }
  
  /**
   * A system brightness value of 1 ticks the checkbox and hides the manual slider; any other value
   * unticks it and shows the slider.
   */
  private void updateBrightnessControls()
  {
    if (this.pageView.getSystemBrightness() == 1)
    {
      this.systemBrightnessCheckBox.setChecked(true);
      this.brightnessSeekBar.setVisibility(View.GONE);
    }
    else
    {
      this.systemBrightnessCheckBox.setChecked(false);
      this.brightnessSeekBar.setVisibility(View.VISIBLE);
    }
  }
  
  public final void showMenu()
  {
    // Sets window flag 2048 while the menu is up; hideMenu clears the same flag.
    this.activity.getWindow().setFlags(2048, 2048);
    this.bottomMenu.setVisibility(View.VISIBLE);
    // Only the bottom panel is made visible here; the top, left and right panels are not touched
    // by this method.
    this.bottomMenu.setAnimation(this.bottomEnterAnim);
    this.bottomEnterAnim.startNow();
    // An updateNotify of 0 gives one label, any other value the other.
    if (this.activity.bookItem.updateNotify == 0) {
      this.updateNotifyButton.setText("\u66f4\u65b0\u63d0\u9192");
    } else {
      this.updateNotifyButton.setText("\u53d6\u6d88\u63d0\u9192");
    }
    // Brightness controls are refreshed on each show, so they reflect the page view's current
    // values every time the menu opens.
    updateBrightnessControls();
    this.brightnessSeekBar.setProgress(this.pageView.getBrightnessValue());
  }
  
  public final void hideMenu()
  {
    // Clearing flag 2048 undoes the setFlags call in showMenu.
    this.activity.getWindow().clearFlags(2048);
    // Side panels are made visible first so their exit animations have visible views to play on;
    // when topExitAnim ends, HideAnimationListener sets all five panels GONE.
    showSidePanels();
    this.bottomMenu.setAnimation(this.bottomExitAnim);
    this.bottomExitAnim.startNow();
    this.topMenu.setAnimation(this.topExitAnim);
    this.topExitAnim.startNow();
    this.leftMenu.startAnimation(this.leftExitAnim);
    this.rightMenu.startAnimation(this.rightExitAnim);
  }
  
  /**
   * showReadSettings and hideReadSettings only delegate to showCenterPanel and showSidePanels.
   */
  final void showReadSettings() { showCenterPanel(); }

  final void hideReadSettings() { showSidePanels(); }

  /**
   * Same effect as refreshPageFlipButtons.
   */
  static void applyPageFlip(ReaderMenuView menuView, int mode) { refreshPageFlipButtons(menuView, mode); }

  /**
   * The middle panel and the top, left and right panels are exclusive: this shows the middle one
   * and hides the three, showSidePanels does the reverse, and neither touches the bottom panel.
   */
  public final void showCenterPanel()
  {
    this.middleMenu.setVisibility(View.VISIBLE);
    this.topMenu.setVisibility(View.GONE);
    this.leftMenu.setVisibility(View.GONE);
    this.rightMenu.setVisibility(View.GONE);
  }
  
  public final void showSidePanels()
  {
    this.middleMenu.setVisibility(View.GONE);
    this.topMenu.setVisibility(View.VISIBLE);
    this.leftMenu.setVisibility(View.VISIBLE);
    this.rightMenu.setVisibility(View.VISIBLE);
  }
  
  public final void setMenuCallback(MenuCallback callback)
  {
    this.menuCallback = callback;
  }
  
  /**
   * Static entry point so other classes of the package can refresh the page-flip buttons.
   */
  static void refreshPageFlipButtons(ReaderMenuView menuView, int mode)
  {
    menuView.updatePageFlipButtons(mode);
  }
  
  // disables the button of the current page flip mode
  private void updatePageFlipButtons(int mode)
  {
    // Every button is re-enabled first, so only the one for the new mode ends up disabled,
    // whatever mode was marked before.
    this.pageFlipButton.setEnabled(true);
    this.pageFlip1.setEnabled(true);
    this.pageFlip2.setEnabled(true);
    this.pageFlip3.setEnabled(true);
    this.pageFlip4.setEnabled(true);
    this.pageFlip5.setEnabled(true);
    this.pageFlip6.setEnabled(true);
    switch (mode)
    {
    case 0: 
      this.pageFlipButton.setEnabled(false);
      break;
    case 1: 
      this.pageFlip1.setEnabled(false);
      break;
    case 2: 
      this.pageFlip2.setEnabled(false);
      break;
    case 3: 
      this.pageFlip3.setEnabled(false);
      break;
    case 4: 
      this.pageFlip4.setEnabled(false);
      break;
    case 5: 
      this.pageFlip5.setEnabled(false);
      break;
    case 6: 
      this.pageFlip6.setEnabled(false);
      break;
    // Values outside 0 to 6, e.g. 7 or -1, disable pageFlip1, the same as mode 1.
    default: 
      this.pageFlip1.setEnabled(false);
      break;
    }
  }
  
  /**
   * getHour and getMinute give TimeWheelConfirmListener the start time captured by showTimeDialog.
   */
  static int getHour(ReaderMenuView menuView)
  {
    return menuView.hour;
  }
  
  static int getMinute(ReaderMenuView menuView)
  {
    return menuView.minute;
  }
  
  static int getPageFlipMode(ReaderMenuView menuView)
  {
    return menuView.pageFlipMode;
  }
  
  static void setPageFlipMode(ReaderMenuView menuView, int mode)
  {
    menuView.pageFlipMode = mode;
  }
  
  static int getPendingState(ReaderMenuView menuView)
  {
    return menuView.pendingState;
  }
  
  static void setPendingState(ReaderMenuView menuView, int state)
  {
    menuView.pendingState = state;
  }
  
  static LinearLayout getTimePickerLayout(ReaderMenuView menuView)
  {
    return menuView.timePickerLayout;
  }
  
  public final void showTimeDialog()
  {
    // Does nothing when the activity is finishing, so no dialog is shown for an activity on its
    // way out.
    if (!this.activity.isFinishing())
    {
      // Calendar field 11 is HOUR_OF_DAY (0 to 23) and 12 is MINUTE; this moment is the reference
      // the sleep delay is measured from.
      Calendar now = Calendar.getInstance();
      this.hour = now.get(11);
      this.minute = now.get(12);
      View timeView = LayoutInflater.from(this.activity).inflate(R.layout.time_layout, null);
      this.timePickerLayout = ((LinearLayout)timeView.findViewById(R.id.timePicker1));
      this.timeCheckBox = ((CheckBox)timeView.findViewById(R.id.time_cbx));
      // The checkbox's initial state sets pickerHidden and whether the wheels are visible;
      // TimePickerToggleListener receives later check changes.
      this.pickerHidden = this.timeCheckBox.isChecked();
      this.timeCheckBox.setOnCheckedChangeListener(new TimePickerToggleListener(this));
      if (this.pickerHidden) {
        this.timePickerLayout.setVisibility(View.GONE);
      } else {
        this.timePickerLayout.setVisibility(View.VISIBLE);
      }
      WheelView hourWheel = (WheelView)timeView.findViewById(R.id.hour);
      // The wheels open on the current time; TimeWheelConfirmListener reads each current item as
      // the hour or minute itself, so item index equals value.
      hourWheel.setViewAdapter(new NumericWheelAdapter(23));
      hourWheel.enableCyclic();
      hourWheel.setCurrentItem(this.hour);
      WheelView minuteWheel = (WheelView)timeView.findViewById(R.id.mins);
      minuteWheel.setViewAdapter(new NumericWheelAdapter(59, "%02d"));
      minuteWheel.enableCyclic();
      minuteWheel.setCurrentItem(this.minute);
      hourWheel.textSize = 20;
      minuteWheel.textSize = 20;
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
      builder.setTitle("\u6717\u8bfb\u5b9a\u65f6");
      builder.setIcon(android.R.drawable.ic_dialog_info);
      // The confirm listener gets both wheels; the cancel button has a null listener, so it only
      // closes the dialog.
      TimeWheelConfirmListener confirmListener = new TimeWheelConfirmListener(this, hourWheel, minuteWheel);
      builder.setView(timeView);
      builder.setPositiveButton("\u786e\u8ba4", confirmListener);
      builder.setNegativeButton("\u53d6\u6d88", null);
      builder.show();
    }
  }
  
  /**
   * Each call adds one PageTurnTask to the same timer, e.g. 2700 seconds becomes a 2,700,000 ms
   * delay; TimeWheelConfirmListener calls reset first so at most one stop task is pending.
   */
  public final void scheduleAutoPageTurn(int seconds)
  {
    // The Timer is created lazily and again after reset nulls it, because a cancelled Timer
    // rejects new tasks.
    if (this.pageTurnTimer == null) {
      this.pageTurnTimer = new Timer();
    }
    this.pageTurnTimer.schedule(new PageTurnTask(this), seconds * 1000);
  }
  
  public final void showNoticeDialog()
  {
    // Builds the dialog in code: a message and a checkbox in a padded vertical layout; both button
    // listeners get the checkbox so each can read it when clicked.
    if (!this.activity.isFinishing())
    {
      LinearLayout layout = new LinearLayout(this.activity);
      layout.setOrientation(LinearLayout.VERTICAL);
      layout.setPadding(10, 10, 10, 10);
      TextView message = new TextView(this.activity);
      message.setText("\u6709\u65b0\u7ae0\u8282\u65f6\uff0c\u901a\u77e5\u63d0\u9192\u60a8\uff1f");
      message.setTextSize(18.0F);
      layout.addView(message);
      CheckBox checkBox = new CheckBox(this.activity);
      checkBox.setText("\u4e0b\u6b21\u4e0d\u518d\u63d0\u793a!");
      layout.addView(checkBox);
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
      builder.setTitle("\u66f4\u65b0\u63d0\u9192");
      builder.setIcon(android.R.drawable.ic_dialog_info);
      NoticeSettingListener confirmListener = new NoticeSettingListener(this, checkBox);
      NoticeSettingDialogListener cancelListener = new NoticeSettingDialogListener(this, checkBox);
      builder.setView(layout);
      builder.setPositiveButton("\u786e\u8ba4", confirmListener);
      builder.setNegativeButton("\u53d6\u6d88", cancelListener);
      this.noticeListener = builder.show();
    }
  }
  PopupWindow popup;

  /**
   * HideAnimationListener checks this popup when the top exit animation ends and posts its
   * deferred action only if it is non-null.
   */
  public final void setPopup(PopupWindow popupWindow)
  {
    this.popup = popupWindow;
  }

  /**
   * Speech starts immediately; the time dialog then lets the user choose when it stops.
   */
  public final void startTts()
  {
    this.pageView.onTtsStart();
    showTimeDialog();
  }

  /**
   * Only delegates to showNoticeDialog.
   */
  public final void showUpdateNotice()
  {
    showNoticeDialog();
  }

  /**
   * Cancels every task pending on the timer and drops the timer so scheduleAutoPageTurn builds a
   * fresh one; with no timer it only sets the field to null again.
   */
  public final void reset()
  {
    if (this.pageTurnTimer != null)
      this.pageTurnTimer.cancel();
    this.pageTurnTimer = null;
  }
}
