/*
 * Builds the VIP upgrade panel from a layout: a web page, charge and update buttons, and a close
 * image, all sharing one click listener. Building the panel shows a progress dialog and starts a
 * background fetch of upgrade info. showUpgradeProgress starts the upgrade request itself. Both
 * fetch tasks read dataApi and reply through handler, as messages 2 and 1. updateStatus then
 * restyles the update button from the JSON held in result.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.support.NetworkApiClient;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.view.UserCenterView;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class VipUpgradeView extends LinearLayout {
    public ProgressDialog progressDialog;
    public LinearLayout rootView;
    public ProgressDialog upgradeDialog;

    public VipUpgradeView(Context context, UserCenterView userCenterView) {
        super(context);
        this.startTime = 0;
        this.endTime = 0;
        this.clickListener = new VipDialogClickListener(this);
        this.handler = new VipDialogHandler(this);
        this.activity = ((BaseActivity) context);
        this.userCenter = userCenterView;
        this.inflater = LayoutInflater.from(this.activity);
        this.rootView = ((LinearLayout) this.inflater.inflate(R.layout.vip_upgrade_layout, null));
        this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(this.rootView, this.layoutParams);
        this.cancelImage = ((ImageView) this.rootView.findViewById(R.id.cancel_img));
        this.webView = ((WebView) this.rootView.findViewById(R.id.vip_upgrade_webview));
        this.webView.loadUrl("http://mobile.reader.example/VipUpgrade.htm");
        this.chargeLayout = ((LinearLayout) this.rootView.findViewById(R.id.charge_layout));
        this.updateLayout = ((LinearLayout) this.rootView.findViewById(R.id.update_layout));
        this.chargeText = ((TextView) this.rootView.findViewById(R.id.charge_text));
        this.updateText = ((TextView) this.rootView.findViewById(R.id.update_text));
        this.vipInfo = this.userCenter.userCenterData;
        // On a new instance upgradeDialog is still null, so the dialog is always shown and the
        // info fetch always starts here.
        if ((this.upgradeDialog == null) || (!this.upgradeDialog.isShowing())) {
            // An indeterminate, cancelable progress dialog whose text is the activity's daily
            // quote.
            this.upgradeDialog = ProgressDialog.show(this.activity, null, this.activity.getDailyQuote(), true, true);
            // dataApi must exist before the task is started, because the task reads owner.dataApi
            // when it runs.
            if (this.dataApi == null) {
                this.dataApi = new NetworkApiClient(this.activity);
            }
            this.activity.runInBackground(new VipUpgradeFetchTask(this));
        }
        this.chargeLayout.setOnClickListener(this.clickListener);
        this.updateLayout.setOnClickListener(this.clickListener);
        this.cancelImage.setOnClickListener(this.clickListener);
    }

    /**
     * While the progress dialog from an earlier call is still showing, further calls start no
     * second request and log no second event.
     */
    static void showUpgradeProgress(VipUpgradeView view) {
        if ((view.progressDialog == null) || (!view.progressDialog.isShowing())) {
            // The message reads "Upgrading, please wait..." followed by the daily quote on a new
            // line.
            view.progressDialog = ProgressDialog.show(view.activity, null, "正在升级，请稍候...\n" + view
                    .activity.getDailyQuote(), true, true);
            if (view.dataApi == null) {
                view.dataApi = new NetworkApiClient(view.activity);
            }
            view.activity.runInBackground(new VipUpdateFetchTask(view));
            // Logs a VIPDialog GetUpgrade event, tagged with the current user's uid, each time a
            // request starts.
            view.activity.trackEvent("VIPDialog", "", "", "GetUpgrade", "", String.valueOf(view.activity.app.getUid()));
        }
    }

    private View.OnClickListener clickListener;
    LinearLayout.LayoutParams layoutParams;
    long startTime;
    long endTime;
    BaseActivity activity;
    UserCenterView userCenter;
    LayoutInflater inflater;
    ImageView cancelImage;

    Handler handler;
    WebView webView;
    LinearLayout chargeLayout;
    LinearLayout updateLayout;
    TextView chargeText;
    TextView updateText;
    JSONObject vipInfo;
    NetworkApiClient dataApi;
    /**
     * Holds the latest response that updateStatus reads. It must hold a JSON object before
     * updateStatus is called.
     */
    JSONObject result;

    /**
     * Result -8 turns the update button grey and disables clicks. Result 0 and every other value
     * make it orange and clickable, and in every case the button shows the server's message.
     */
    public final void updateStatus() {
        // A missing Result or Message key throws before any view is touched, so the button keeps
        // its previous look.
        try {
            int result = this.result.getInt("Result");
            String message = this.result.getString("Message");
            String resultText = "result==" + result;
            String messageText = "message==" + message;
            if (result == 0) {
                this.updateLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.deep_orange));
                this.updateText.setText(message);
                this.updateLayout.setClickable(true);
            } else if (result == -8) {
                // upgrade not available: grey out the button
                this.updateLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.gray));
                this.updateText.setText(message);
                this.updateLayout.setClickable(false);
            } else {
                this.updateLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.deep_orange));
                this.updateText.setText(message);
                this.updateLayout.setClickable(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
