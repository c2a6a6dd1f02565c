/*
 * Lets the user buy store currency by text message. onCreate picks an app type from the "channel"
 * extra, builds tradeUrl and starts a ChargeInfoLoader task, and showGoods later fills the goods
 * spinner from goodsArray. requestCharge fetches the charge details for serviceId through
 * ChargeDescLoader. The message is then either sent directly by sendSms or handed to the messaging
 * app by openSmsApp. Sent and delivered outcomes arrive at smsReceiver, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.model.Goods;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnicomCdmaMessageChargeActivity extends BaseActivity
{
  Button backButton;
  Button payButton;
  LinearLayout loadingLayout;
  public TextView actionView;
  TextView priceView;
  TextView titleView;
  TextView tipView;
  LayoutInflater inflater;
  public String url;
  public String key;
  public String channel;
  String appType;
  
  /**
   * onCreate assigns the same values as literals instead of reading these fields, so the two
   * places must be kept in step.
   */
  public final String wcdmaServiceId = "5556";
  public final String cdmaServiceId = "9165";
  
  Spinner goodsSpinner;
  
  String phoneNumber;
  String messageBody;
  String serviceId;
  String tradeUrl;
  String chargeUrl;
  String queryUrl;
  String orderId;
  JSONArray goodsArray;
  
  ProgressDialog progressDialog;
  
  /**
   * Created when the activity object is constructed, before onCreate runs, and bound to this
   * activity.
   */
  Handler handler = new ChargeHandler(this);
  
  int pendingCount;

  /**
   * Parallel lists filled by showGoods in JSON order, so spinner position i matches entry i in
   * every list; displays is the spinner adapter's backing list.
   */
  ArrayList serviceIds = new ArrayList();
  ArrayList amounts = new ArrayList();
  ArrayList displays = new ArrayList();
  ArrayList goods = new ArrayList();

  /**
   * One listener serves both the back and pay buttons.
   */
  View.OnClickListener clickListener = new ChargeClickListener(this);
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView; requesting them after the content
    // is set throws.
    getWindow().requestFeature(1);
    getWindow().setSoftInputMode(3);
    getWindow().setFlags(2048, 2048);
    setContentView(R.layout.message_charge_layout);

    // The extras are read without checks; channel must be present, because equalsIgnoreCase below
    // throws on null.
    this.url = getIntent().getStringExtra("url");
    this.key = getIntent().getStringExtra("key");
    this.channel = getIntent().getStringExtra("channel");
    this.inflater = LayoutInflater.from(this);
    this.backButton = ((Button)findViewById(R.id.back));
    this.goodsSpinner = ((Spinner)findViewById(R.id.goods_spinner));
    this.loadingLayout = ((LinearLayout)findViewById(R.id.charge_loading));
    this.loadingLayout.setVisibility(View.VISIBLE);
    this.actionView = ((TextView)findViewById(R.id.current_action));
    // Appends getStatusHint() on a new line after the text the layout already gives the view.
    this.actionView.setText(this.actionView.getText() + "\n" + getStatusHint());
    this.payButton = ((Button)findViewById(R.id.pay));
    this.priceView = ((TextView)findViewById(R.id.price));
    this.titleView = ((TextView)findViewById(R.id.set_title));
    this.tipView = ((TextView)findViewById(R.id.message_charge_tip));
    // Matching ignores case, so "cdma" also works. A channel that matches neither value leaves
    // appType null and the title unchanged, and the trade URL then ends in "apptype=null".
    if (this.channel.equalsIgnoreCase("CDMA"))
    {
      this.appType = "9165";
      this.titleView.setText("\u7535\u4fe1\u5145\u503c");
    }
    else if (this.channel.equalsIgnoreCase("WCDMA"))
    {
      this.appType = "5556";
      this.titleView.setText("\u8054\u901a\u5145\u503c");
    }

    this.backButton.setOnClickListener(this.clickListener);
    this.payButton.setOnClickListener(this.clickListener);

    Log.e("BookReader", "请求前");
    // tradeUrl is set before runTask starts ChargeInfoLoader, which is given only the activity.
    this.tradeUrl = ("http://m.bookstore.example/HuaJianPay/Trade.ashx?a=g&apptype=" + this.appType);
    runTask(new ChargeInfoLoader(this));

    // The spinner has no adapter until showGoods runs, so this listener sees nothing before the
    // goods have loaded.
    this.goodsSpinner.setOnItemSelectedListener(new ChargeSpinnerListener(this));

    IntentFilter filter = new IntentFilter();
    filter.addAction("SENT_SMS_ACTION");
    filter.addAction("DELIVERED_SMS_ACTION");
    // Both actions go to the single receiver, which keeps listening until onDestroy.
    registerReceiver(this.smsReceiver, filter);
  }

  // Shows a progress dialog and loads the charge details for the selected service.
  static void requestCharge(UnicomCdmaMessageChargeActivity messageCharge)
  {
    // The two true flags make the dialog indeterminate and cancelable, so the user can dismiss it
    // while the load runs.
    messageCharge.progressDialog = ProgressDialog.show(messageCharge, "", "正在加载数据,请稍候\n" + messageCharge.getStatusHint(), true, true);
    // serviceId must be set first; with appType "9165" and serviceId "12", the URL ends
    // "a=c&apptype=9165&serviceId=12".
    messageCharge.chargeUrl = ("http://m.bookstore.example/HuaJianPay/Trade.ashx?a=c&apptype=" + messageCharge.appType + "&serviceId=" + messageCharge.serviceId);
    messageCharge.runTask(new ChargeDescLoader(messageCharge));
  }

  // Fills the goods spinner from the loaded goods array.
  static void showGoods(UnicomCdmaMessageChargeActivity messageCharge)
  {
    // Hides the loading area that onCreate made visible, before the goods are shown.
    messageCharge.loadingLayout.setVisibility(View.GONE);
    // goodsArray must be non-null. The lists are appended to without being cleared, so a second
    // call would list every item twice.
    for (int i = 0; i < messageCharge.goodsArray.length(); i++)
    {
      // Every array entry must be a JSON object; otherwise optJSONObject yields null and the next
      // lines throw.
      JSONObject json = messageCharge.goodsArray.optJSONObject(i);
      Goods item = new Goods();
      item.serviceId = json.optString("ServiceId");
      // Missing keys give "" from optString and 0 from optInt, so an item without Amount shows a
      // price of 0.
      item.amount = json.optInt("Amount");
      item.display = json.optString("Display");
      messageCharge.serviceIds.add(item.serviceId);
      messageCharge.amounts.add(Integer.valueOf(item.amount));
      messageCharge.displays.add(item.display);
      messageCharge.goods.add(item);
    }
    // The adapter is built on the displays list itself, so it shows the entries added above.
    ArrayAdapter adapter = new ArrayAdapter(messageCharge, 17367048, messageCharge.displays);
    messageCharge.goodsSpinner.setAdapter(adapter);
    adapter.setDropDownViewResource(17367049);
    // Selecting position 0 and reading amounts.get(0) require at least one item; an empty
    // goodsArray makes get(0) throw IndexOutOfBoundsException.
    messageCharge.goodsSpinner.setSelection(0);
    // The price text is HTML with the amount wrapped in a red font tag; an amount of 500 shows 500
    // in red between the label and the unit.
    messageCharge.priceView.setText(Html.fromHtml("充值书币: <font color='red'>" + messageCharge.amounts.get(0) + "</font>书币"));
  }

  public final void showAlert(String title, String message)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setIcon(0);
    builder.setTitle(title);
    builder.setMessage(message);
    // Only the positive button gets a listener, ChargeDialogListener; the null negative listener
    // simply closes the dialog.
    builder.setPositiveButton("确认", new ChargeDialogListener(this));
    builder.setNegativeButton("取消", null);
    builder.show();
  }

  // Sends the charge message directly, reporting sent and delivered states by broadcast.
  public final void sendSms()
  {
    // The phone-type check chooses between a toast and sending, and no SMS is attempted in the
    // toast branch.
    if (((TelephonyManager)getSystemService("phone")).getPhoneType() == 0)
    {
      Toast.makeText(this, "该设备不能发送短信", 0).show();
    }
    else
    {
      this.loadingLayout.setVisibility(View.VISIBLE);
      SmsManager smsManager = SmsManager.getDefault();
      // phoneNumber and messageBody must already hold the charge details. divideMessage splits a
      // long body into SMS-sized parts, and each part is sent on its own, so a three-part body can
      // raise three sent and three delivered broadcasts.
      List parts = smsManager.divideMessage(this.messageBody);
      Intent sentIntent = new Intent("SENT_SMS_ACTION");
      sentIntent.putExtra("to", this.phoneNumber);
      // Distinct actions and request codes keep the two PendingIntents apart, and
      // FLAG_UPDATE_CURRENT replaces the extras of an existing match, so "to" always carries the
      // current phoneNumber.
      PendingIntent sentPending = PendingIntent.getBroadcast(this, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      Intent deliveredIntent = new Intent("DELIVERED_SMS_ACTION");
      deliveredIntent.putExtra("to", this.phoneNumber);
      PendingIntent deliveredPending = PendingIntent.getBroadcast(this, 1, deliveredIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      Iterator partIterator = parts.iterator();
      while (partIterator.hasNext())
      {
        String part = (String)partIterator.next();
        smsManager.sendTextMessage(this.phoneNumber, null, part, sentPending, deliveredPending);
      }
    }
  }

  // Opens the system messaging app with the charge message filled in.
  public final void openSmsApp()
  {
    // Hides the loading area, because the outcome now rests with the messaging app rather than
    // with smsReceiver broadcasts.
    this.loadingLayout.setVisibility(View.GONE);
    // A SENDTO intent with an smsto: URI opens a compose screen for that number, prefilled from
    // the sms_body extra; the user still sends the message there.
    Uri uri = Uri.parse("smsto:" + this.phoneNumber);
    Intent intent = new Intent("android.intent.action.SENDTO", uri);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("sms_body", this.messageBody);
    startActivityForResult(intent, 0);
  }

  /**
   * Created when the activity object is constructed, so it exists before onCreate registers it.
   */
  BroadcastReceiver smsReceiver = new SmsResultReceiver(this);

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // unregisterReceiver throws if the receiver was never registered, for example when onCreate
    // failed before registering; the catch ignores that case.
    try
    {
      unregisterReceiver(this.smsReceiver);
      return;
    }
    catch (Exception e)
    {
      return;
    }
  }
}
