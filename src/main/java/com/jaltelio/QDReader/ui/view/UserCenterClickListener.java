/*
 * Handles clicks on the user-center panel by comparing the clicked view's id against a chain of
 * ids, each branch starting an activity, opening a dialog or changing panel state. The panel's
 * fields are shared with the panel's own methods: logType is set before a log is opened and
 * currentPage before switchTab, so those calls see the new value. Several branches also send a
 * tracking event tagged with the current user id. The read-card branch builds an input dialog
 * whose buttons get listeners made with this object.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.json.JSONObject;

import com.jaltelio.QDReader.sign.CalendarActivity;
import com.jaltelio.QDReader.ui.BuyBagActivity;
import com.jaltelio.QDReader.ui.ChargeMainActivity;
import com.jaltelio.QDReader.ui.ExtendBagActivity;
import com.jaltelio.QDReader.ui.GroupActivity.UserCenterActivity;
import com.jaltelio.QDReader.ui.widget.CustomActiveCodeMgrDialog;
import com.jaltelio.QDReader_C151460.R;

public final class UserCenterClickListener implements
		android.view.View.OnClickListener {

	public UserCenterClickListener(UserCenterView panel) {
		this.panel = panel;
	}

	/**
	 * Gives code that holds only this listener, such as the dialog button listeners created below,
	 * a way to reach the panel.
	 */
	static UserCenterView getPanel(UserCenterClickListener listener) {
		return listener.panel;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.bookstore_usercenter_charge) {
			Intent intent = new Intent(panel.activity, ChargeMainActivity.class);
			intent.putExtra("Source", "UserCenter");
			panel.activity.startActivity(intent);
		} else if (view.getId() == R.id.bookstore_usercenter_img || view.getId() == R.id.usercenter_img_layout) {
			UserCenterView.showEditUserDialog(panel);
		} else if (view.getId() == R.id.bookstore_usercenter_logout) {
			panel.activity.startLoginFlow();
		} else if (view.getId() == R.id.upgrade) {
			panel.showDialogPopup();
			panel.activity.trackEvent("GetUserCenter", "upgrade", "", "", "", String.valueOf(panel.activity.app.getUid()));
		} else if (view.getId() == R.id.bookstore_usercenter_chargelog || view.getId() == R.id.bookstore_usercenter_balance_relativie) {
			// 0 selects the charge log and 1 the consume log; the value must be set before the
			// open call.
			panel.logType = 0;
			panel.openChargeLog();
			panel.activity.trackEvent("GetUserCenter", "", "", "", "GetChargeList", String.valueOf(panel.activity.app.getUid()));
		} else if (view.getId() == R.id.bookstore_usercenter_history) {
			panel.logType = 1;
			panel.openConsumeLog();
			panel.activity.trackEvent("GetUserCenter", "", "", "", "GetConsumeLog", String.valueOf(panel.activity.app.getUid()));
		} else if (view.getId() == R.id.bookstore_usercenter_myticket_layout
				|| view.getId() == R.id.bookstore_usercenter_myticket) {
			// Toggles the ticket section and swaps the arrow to match, using the current
			// visibility as the state.
			if (panel.myTicketLayout.getVisibility() == View.GONE) {
				panel.myTicketLayout.setVisibility(View.VISIBLE);
				panel.myTicketArrow.setBackgroundDrawable(panel.activity
						.getResources().getDrawable(
								R.drawable.v3_book_review_up_arrow));
			} else {
				panel.myTicketLayout.setVisibility(View.GONE);
				panel.myTicketArrow.setBackgroundDrawable(panel.activity
						.getResources().getDrawable(
								R.drawable.v3_book_review_down_arrow));
			}
		} else if (view.getId() == R.id.read_card_layout) {
			TableLayout tableLayout = new TableLayout(panel.getContext());
			tableLayout.setStretchAllColumns(true);
			tableLayout.setPadding(10, 0, 10, 0);
			TableRow tableRow = new TableRow(panel.getContext());
			tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
			// The input field is stored on the panel rather than in a local, so it stays reachable
			// after this method returns and the dialog is still showing.
			UserCenterView.setEditText(panel, new EditText(panel.getContext()));
			UserCenterView.getEditText(panel).setHint("输入点卡的兑换码编号");
			tableRow.addView(UserCenterView.getEditText(panel));
			tableLayout.addView(tableRow, new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		
			AlertDialog.Builder dialog = new AlertDialog.Builder(panel.getContext());
			dialog.setTitle("点卡兑换码编号");
			dialog.setView(tableLayout);
			dialog.setPositiveButton("确定", new RenameConfirmListener(this));
			dialog.setNegativeButton("取消", new ActiveCodeCancelListener(this));
			// Not cancelable, so the dialog closes only through its two buttons.
			dialog.setCancelable(false);
			dialog.show();
		} else if (view.getId() == R.id.bookstore_usercenter_upgrade) {
			panel.showDialogPopup();
			panel.activity.trackEvent("GetUserCenter", "upgrade1", "", "", "", String.valueOf(panel.activity.app.getUid()));
		} else if (view.getId() == R.id.bookstore_gexingtuijian) {
			panel.currentPage = 0;
			UserCenterView.switchTab(panel, panel.currentPage);
		} else if (view.getId() == R.id.usercenter_read_history) {
			panel.currentPage = 1;
			UserCenterView.switchTab(panel, panel.currentPage);
		} else if (view.getId() == R.id.buy_bag_btn) {
			Button bt_title = (Button) view;
			// Logged-out users are sent to login before the button label is checked.
			if (!panel.activity.isLoggedIn()) {
				panel.activity.startLoginFlow();
				return;
			}
			
			// The action is chosen by the button's label text, so the label and these strings must
			// match exactly.
			if(bt_title.getText().equals("购买月租包")){
				Intent intent = new Intent(panel.activity, BuyBagActivity.class);
				panel.activity.startActivity(intent);
			}else if(bt_title.getText().equals("扩容月租包")){
				JSONObject center = panel.userCenterData.has("UserUnitBag") ? panel.userCenterData.optJSONObject("UserUnitBag") : null;
				long endTime = center.optLong("ExpiredTime");
				long now = System.currentTimeMillis();
				// Remaining time in milliseconds; the threshold below is 7 days, 604,800,000 ms.
				long sub = (endTime - now);
				
				String message = null; 
				if(sub <= 7*24*3600*1000L){
					// Integer division truncates, for example 3.5 days left (302,400,000 ms) gives
					// 3.
					long day = (sub)/(1000*3600*24);
					
					message = day + "";
				}
				// With more than 7 days left the extend screen opens directly; otherwise the user
				// is first asked to confirm.
				if(message == null){
					Intent intent = new Intent(panel.activity, ExtendBagActivity.class);
					panel.activity.startActivity(intent);
				}else{
					panel.showMessage("扩容后到期时间不变，您的包还有" + message + "天过期，是否继续扩容？");
				}
			}
			
		} else if (view.getId() == R.id.bookstore_usercenter_sign_layout) {
			// Without loaded user data the click only sends the tracking event below.
			if (panel.userCenterData != null) {
				if (!panel.userCenterData.has("NickName")) {
					Intent intent = new Intent(panel.activity, CalendarActivity.class);
					panel.activity.startActivity(intent);
				} else {
					// A fetch is started only when none is running; while refreshing, the calendar
					// opens instead.
					if (!panel.isRefreshing) {
						UserCenterView.fetchUserCenter(panel);
					} else {
						Intent intent = new Intent(panel.activity, CalendarActivity.class);
						panel.activity.startActivity(intent);
					}
				}
			}

			// Sent for every sign click, whichever branch ran above.
			panel.activity.trackEvent("GetUserCenter", "", "", "sign", "", String.valueOf(panel.activity.app.getUid()));
		}else if(view.getId() == R.id.btnRecommend){
			panel.userCenterView.doNothing();
		}else if(view.getId() == R.id.usercenter_setting_btn){
			panel.userCenterView.openMoreActivity();
		} else if (view.getId() == R.id.bookstore_usercenter_activecode) {
			Intent intent = new Intent(panel.activity,
					CustomActiveCodeMgrDialog.class);
			// Status 1 tells the activation-code dialog which mode to open in.
			intent.putExtra("DIALOG_STATUS", 1);
			panel.activity.startActivity(intent);
		}
	}

	final UserCenterView panel;
}
