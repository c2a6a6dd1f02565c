/*
 * Collects a feedback message and contact text, then builds a title and a body that also carries
 * device and build details. Both go to a background runnable for submission. onCreate wires all
 * three buttons to one shared click listener and reads the user token and the new-feedback marker
 * setting. submitFeedback shows the loading layout before handing the work to runInBackground.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.component.FeedbackApi;
import com.jaltelio.QDReader_C151460.R;

public class SubmitFeedBackActivity extends BaseActivity {
    private Button btnBack;
    private Button btnSubmit;
    private EditText feedbackEdit;
    private EditText contactEdit;
    private String deviceInfo = null;
    BaseApplication app2;

    String userToken = null;
    BaseActivity activity;
    android.view.View.OnClickListener clickListener = new SubmitFeedBackClickListener(this);
    LinearLayout loadingLayout;
    TextView searchButton;
    FeedbackApi feedbackApi;
    ImageView redPointIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE and flag 2048 is FLAG_FORCE_NOT_FULLSCREEN. The
        // feature request has to come before setContentView.
        getWindow().requestFeature(1);
        getWindow().setFlags(2048, 2048);
        setContentView(R.layout.submit_feedbcak);
        activity = this;
        feedbackApi = new FeedbackApi(activity);
        userToken = SettingAccess.getSetting(activity.getDataAccess(), "SettingUserToken", "");
        btnBack = (Button) findViewById(R.id.btnBack);
        btnSubmit = (Button) findViewById(R.id.btnSubmitFeedBack);
        searchButton = (TextView) this.findViewById(R.id.search_btn);
        feedbackEdit = (EditText) findViewById(R.id.etFeedBack);
        contactEdit = (EditText) findViewById(R.id.etContact);
        loadingLayout = (LinearLayout) findViewById(R.id.submit_feedback_loading);
        redPointIcon = (ImageView) findViewById(R.id.icon_red_point);
        app2 = (BaseApplication) getApplication();
        // Pipe-separated key:value pairs that are appended to every submission body.
        deviceInfo = "IMEI:" + app2.imei + "|PhoneModel:" + app2.phoneModel + "|Source:" + AppInfo.channel + "|SDK:"
                + app2.sdk + "|VersionCode:" + app2.versionCode + "|VersionName:" + app2.versionName;

        btnBack.setOnClickListener(clickListener);
        btnSubmit.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        String feedBackNew = SettingAccess.getSetting(getDataAccess(), "SettingFeedBackNew", "-1");
        // The setting is the argument to contains, so an empty value also matches this first
        // branch. The default "-1" matches neither branch, so the icon keeps its visibility from
        // the layout.
        if ("1".contains(feedBackNew)){
            redPointIcon.setVisibility(View.VISIBLE);
        }else if ("0".contains(feedBackNew)){
            redPointIcon.setVisibility(View.GONE);
        }
    }

    public final void submitFeedback() {
        String temp = feedbackEdit.getText().toString();
        // An empty message only shows a toast and nothing is sent.
        if (temp.length() <= 0) {
            activity.toast.show(activity, "请输入您的意见和建议", 0);
            return;
        }

        // Only the title is cut to 50 characters. For example, with versionName 3.0 and a
        // 120-character message, the title is "A3.0  " plus the first 50 characters, while the
        // content keeps all 120.
        if (temp.length() > 50) {
            temp = temp.substring(0, 50);
        }

        Runnable runnable;
        String title = "A" + app2.versionName + "  " + temp;
        String content = feedbackEdit.getText().toString();
        String contactInfo = contactEdit.getText().toString();
        StringBuffer tag = new StringBuffer();
        // Body layout: the full message, "||", the labelled contact text, then the device info in
        // parentheses.
        tag.append(content).append("||").append("联系方式：" + contactInfo).append(" ;信息统计: (" + deviceInfo + ")");
        // The loading layout is made visible before the runnable is queued.
        loadingLayout.setVisibility(View.VISIBLE);
        runnable = new FeedBackSubmitRunnable(this, title, tag.toString());
        activity.runInBackground(runnable);
        
    }

    Handler handler4 = new FeedBackHandler(this);

}
