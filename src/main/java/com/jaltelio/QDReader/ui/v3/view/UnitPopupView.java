/*
 * Builds a semi-transparent popup panel for BuyActivity from the unit_pop_view layout. Its rent,
 * unit and buy sections, book title text and checkbox are public fields for the activity to fill
 * and wire. The context must be a BuyActivity, because it is cast.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BuyActivity;
import com.jaltelio.QDReader_C151460.R;

public final class UnitPopupView extends LinearLayout
{
  public LinearLayout buyContainer;
  public TextView bookNameView;
  public LinearLayout contentView;
  public CheckBox checker;
  LinearLayout.LayoutParams layoutParams;
  BuyActivity activity;
  LayoutInflater inflater;
  public LinearLayout rentContainer;
  public LinearLayout unitContainer;

  public UnitPopupView(Context context)
  {
    super(context);
    this.activity = ((BuyActivity)context);
    this.inflater = LayoutInflater.from(this.activity);
    this.contentView = ((LinearLayout)this.inflater.inflate(R.layout.unit_pop_view, null));
    this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // The inflated layout must be attached before the lookups below, because findViewById searches
    // this view's children.
    addView(this.contentView, this.layoutParams);
    // An alpha of 200 out of 255 keeps the background mostly opaque.
    this.contentView.getBackground().setAlpha(200);
    this.rentContainer = ((LinearLayout)findViewById(R.id.pop_rent));
    this.unitContainer = ((LinearLayout)findViewById(R.id.pop_unit));
    this.buyContainer = ((LinearLayout)findViewById(R.id.pop_buy));
    this.bookNameView = ((TextView)findViewById(R.id.book_name));
    this.checker = ((CheckBox)findViewById(R.id.pop_checker));
  }
}
