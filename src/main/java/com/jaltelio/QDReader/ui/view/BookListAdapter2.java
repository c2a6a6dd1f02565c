/*
 * Renders each JSON book in the owner's books array as a recycled list row. The adapter reads the
 * owner's books, inflater, activity, noCover flag, cover loader and click listener. The owner must
 * set books before rows are requested. The HD setting is read once in the constructor and fixes
 * cover and text sizes for every row inflated after that. getView caches row widgets in a holder
 * stored in the view's tag, shows or hides each widget by whether its JSON key is present, and on
 * any exception prints it and returns convertView as it stands.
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

final class BookListAdapter2 extends BaseAdapter {
  final SearchBookView_BookStore_BookList owner;
  /**
   * True when the stored SettingHD value equals "1", ignoring case; a missing setting falls back
   * to "0", so false. Since it is read only at construction, changing the setting does not affect
   * an adapter that already exists.
   */
  boolean hdMode;
  
  public BookListAdapter2(SearchBookView_BookStore_BookList bookListView) {
    owner = bookListView;
    hdMode = SettingAccess.getSetting(owner.activity.getDataAccess(), "SettingHD", "0").equalsIgnoreCase("1");
  }
  
  public final int getCount() {
    // A null books array yields zero rows, so the list stays empty until the owner assigns data.
    if (owner.books != null)
      return owner.books.length();
    return 0;
  }
  
  /**
   * Rows carry no item object or id; the row's position is exposed through the add-book button's
   * tag instead.
   */
  public final Object getItem(int position) {
    return null;
  }
  
  public final long getItemId(int position) {
    return 0L;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent) {
    try {
      // getJSONObject throws for an out-of-range position or a non-object entry; the catch at the
      // bottom handles this.
      JSONObject book = owner.books.getJSONObject(position);
      if (book != null) {
        BookRowHolder holder;
        if (convertView == null) {
          convertView = owner.inflater.inflate(R.layout.bookstore_booklist_item, null);
          holder = new BookRowHolder((byte)0);
          holder.cover = ((ImageView)convertView.findViewById(R.id.bookstore_booklist_item_cover));
          holder.name = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_name));
          holder.author = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_author));
          holder.chapter = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_chapter));
          holder.time = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_time));
          holder.extra = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_extra));
          holder.index = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_index));
          holder.wordCount = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_wordcount));
          holder.unitCount = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_unitCount));
          holder.unitSaleCount = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_unitSaleCount));
          holder.addBook = ((ImageView)convertView.findViewById(R.id.add_book));
          holder.lastLayout = ((LinearLayout)convertView.findViewById(R.id.last_layout));
          holder.huiIcon = ((ImageView)convertView.findViewById(R.id.hui));
          // Sizes are applied only when a row is first inflated, and recycled rows keep them. The
          // floats passed to setTextSize are in sp.
          if (hdMode) {
            int width = owner.activity.dpToPx(120.0f);
            int height = owner.activity.dpToPx(150.0f);
            // New RelativeLayout params replace those from the layout file, so the cover's parent
            // has to be a RelativeLayout.
            holder.cover.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            holder.name.setTextSize(20.0f);
            holder.author.setTextSize(18.0f);
            holder.chapter.setTextSize(16.0f);
            holder.unitCount.setTextSize(16.0f);
            holder.unitSaleCount.setTextSize(16.0f);
          } else {
            int width = owner.activity.dpToPx(48.0f);
            int height = owner.activity.dpToPx(60.0f);
            holder.cover.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            holder.name.setTextSize(17.0f);
            holder.author.setTextSize(14.0f);
            holder.chapter.setTextSize(12.0f);
            holder.unitCount.setTextSize(12.0f);
            holder.unitSaleCount.setTextSize(12.0f);
          }
          convertView.setTag(holder);
        } else {
          // A recycled row still shows the previous book's values, which is why the branches below
          // hide a widget whenever its key is missing.
          holder = (BookRowHolder)convertView.getTag();
        } 
        if (book.has("AuthorName")) {
          holder.author.setText("作者: " + book.getString("AuthorName"));
          holder.author.setVisibility(View.VISIBLE);
        } else {
          holder.author.setVisibility(View.GONE);
        } 
        // The review count reuses the author view and overwrites the author text set just above.
        if (book.has("ReviewPostCnt")) {
          holder.author.setText("评论数：" + book.getString("ReviewPostCnt"));
          holder.chapter.setVisibility(View.GONE);
          holder.time.setVisibility(View.GONE);
        } else {
          holder.chapter.setVisibility(View.VISIBLE);
          holder.time.setVisibility(View.VISIBLE);
        } 
        if (book.has("CategoryName") || book.has("BookName")) {
          // With both keys the name reads "[category]" followed by the book name passed through
          // DateUtil.truncate with a limit of 8.
          if (book.has("CategoryName") && book.has("BookName")) {
            String category = "[" + book.getString("CategoryName") + "]";
            holder.name.setText(category + DateUtil.truncate(book.getString("BookName"), 8));
          } else if (book.has("BookName")) {
            holder.name.setText(DateUtil.truncate(book.getString("BookName"), 8));
          } 
        } else {
          holder.author.setVisibility(View.GONE);
        } 
        // optString gives "" for a missing key. Later steps may replace this text with a chapter
        // name, the description or the unit-sale notice.
        holder.chapter.setText(book.optString("Description"));
        if (book.has("LastUpdateChapterID") || book.has("LastVipUpdateChapterId")) {
          // A missing LastUpdateChapterID counts as 0, and optInt also gives 0 for a missing VIP
          // id.
          int lastChapterId = 0;
          if (book.has("LastUpdateChapterID"))
            lastChapterId = book.getInt("LastUpdateChapterID"); 
          int lastVipChapterId = book.optInt("LastVipUpdateChapterId");
          // Without a usable description, show whichever chapter (free or VIP) was updated last
          if (!book.has("Description") || book.optString("Description").equals("null")) {
            // Ties go to the VIP branch. For example, ids 500 and 480 show the free chapter, while
            // 480 and 480 show the VIP chapter. If the chosen name or time key is missing,
            // getString or getLong throws.
            if (lastChapterId > lastVipChapterId) {
              holder.chapter.setText("最新：" + book.getString("LastUpdateChapterName"));
              long updateTime = book.getLong("LastChapterUpdateTime");
              String timeText = DateUtil.relativeTime(updateTime);
              // An empty relative-time string clears the time text, so a recycled row never keeps
              // another book's time.
              if (timeText.length() > 0) {
                holder.time.setText("  连载中  " + timeText + "更新");
              } else {
                holder.time.setText("");
              } 
            } else {
              holder.chapter.setText("最新：" + book.getString("LastVipUpdateChapterName"));
              long updateTime = book.getLong("LastVipChapterUpdateTime");
              String timeText = DateUtil.relativeTime(updateTime);
              if (timeText.length() > 0) {
                holder.time.setText("  连载中  " + timeText + "更新");
              } else {
                holder.time.setText("");
              } 
            } 
          }else{
        	  holder.chapter.setText(book.getString("Description"));
          } 
        } 
        // With covers off, a fixed drawable is shown. Otherwise the loader fetches the cover by
        // BookId, and getInt throws when BookId is missing.
        if (owner.noCover) {
          holder.cover.setImageResource(R.drawable.defaultcover);
        } else {
          SearchBookView_BookStore_BookList.getCoverLoader(owner).loadCover(book.getInt("BookId"), holder.cover);
        } 
        // lastLayout wraps the extra and word-count views, so it is shown when at least one of
        // them can have content.
        if (book.has("ExtraName") || book.has("WordsCount")) {
          holder.lastLayout.setVisibility(View.VISIBLE);
        } else {
          holder.lastLayout.setVisibility(View.GONE);
        } 
        if (book.has("ExtraName")) {
          holder.extra.setVisibility(View.VISIBLE);
          // The index number is written, but the view stays hidden in both branches.
          holder.index.setVisibility(View.GONE);
          holder.extra.setText(new StringBuilder(String.valueOf(book.getString("ExtraName"))).append(book.getString("ExtraValue")).toString());
          holder.index.setText(String.valueOf(position + 1));
        } else {
          holder.extra.setVisibility(View.GONE);
          holder.index.setVisibility(View.GONE);
        }
        if (book.has("WordsCount")) {
          int words = book.getInt("WordsCount");
          // A word count of zero or less hides the view, the same as a missing key.
          if (words > 0) {
            holder.wordCount.setVisibility(View.VISIBLE);
            holder.wordCount.setText(DateUtil.formatCount(words));
          } else {
            holder.wordCount.setVisibility(View.GONE);
          } 
        } else {
          holder.wordCount.setVisibility(View.GONE);
        } 
        // This step must come after the chapter logic because it replaces whatever chapter text
        // was set with the red unit buy or lease notice.
        if (book.optInt("EnableBookUnitBuy") == 1 || book.optInt("EnableBookUnitLease") == 1) {
          holder.chapter.setText(Html.fromHtml("<font color='#b53322'>可分册租赁、分册购买</font>"));
          holder.huiIcon.setVisibility(View.VISIBLE);
        } else {
          holder.huiIcon.setVisibility(View.GONE);
        } 
        if (book.has("UnitBuyCount")) {
          holder.unitSaleCount.setVisibility(View.VISIBLE);
          holder.unitSaleCount.setText("已销售" + book.getString("UnitBuyCount") + "本");
        } else {
          holder.unitSaleCount.setVisibility(View.GONE);
        } 
        if (book.has("UnitCount")) {
          holder.unitCount.setVisibility(View.VISIBLE);
          holder.unitCount.setText("共" + book.getString("UnitCount") + "册");
        } else {
          holder.unitCount.setVisibility(View.GONE);
        } 
        convertView.setBackgroundResource(R.drawable.listitembg);
        // Padding is 10dp on the left and 5dp on top and bottom, and it is set again on every
        // bind.
        convertView.setPadding(owner.activity.dpToPx(10.0f), owner.activity.dpToPx(5.0f), 0, owner.activity.dpToPx(5.0f));
        // The shared click listener tells rows apart only by this position tag. It is reset on
        // every bind because a recycled view moves to new positions.
        holder.addBook.setTag(Integer.valueOf(position));
        holder.addBook.setOnClickListener(owner.clickListener);
        return convertView;
      } 
      return null;
    } catch (Exception e) {
      e.printStackTrace();
    } 
    return convertView;
  }
}
