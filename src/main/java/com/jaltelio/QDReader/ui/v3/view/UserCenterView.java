/*
 * Builds the user-center screen for UserCenterActivity: a title layout whose user_container holds
 * either a ScanRecordView or an inflated profile layout. The ScanRecordView and a second
 * UserCenterView from another package, kept as userCenterPager, are created together and linked
 * with setPager. The activity forwards its lifecycle through refreshView, reloadData, pausePager,
 * handleActivityResult and setScanRecordState, and each of these delegates to one or both of those
 * objects. A guide popup is scheduled while a stored setting still has its default value. Building
 * the popup changes that value, so later constructions skip it.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.GroupActivity.UserCenterActivity;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.jaltelio.QDReader_C151460.R;

import java.util.Calendar;
import java.util.Date;

public final class UserCenterView extends LinearLayout {

    public UserCenterView(UserCenterActivity param1UserCenterActivity)
    {
        super(param1UserCenterActivity);
        // A no-argument Handler binds to the constructing thread's looper, which is where the
        // delayed GuideRunnable later runs.
        handler = new Handler();
        activity = param1UserCenterActivity;
        scanRecordView = new ScanRecordView(param1UserCenterActivity);
        userCenterPager = new com.jaltelio.QDReader.ui.view.UserCenterView(param1UserCenterActivity, this);
        scanRecordView.init();
        scanRecordView.setPager(userCenterPager);
        inflater = LayoutInflater.from(param1UserCenterActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The layout is inflated with a null parent, so its XML root layout params are ignored and
        // params supplies MATCH_PARENT in both directions.
        titleLayout = (RelativeLayout)inflater.inflate(R.layout.user_center_title, null);
        loadingLayout = (LinearLayout)titleLayout.findViewById(R.id.loadingLayout);
        addView(titleLayout, params);
        userContainer = (RelativeLayout)titleLayout.findViewById(R.id.user_container);
        // -1 for width and height is MATCH_PARENT, the same size setLoggedInView uses when it
        // swaps the container's content.
        userContainer.addView(scanRecordView, -1, -1);
        userContainer.setVisibility(View.VISIBLE);
        // The setting reads "-1" when the key is absent, and only then is the guide scheduled
        // after 500 ms. A stored non-numeric value would throw NumberFormatException here.
        if(Integer.valueOf(SettingAccess.getSetting(activity.getDataAccess(), "SettingSettingGuidePopupWindowStatus", "-1")).intValue() == -1)
            handler.postDelayed(new GuideRunnable(this), 500L);
    }

    public final void openMoreActivity()
    {
        Intent param1Intent = new Intent(activity, MoreActivity.class);
        activity.startActivity(param1Intent);
    }

    public static void doNothing()
    {
    }

    public final void refreshView()
    {
        // Makes the container visible again before refreshing the pager and restarting the scan
        // record view.
        userContainer.setVisibility(View.VISIBLE);
        userCenterPager.refreshContent();
        scanRecordView.start();
    }

    public final void dismissGuidePopup()
    {
        try
        {
            // Any exception from dismiss is swallowed, so calling this after the popup's window is
            // gone just returns.
            if(guidePopup != null)
                guidePopup.dismiss();
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    public final void handleActivityResult(int param1Int1, int param1Int2, Intent param1Intent)
    {
        // -1 is Activity.RESULT_OK. Cancelled or other results never reach the pager.
        if(param1Int2 == -1 && userCenterPager != null)
            userCenterPager.onActivityResult(param1Int1, param1Int2, param1Intent);
    }

    @Override
    public final boolean onKeyDown(int param1Int, KeyEvent param1KeyEvent)
    {
        boolean bool = true;
        // Key code 4 is KEYCODE_BACK. Back always returns true and is consumed here, even when
        // galleryPosition is already -1. When it is not -1, the scan record view is restored and
        // the position is reset, so a second back press changes nothing.
        if(param1Int == 4)
        {
            if(userCenterPager.galleryPosition != -1)
            {
                setLoggedInView(true);
                userCenterPager.galleryPosition = -1;
            }
        } else
        {
            // Every other key goes to the default LinearLayout handling.
            bool = super.onKeyDown(param1Int, param1KeyEvent);
        }
        return bool;
    }

    public final void pausePager()
    {
        // Pausing only dismisses the pager's loading popup.
        userCenterPager.dismissLoadingPopup();
    }

    public final void reloadData()
    {
        userCenterPager.onResume();
    }

    public final void setLoggedInView(boolean param1Boolean)
    {
        // The false branch discards the container's children, including scanRecordView, and
        // inflates a new profile layout on every call. This also overwrites the signLayout and
        // rightTimeText fields with views from that new layout.
        if(!param1Boolean)
        {
            userContainer.removeAllViews();
            inflater = LayoutInflater.from(activity);
            LinearLayout linearlayout = (LinearLayout)inflater.inflate(R.layout.bookstore_usercenter_profile_xml, null);
            userContainer.addView(linearlayout, -1, -1);
            ((TextView)linearlayout.findViewById(R.id.bookstore_usercenter_nickname)).setText("尚未登录示例账户");
            Button textview = (Button)linearlayout.findViewById(R.id.bookstore_usercenter_logout);
            textview.setText("点击登录");
            Button button = (Button)linearlayout.findViewById(R.id.upgrade);
            // The upgrade button, list title and level image are hidden in this layout.
            button.setVisibility(View.GONE);
            ((LinearLayout)linearlayout.findViewById(R.id.list_title)).setVisibility(View.GONE);
            TextView textview1 = (TextView)linearlayout.findViewById(R.id.bookstore_usercenter_charge);
            TextView textview2 = (TextView)linearlayout.findViewById(R.id.bookstore_usercenter_chargelog);
            TextView textview3 = (TextView)linearlayout.findViewById(R.id.bookstore_usercenter_history);
            TextView textview4 = (TextView)linearlayout.findViewById(R.id.buy_bag_btn);
            TextView textview5 = (TextView)linearlayout.findViewById(R.id.usercenter_setting_btn);
            Button button1 = (Button)linearlayout.findViewById(R.id.btnRecommend);
            ((ImageView)linearlayout.findViewById(R.id.bookstore_usercenter_level)).setVisibility(View.GONE);
            signLayout = (FrameLayout)linearlayout.findViewById(R.id.bookstore_usercenter_sign_layout);
            rightTimeText = (TextView)linearlayout.findViewById(R.id.bookstore_usercenter_righttime);
            TextView textview6 = (TextView)linearlayout.findViewById(R.id.bookstore_usercenter_sign_days);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // 0 = Sunday, 1 = Monday ... 6 = Saturday
            int i = calendar.get(7) - 1;
            // DAY_OF_WEEK runs from 1 to 7, so i covers 0 to 6 and exactly one label is set. For
            // example, Wednesday is 4, giving i = 3.
            if(i == 1)
                rightTimeText.setText("\u5468\u4E00");
            else
            if(i == 2)
                rightTimeText.setText("\u5468\u4E8C");
            else
            if(i == 3)
                rightTimeText.setText("\u5468\u4E09");
            else
            if(i == 4)
                rightTimeText.setText("\u5468\u56DB");
            else
            if(i == 5)
                rightTimeText.setText("\u5468\u4E94");
            else
            if(i == 6)
                rightTimeText.setText("\u5468\u516D");
            else
            if(i == 0)
                rightTimeText.setText("\u5468\u65E5");
            // Renders the count in red through Html.fromHtml. For example, unfinishedTaskCount 3
            // becomes "<font color='#cc0000'>3</font>" followed by the fixed suffix.
            textview6.setText(Html.fromHtml((new StringBuilder("<font color='#cc0000'>")).append(userCenterPager.unfinishedTaskCount).append("</font> 个任务未完成").toString()));
            // A single listener, built per call around userCenterPager, is attached to all nine
            // clickable views below.
            com.jaltelio.QDReader.ui.view.UserCenterClickListener usercenterclicklistener = new com.jaltelio.QDReader.ui.view.UserCenterClickListener(userCenterPager);
            textview1.setOnClickListener(usercenterclicklistener);
            textview2.setOnClickListener(usercenterclicklistener);
            linearlayout.findViewById(R.id.bookstore_usercenter_balance_relativie).setOnClickListener(usercenterclicklistener);
            textview3.setOnClickListener(usercenterclicklistener);
            textview.setOnClickListener(usercenterclicklistener);
            textview4.setOnClickListener(usercenterclicklistener);
            textview5.setOnClickListener(usercenterclicklistener);
            button1.setOnClickListener(usercenterclicklistener);
            signLayout.setOnClickListener(usercenterclicklistener);
        } else
        {
            // The container is cleared first because adding a view that still has a parent throws
            // IllegalStateException.
            userContainer.removeAllViews();
            userContainer.addView(scanRecordView, -1, -1);
        }
    }

    public final void setScanRecordState(int param1Int)
    {
        // State 0 starts the scan record view and any other value stops it.
        if(scanRecordView != null)
        {
            scanRecordView.state = param1Int;
            if(scanRecordView.state == 0)
                scanRecordView.start();
            else
                scanRecordView.stop();
        }
    }

    public final void showGuidePopup()
    {
        // The setting is written before anything else, so the constructor's -1 check fails from
        // now on even if showing the popup later fails.
        SettingAccess.putSetting(activity.getDataAccess(), "SettingSettingGuidePopupWindowStatus", "0");
        View view = inflater.inflate(R.layout.bookstore_setting_guide_popwindow, null);
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top padding equals the top of the window's visible display frame, so the guide
        // content starts below that inset.
        view.setPadding(0, rect.top, 0, 0);
        view.setOnTouchListener(new GuideTouchListener(this));
        guidePopup = new PopupWindow(view);
        // -1 is MATCH_PARENT, so the popup covers the whole window.
        guidePopup.setWidth(-1);
        guidePopup.setHeight(-1);
        guidePopup.setFocusable(true);
        guidePopup.setTouchable(true);
        guidePopup.setOutsideTouchable(true);
        guidePopup.setAnimationStyle(R.style.BookStoreGuide_PopWindow_Style);
        guidePopup.setBackgroundDrawable(new BitmapDrawable());
        try
        {
            // Exceptions from showing the popup, such as when the view has no window token yet,
            // are swallowed. guidePopup then stays assigned but is not shown.
            guidePopup.showAtLocation(this, Gravity.CENTER, 0, 20);
            guidePopup.update();
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    UserCenterActivity activity;
    /**
     * Set only by setLoggedInView(false), so it is null until that branch has run.
     */
    FrameLayout signLayout;
    Handler handler;
    /**
     * Null until showGuidePopup runs, and dismissGuidePopup checks for that.
     */
    PopupWindow guidePopup;
    LayoutInflater inflater;
    public LinearLayout loadingLayout;
    public com.jaltelio.QDReader.ui.view.UserCenterView userCenterPager;
    RelativeLayout userContainer;
    public RelativeLayout titleLayout;
    public ScanRecordView scanRecordView;
    /**
     * Also assigned only in the false branch of setLoggedInView.
     */
    TextView rightTimeText;
}
