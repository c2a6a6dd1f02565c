/*
 * Handles taps on the bookstore title menu: the read-history item opens MainGroupActivity with two
 * extras, the charge item opens ChargeMainActivity, and each then dismisses the menu and logs a
 * tracking event tagged with the app's current page name.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.ChargeMainActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader_C151460.R;

final class BookStoreTitleClickListener
  implements View.OnClickListener
{
  final BookStoreTitleView titleView;
  
  BookStoreTitleClickListener(BookStoreTitleView titleView)
  {
    this.titleView = titleView;
  }
  
  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.read_history: 
    {
      Intent intent = new Intent(this.titleView.activity, MainGroupActivity.class);
      intent.putExtra("MainScreen", 0);
      intent.putExtra("CategoryId", -100);
      this.titleView.activity.startActivity(intent);
      this.titleView.dismissMenu();
      // Only the fourth argument differs between the two events: readHistory here, chargeMain in
      // the charge case.
      this.titleView.activity.trackEvent("bookstoreTitle", "", "", "readHistory", "", this.titleView.activity.app.pageName);
      break;
    }
    case R.id.goto_charge: 
    {
      Intent intent = new Intent(this.titleView.activity, ChargeMainActivity.class);
      this.titleView.activity.startActivity(intent);
      this.titleView.dismissMenu();
      this.titleView.activity.trackEvent("bookstoreTitle", "", "", "chargeMain", "", this.titleView.activity.app.pageName);
      break;
    }
    // Any other view id is ignored.
    default: 
      break;
    }
  }
}
