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
  
  Handler handler = new ChargeHandler(this);
  
  int pendingCount;

  ArrayList serviceIds = new ArrayList();
  ArrayList amounts = new ArrayList();
  ArrayList displays = new ArrayList();
  ArrayList goods = new ArrayList();

  View.OnClickListener clickListener = new ChargeClickListener(this);
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    getWindow().requestFeature(1);
    getWindow().setSoftInputMode(3);
    getWindow().setFlags(2048, 2048);
    setContentView(R.layout.message_charge_layout);

    this.url = getIntent().getStringExtra("url");
    this.key = getIntent().getStringExtra("key");
    this.channel = getIntent().getStringExtra("channel");
    this.inflater = LayoutInflater.from(this);
    this.backButton = ((Button)findViewById(R.id.back));
    this.goodsSpinner = ((Spinner)findViewById(R.id.goods_spinner));
    this.loadingLayout = ((LinearLayout)findViewById(R.id.charge_loading));
    this.loadingLayout.setVisibility(0);
    this.actionView = ((TextView)findViewById(R.id.current_action));
    this.actionView.setText(this.actionView.getText() + "\n" + getStatusHint());
    this.payButton = ((Button)findViewById(R.id.pay));
    this.priceView = ((TextView)findViewById(R.id.price));
    this.titleView = ((TextView)findViewById(R.id.set_title));
    this.tipView = ((TextView)findViewById(R.id.message_charge_tip));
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
    this.tradeUrl = ("http://m.bookstore.example/HuaJianPay/Trade.ashx?a=g&apptype=" + this.appType);
    runTask(new ChargeInfoLoader(this));

    this.goodsSpinner.setOnItemSelectedListener(new ChargeSpinnerListener(this));

    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("SENT_SMS_ACTION");
    localIntentFilter.addAction("DELIVERED_SMS_ACTION");
    registerReceiver(this.smsReceiver, localIntentFilter);
  }

  // Shows a progress dialog and loads the charge details for the selected service.
  static void requestCharge(UnicomCdmaMessageChargeActivity messageCharge)
  {
    messageCharge.progressDialog = ProgressDialog.show(messageCharge, "", "正在加载数据,请稍候\n" + messageCharge.getStatusHint(), true, true);
    messageCharge.chargeUrl = ("http://m.bookstore.example/HuaJianPay/Trade.ashx?a=c&apptype=" + messageCharge.appType + "&serviceId=" + messageCharge.serviceId);
    messageCharge.runTask(new ChargeDescLoader(messageCharge));
  }

  // Fills the goods spinner from the loaded goods array.
  static void showGoods(UnicomCdmaMessageChargeActivity messageCharge)
  {
    messageCharge.loadingLayout.setVisibility(8);
    for (int i = 0; i < messageCharge.goodsArray.length(); i++)
    {
      JSONObject localJSONObject = messageCharge.goodsArray.optJSONObject(i);
      Goods localGoods = new Goods();
      localGoods.serviceId = localJSONObject.optString("ServiceId");
      localGoods.amount = localJSONObject.optInt("Amount");
      localGoods.display = localJSONObject.optString("Display");
      messageCharge.serviceIds.add(localGoods.serviceId);
      messageCharge.amounts.add(Integer.valueOf(localGoods.amount));
      messageCharge.displays.add(localGoods.display);
      messageCharge.goods.add(localGoods);
    }
    ArrayAdapter localArrayAdapter = new ArrayAdapter(messageCharge, 17367048, messageCharge.displays);
    messageCharge.goodsSpinner.setAdapter(localArrayAdapter);
    localArrayAdapter.setDropDownViewResource(17367049);
    messageCharge.goodsSpinner.setSelection(0);
    messageCharge.priceView.setText(Html.fromHtml("充值书币: <font color='red'>" + messageCharge.amounts.get(0) + "</font>书币"));
  }

  public final void showAlert(String paramString1, String paramString2)
  {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
    localBuilder.setIcon(0);
    localBuilder.setTitle(paramString1);
    localBuilder.setMessage(paramString2);
    localBuilder.setPositiveButton("确认", new ChargeDialogListener(this));
    localBuilder.setNegativeButton("取消", null);
    localBuilder.show();
  }

  // Sends the charge message directly, reporting sent and delivered states by broadcast.
  public final void sendSms()
  {
    if (((TelephonyManager)getSystemService("phone")).getPhoneType() == 0)
    {
      Toast.makeText(this, "该设备不能发送短信", 0).show();
    }
    else
    {
      this.loadingLayout.setVisibility(0);
      SmsManager localSmsManager = SmsManager.getDefault();
      List localList = localSmsManager.divideMessage(this.messageBody);
      Intent localIntent1 = new Intent("SENT_SMS_ACTION");
      localIntent1.putExtra("to", this.phoneNumber);
      PendingIntent localPendingIntent1 = PendingIntent.getBroadcast(this, 0, localIntent1, 134217728);
      Intent localIntent2 = new Intent("DELIVERED_SMS_ACTION");
      localIntent2.putExtra("to", this.phoneNumber);
      PendingIntent localPendingIntent2 = PendingIntent.getBroadcast(this, 1, localIntent2, 134217728);
      Iterator localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        String str = (String)localIterator.next();
        localSmsManager.sendTextMessage(this.phoneNumber, null, str, localPendingIntent1, localPendingIntent2);
      }
    }
  }

  // Opens the system messaging app with the charge message filled in.
  public final void openSmsApp()
  {
    this.loadingLayout.setVisibility(8);
    Uri localUri = Uri.parse("smsto:" + this.phoneNumber);
    Intent localIntent = new Intent("android.intent.action.SENDTO", localUri);
    localIntent.setFlags(268435456);
    localIntent.putExtra("sms_body", this.messageBody);
    startActivityForResult(localIntent, 0);
  }

  BroadcastReceiver smsReceiver = new SmsResultReceiver(this);

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    try
    {
      unregisterReceiver(this.smsReceiver);
      return;
    }
    catch (Exception localException)
    {
      return;
    }
  }
}
