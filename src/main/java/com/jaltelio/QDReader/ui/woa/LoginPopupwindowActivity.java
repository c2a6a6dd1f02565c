/*
 * Builds a small sign-in dialog in code and runs one sign-in attempt at a time. The sign-in button
 * disables itself and calls login with this activity as the LoginCallback. onResult then either
 * re-enables the button and shows a failure toast, or moves the stored shelf to the signed-in uid,
 * broadcasts the login and finishes with RESULT_OK. Any other click finishes with result 0.
 */
package com.jaltelio.QDReader.ui.woa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.LoginCallback;
import com.jaltelio.QDReader_C151460.R;

/**
 * Sign-in popup, started for result 100. Signs in through BaseActivity.login (the sign-in SDK) and
 * returns RESULT_OK once signed in, 0 when the user closes it. Extra "regist" opens it for a new
 * account.
 */
public class LoginPopupwindowActivity extends BaseActivity implements View.OnClickListener, LoginCallback {
    boolean regist;
    TextView titleText;
    Button loginButton;
    Button cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is the last call in onCreate; the framework
        // refuses a feature request made after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        regist = getIntent().getBooleanExtra("regist", false);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(20));
        titleText = new TextView(this);
        titleText.setText(regist ? "注册新账号" : "登录账号");
        titleText.setTextSize(18);
        root.addView(titleText);
        loginButton = new Button(this);
        // Resource ids let onClick tell the buttons apart; the cancel button gets its own id, but
        // onClick treats any view that is not the sign-in button as cancel.
        loginButton.setId(R.id.login_btn);
        loginButton.setText(regist ? "注册" : "登录");
        root.addView(loginButton);
        cancelButton = new Button(this);
        cancelButton.setId(R.id.close_pop_btn);
        cancelButton.setText("取消");
        root.addView(cancelButton);
        loginButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_btn) {
            // Stays disabled until onResult, so repeated taps cannot start a second sign-in while
            // one is running.
            loginButton.setEnabled(false);
            login(this);
        } else {
            setResult(0);
            finish();
        }
    }

    @Override
    public void onResult(boolean success) {
        if (!success) {
            loginButton.setEnabled(true);
            Toast.makeText(this, getResources().getString(R.string.denglushibai), Toast.LENGTH_SHORT).show();
            return;
        }
        // BaseActivity.login's handler has stored the user (SettingUserToken, which app.user follows).
        BookShelfHelper.moveBooksToUser(app.getUid(), getDataAccess());
        sendBroadcast(new Intent("ACTION_NEW_TASK_LOGIN_SUCCESS"));
        setResult(RESULT_OK);
        finish();
    }
}
