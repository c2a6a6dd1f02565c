/*
 * Feeds a list view with one row per JSON book entry held by the owning BookStore_BookList,
 * reading its books array, inflater, activity, flags and click listener directly. getView builds
 * each row once and keeps its child views in a ViewHolder tag, so recycled rows skip the lookups.
 * Each call then rebinds the row by showing, hiding or filling fields depending on which keys the
 * book object has. Any exception while binding is printed and the row is returned as far as it
 * got.
 */
package com.jaltelio.QDReader.ui.view;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.support.DateUtil;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONObject;

public final class BookListAdapter extends BaseAdapter
{
  final BookStore_BookList bookList;
  /**
   * Read once in the constructor from the "SettingHD" setting ("1" in any case means on), so
   * changing the setting only takes effect when a new adapter is built.
   */
  boolean highDefinition;

  public BookListAdapter(BookStore_BookList bookList)
  {
    this.bookList = bookList;
    this.highDefinition = SettingAccess.getSetting(bookList.activity.getContext(), "SettingHD", "0").equalsIgnoreCase("1");
  }

  public final int getCount()
  {
    if (this.bookList.books != null)
      return this.bookList.books.length();
    return 0;
  }

  /**
   * Rows are bound straight from the JSON array by position, so neither an item object nor a
   * stable id is supplied.
   */
  public final Object getItem(int position)
  {
    return null;
  }

  public final long getItemId(int position)
  {
    return 0L;
  }

