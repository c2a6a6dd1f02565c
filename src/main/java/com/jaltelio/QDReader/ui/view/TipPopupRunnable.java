/*
 * Shows a one-line tip popup anchored below the host's balance text. First it saves the given
 * amount, with "money" removed, as a setting. Nothing runs once the host activity is finishing.
 * The host's loadingPopup is reused when present and created on first use.
 */
package com.jaltelio.QDReader.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader_C151460.R;

final class TipPopupRunnable implements Runnable
{
  final UserCenterView host;
  private final String moneyAmount;

  TipPopupRunnable(UserCenterView host, String moneyAmount)
  {
    this.host = host;
    this.moneyAmount = moneyAmount;
  }

  @Override
  public final void run()
  {
    if (!this.host.activity.isFinishing())
    {
      SettingAccess.putSetting(this.host.activity.getDataAccess(), "SettingForNewMission", this.moneyAmount.replace("money", ""));
      TextView tipText = (TextView)LayoutInflater.from(this.host.activity).inflate(R.layout.task_new_textview_info, null);
      tipText.setText("点此查看获赠起点币的有效期");
      if (this.host.loadingPopup == null)
        this.host.loadingPopup = new PopupWindow(tipText, -2, -2);
      this.host.loadingPopup.setContentView(tipText);
      this.host.loadingPopup.setFocusable(false);
      this.host.loadingPopup.setOutsideTouchable(true);
      // Color 0 is fully transparent, so only the tip view itself is visible.
      ColorDrawable background = new ColorDrawable(0);
      this.host.loadingPopup.setBackgroundDrawable(background);
      this.host.loadingPopup.update();
      this.host.loadingPopup.showAsDropDown(this.host.balanceText);
    }
  }
}
