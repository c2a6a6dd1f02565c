/*
 * All three login entry points open the same account and password dialog, and cancelling it
 * reports -2. Confirming it runs login, which posts the URL-encoded account, password and channel
 * from a worker thread. The reply is handled on the main looper: no parsed JSON gives -3, a
 * missing or non-zero Result gives -1 with Message, and otherwise Data.Token goes to onSuccess.
 */
package com.snda.account.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.book.NetworkHelper;
import com.snda.account.SndaAccount;
import com.snda.account.login.callback.LoginListener;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Stand-in for the account SDK's login screens: every login kind asks for account and password in
 * a dialog and hands them to the sign-in stand-in (POST passport.reader.example/api/Login.ashx)
 * through the app's NetworkHelper, so the app's server setting governs it too.
 */
public final class SndaLoginHelper
{
  public static final String LOGIN_URL = "http://passport.reader.example/api/Login.ashx";
  /** Nothing to prepare in the stand-in. */
  public static void prepare(Activity activity)
  {
  }

  public static void normalLogin(LoginListener listener, Activity activity)
  {
    showLogin(listener, activity);
  }

  public static void fastLogin(LoginListener listener, Activity activity)
  {
    showLogin(listener, activity);
  }

  public static void pwdLogin(LoginListener listener, Activity activity)
  {
    showLogin(listener, activity);
  }

  static void showLogin(final LoginListener listener, final Activity activity)
  {
    LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
    final EditText account = new EditText(activity);
    account.setHint("账号");
    final EditText password = new EditText(activity);
    password.setHint("密码");
    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    layout.addView(account);
    layout.addView(password);
    new AlertDialog.Builder(activity).setTitle("登录").setView(layout)
        .setPositiveButton("登录", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            login(account.getText().toString(), password.getText().toString(), listener);
          }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            listener.onFailure(-2, "取消登录");
          }
        }).show();
  }

  static String post(String form) throws Exception
  {
    byte[] answer = NetworkHelper.request(LOGIN_URL, form.getBytes("UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8");
    return answer == null ? null : new String(answer, "UTF-8");
  }

  /** Signs in on a worker thread; the listener hears back on the main thread. */
  public static void login(final String account, final String password, final LoginListener listener)
  {
    final Handler main = new Handler(Looper.getMainLooper());
    new Thread(new Runnable()
    {
      public void run()
      {
        JSONObject json = null;
        try
        {
          json = new JSONObject(post("account=" + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
              + "&channel=" + URLEncoder.encode(SndaAccount.getChannel(), "UTF-8")));
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        final JSONObject answer = json;
        main.post(new Runnable()
        {
          public void run()
          {
            if (answer == null)
              listener.onFailure(-3, "网络连接失败");
            else if (answer.optInt("Result", -1) != 0)
              listener.onFailure(-1, answer.optString("Message"));
            else
            {
              listener.onSuccess(answer.optJSONObject("Data").optString("Token"));
            }
          }
        });
      }
    }).start();
  }
}