  public final View getView(int position, View v, ViewGroup parent)
  {
    View rowView;
    JSONObject book;
    ViewHolder holder;
    try
    {
      // org.json throws rather than returning null when the entry is missing or not an object, so
      // that case ends up in the catch below.
      book = this.bookList.books.getJSONObject(position);
      if (book == null)
      {
        return null;
      }
      if (v == null)
      {
        v = bookList.inflater.inflate(R.layout.bookstore_booklist_item, null);
        holder = new ViewHolder();
        holder.badgeImage = (ImageView)v.findViewById(R.id.bookstore_booklist_item_cover);
        holder.dateText = (TextView)v.findViewById(R.id.bookstore_booklist_item_name);
        holder.descriptionText = (TextView)v.findViewById(R.id.bookstore_booklist_item_author);
        holder.titleText = (TextView)v.findViewById(R.id.bookstore_booklist_item_chapter);
        holder.countText = (TextView)v.findViewById(R.id.bookstore_booklist_item_time);
        holder.authorText = (TextView)v.findViewById(R.id.bookstore_booklist_item_extra);
        holder.ratingText = (TextView)v.findViewById(R.id.bookstore_booklist_item_index);
        holder.subtitleText = (TextView)v.findViewById(R.id.bookstore_booklist_item_wordcount);
        holder.statusText = ((TextView)v.findViewById(R.id.bookstore_booklist_item_unitCount));
        holder.unitSaleText = ((TextView)v.findViewById(R.id.bookstore_booklist_item_unitSaleCount));
        holder.addBookImage = ((ImageView)v.findViewById(R.id.add_book));
        holder.container = ((LinearLayout)v.findViewById(R.id.last_layout));
        holder.coverImage = ((ImageView)v.findViewById(R.id.hui));
        int coverWidth;
        int coverHeight;
        // Sizes and text sizes are set only when a row is first created; a recycled row keeps what
        // it got here, so the HD choice must not vary between rows.
        if (this.highDefinition)
        {
          coverWidth = this.bookList.activity.dp(120.0F);
          coverHeight = this.bookList.activity.dp(150.0F);
          holder.dateText.setTextSize(20.0F);
          holder.descriptionText.setTextSize(18.0F);
          holder.titleText.setTextSize(16.0F);
          holder.statusText.setTextSize(16.0F);
          holder.unitSaleText.setTextSize(16.0F);
        }
        else
        {
          // For example, the standard cover is 48x60 dp against 120x150 dp in HD, both converted
          // to pixels by the activity's dp helper.
          coverWidth = this.bookList.activity.dp(48.0F);
          coverHeight = this.bookList.activity.dp(60.0F);
        }
        holder.badgeImage.setLayoutParams(new RelativeLayout.LayoutParams(coverWidth, coverHeight));
        v.setTag(holder);
        rowView = v;
      }

      else
      {
        holder = (ViewHolder)v.getTag();
        rowView = v;
      }
    }
    catch (Exception e0)
    {
      e0.printStackTrace();
      // Returns whatever view was passed in, which is null when a new row failed to build.
      return v;
    }

    try
    {
        // Visibility is reset first because a recycled row may have had these views hidden by a
        // previous book.
        holder.descriptionText.setVisibility(View.VISIBLE);
        holder.titleText.setVisibility(View.VISIBLE);
        holder.countText.setVisibility(View.VISIBLE);
        if (book.has("AuthorName"))
        {
          holder.descriptionText.setText("作者: " + book.getString("AuthorName"));
        }
        else
        {
          holder.descriptionText.setVisibility(View.GONE);
        }

        // A review count replaces the author text and hides the chapter and update lines; nothing
        // later makes them visible again for this row.
        if ((book.has("ReviewPostCnt")))
        {
          holder.descriptionText.setText("评论数：" + book.getString("ReviewPostCnt"));
          holder.titleText.setVisibility(View.GONE);
          holder.countText.setVisibility(View.GONE);
        }
        if ((book.has("CategoryName")) || (book.has("BookName")))
        {
          // The "[category]" prefix is added only when the list allows refresh and both keys are
          // present; otherwise just the book name is shown.
          if ((book.has("CategoryName")) && (book.has("BookName")) && (this.bookList.allowRefresh))
          {
            holder.dateText.setText("[" + book.getString("CategoryName") + "]" + DateUtil.truncate(
            book.getString("BookName"), 8));
          }
          else
          {
            if (book.has("BookName"))
            {
              holder.dateText.setText(DateUtil.truncate(book.getString("BookName"), 8));
            }
          }
        }
        else {
          holder.descriptionText.setVisibility(View.GONE);
        }

        int lastChapterId = 0;

        int lastVipChapterId;
        // If only LastVipUpdateChapterId exists, lastChapterId stays 0, so the VIP branch is taken
        // unless the VIP id is negative.
        if ((book.has("LastUpdateChapterID")) || (book.has("LastVipUpdateChapterId")))
        {
          if (book.has("LastUpdateChapterID"))
          {
            lastChapterId = book.getInt("LastUpdateChapterID");
          }
          // A missing LastVipUpdateChapterId counts as 0.
          lastVipChapterId = book.optInt("LastVipUpdateChapterId");

          // optString turns a JSON null into the text "null", so that value is treated as no
          // description.
          if ((book.has("Description")) && (!book.optString("Description").equals("null")))
          {
            holder.titleText.setText(book.getString("Description"));
          }
          else if (lastChapterId > lastVipChapterId)
          {
            holder.titleText.setText("最新：" + book.getString("LastUpdateChapterName"));
            long updateTime = book.getLong("LastChapterUpdateTime");
            // An empty relative time leaves the update line blank instead of showing the label
            // around nothing.
            if (DateUtil.relativeTime(updateTime).length() > 0)
            {
              holder.countText.setText("  连载中  " + DateUtil.relativeTime(updateTime) + "更新");
            }
            else {
              holder.countText.setText("");
            }
          }
          else
          {
            holder.titleText.setText("最新：" + book.getString("LastVipUpdateChapterName"));
            long updateTime = book.getLong("LastVipChapterUpdateTime");
            if (DateUtil.relativeTime(updateTime).length() > 0)
            {
              holder.countText.setText("  连载中  " + DateUtil.relativeTime(updateTime) + "更新");
            }
            else {
              holder.countText.setText("");
            }
          }
        } else {
          holder.titleText.setVisibility(View.GONE);
          holder.countText.setVisibility(View.GONE);
        }
        // In no-image mode the default cover is set; otherwise the data manager loads the cover
        // for BookId into the same view.
        if (this.bookList.noImageMode)
        {
          holder.badgeImage.setImageResource(R.drawable.defaultcover);
        }
        else {
          BookStore_BookList.getDataManager(this.bookList).loadCover(book.getInt("BookId"), holder.badgeImage);
        }

        if ((book.has("ExtraName")) || (book.has("WordsCount")))
        {
          holder.container.setVisibility(View.VISIBLE);
        }
        else {
          holder.container.setVisibility(View.GONE);
        }

        if ((book.has("ExtraName")))
        {
          holder.authorText.setVisibility(View.VISIBLE);
          holder.ratingText.setVisibility(View.GONE);
          // The rank text is filled with the 1-based position but stays hidden in both branches.
          holder.ratingText.setText(String.valueOf(position + 1));

          // getString throws if ExtraValue is absent, which skips every later binding step for
          // this row.
          holder.authorText.setText(book.getString("ExtraName") + book.getString("ExtraValue"));
        }
        else {
          holder.authorText.setVisibility(View.GONE);
          holder.ratingText.setVisibility(View.GONE);

        }
        if ((book.has("WordsCount")))
        {
          int word = book.getInt("WordsCount");
          // A zero or negative word count hides the field rather than showing a count.
          if (word > 0)
          {
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.subtitleText.setText(DateUtil.formatCount(word));
          }
          else
          {
            holder.subtitleText.setVisibility(View.GONE);
          }
        }
        else {
          holder.subtitleText.setVisibility(View.GONE);
        }

        // This overwrites the chapter or description text set above with a red notice, and shows
        // the marker image.
        if ((book.optInt("EnableBookUnitBuy") == 1) || (book.optInt("EnableBookUnitLease") == 1))
        {
          holder.titleText.setText(Html.fromHtml("<font color='#b53322'>可分册租赁、分册购买</font>"));
          holder.coverImage.setVisibility(View.VISIBLE);
        }
        else {
          holder.coverImage.setVisibility(View.GONE);
        }
        // A nonzero sold count takes priority over the sub-category name for this field.
        if ((book.has("UnitBuyCount")) && (book.getInt("UnitBuyCount") != 0))
        {
          holder.unitSaleText.setVisibility(View.VISIBLE);
          holder.unitSaleText.setText("已销售" + book.getString("UnitBuyCount") + "本");
        }
        else if (book.has("SubCategoryName"))
        {
          holder.unitSaleText.setVisibility(View.VISIBLE);
          holder.unitSaleText.setText(book.getString("SubCategoryName"));
        }
        else {
          holder.unitSaleText.setVisibility(View.GONE);
        }
        // optInt gives 0 when UnitBuyCount is missing, so the volume count is shown only for books
        // with sales.
        if ((book.has("UnitCount")) && (book.optInt("UnitBuyCount") != 0))
        {
          holder.statusText.setVisibility(View.VISIBLE);
          holder.statusText.setText("共" + book.getString("UnitCount") + "册");
        }
        else {
          holder.statusText.setVisibility(View.GONE);
        }
        // Background and padding are reapplied on every bind, so they are the same for new and
        // recycled rows.
        rowView.setBackgroundResource(R.drawable.listitembg);
        rowView.setPadding(this.bookList.activity.dp(10.0F), this.bookList.activity.dp(5.0F), 0, this.bookList.activity.dp(5.0F));

        // The position is stored as the button's tag so the shared footer listener can tell which
        // row was tapped.
        holder.addBookImage.setTag(Integer.valueOf(position));
        holder.addBookImage.setOnClickListener(this.bookList.footerClickListener);
    }
    catch (Exception e)
    {
      // A failure here returns the row partly bound, with fields from the previous book still
      // showing where binding stopped.
      e.printStackTrace();
    }
    return rowView;
  }
}
