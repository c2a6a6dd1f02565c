/*
 * Turns the owning BuyChapterPanel's chapters JSON array into list rows, one row per element, and
 * reuses inflated rows through a ChapterItemViewHolder kept in the view tag. Each row shows the
 * chapter name, a price that the panel's price mode can hide, a struck-through normal price when
 * it differs from the charged price, an author-pricing label and a checkbox.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltelio.QDReader_C151460.R;

import org.json.JSONObject;

final class ChapterListAdapter extends BaseAdapter {
    final BuyChapterPanel owner;

    public ChapterListAdapter(BuyChapterPanel panel) {
        this.owner = panel;
    }

    /**
     * chapters must be non-null whenever the list asks for the count.
     */
    public final int getCount() {
        return this.owner.chapters.length();
    }

    public final Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    public final View getView(int position, View view, ViewGroup viewgroup) {
        JSONObject object;
        try {
            object = this.owner.chapters.getJSONObject(position);
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        if (object != null) {
            ChapterItemViewHolder holder;
            // Only a freshly inflated view gets a new holder; a recycled view already carries one
            // in its tag, which the next step reads back.
            if (view == null) {
                view = this.owner.layoutInflater.inflate(R.layout.buychapter_item, null);
                holder = new ChapterItemViewHolder((byte) 0);
                holder.nameText = (TextView) view.findViewById(R.id.txtChapterName);
                holder.selectBox = (CheckBox) view.findViewById(R.id.cbxBatchSelect);
                holder.priceText = (TextView) view.findViewById(R.id.txtChapterPrice);
                holder.typeText = (TextView) view.findViewById(R.id.price_type);
                holder.normalPriceText = (TextView) view.findViewById(R.id.normalPrice);
                view.setTag(holder);
            }
            holder = (ChapterItemViewHolder) view.getTag();
            holder.nameText.setText(object.optString("ChapterName"));
            // Price mode 1 hides the charged price; any other mode shows it.
            if (BuyChapterPanel.getPriceMode(this.owner) == 1) {
                holder.priceText.setVisibility(View.GONE);
            } else {
                holder.priceText.setVisibility(View.VISIBLE);
            }
            // Example: NormalPrice 10 and Price 8 show a struck-through 10点 beside 8点; equal
            // prices hide the normal-price view. Missing keys read as 0.
            if (((float) object.optInt("NormalPrice")) != object.optInt("Price", 0)) {
                holder.normalPriceText.setVisibility(View.VISIBLE);
                SpannableString ss = new SpannableString(new StringBuilder(String.valueOf(object.optInt("NormalPrice", 0))).append("点").toString());
                ss.setSpan(new StrikethroughSpan(), 0, ss.length(), 33);
                holder.normalPriceText.setText(ss);
                SpannableString ss2 = new SpannableString(new StringBuilder(String.valueOf(object.optInt("Price", 0))).append("点").toString());
                // The color span covers only the digits, so the trailing suffix keeps its default
                // color.
                ss2.setSpan(new ForegroundColorSpan(-65536), 0, new StringBuilder(String.valueOf(object.optInt("Price", 0))).toString().length(), 33);
                holder.priceText.setText(ss2);
            } else {
                holder.normalPriceText.setVisibility(View.GONE);
                holder.priceText.setText(new StringBuilder(String.valueOf(object.optInt("Price", 0))).append("点").toString());
            }
            if (object.optInt("AddPrice", 0) == 1) {
                holder.typeText.setVisibility(View.VISIBLE);
                holder.typeText.setText("作者自主定价");
            } else {
                holder.typeText.setVisibility(View.GONE);
            }

            CheckBox checkBox = holder.selectBox;
            // The box is checked when the chapter id matches the activity's selectedChapterId or
            // when IsChecked is 1. Both branches set the state so that a recycled row never keeps
            // its old check.
            if ((object.optInt("ChapterId", 0) == this.owner.activity.selectedChapterId)
                    | (object.optInt("IsChecked", 0) == 1)) {

                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
        return view;
    }
}
