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

/**
 * Adapter over the owner's JSON array of books. Each row is filled from one JSON object, and
 * fields are shown only for keys that object has.
 */
final class BookListAdapter2 extends BaseAdapter {
  final SearchBookView_BookStore_BookList owner;
  boolean hdMode;
  
  public BookListAdapter2(SearchBookView_BookStore_BookList paramSearchBookView_BookStore_BookList) {
    owner = paramSearchBookView_BookStore_BookList;
    // HD mode is read once here, so a change to "SettingHD" only affects adapters created later.
    // Only "1", in any case, turns it on.
    hdMode = SettingAccess.getSetting(owner.activity.getDataAccess(), "SettingHD", "0").equalsIgnoreCase("1");
  }
  
  /**
   * With no books loaded the list is empty instead of failing.
   */
  public final int getCount() {
    if (owner.books != null)
      return owner.books.length();
    return 0;
  }
  
  public final Object getItem(int paramInt) {
    return null;
  }
  
  public final long getItemId(int paramInt) {
    return 0L;
  }
  
  /**
   * Binds the book at this position. Any JSON error is printed and the incoming view, which may be
   * null, is returned unchanged.
   */
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    try {
      JSONObject localJSONObject = owner.books.getJSONObject(paramInt);
      if (localJSONObject != null) {
        BookRowHolder localBookListViewHolder1;
        // Sizes are set only when a row is first inflated. Recycled rows keep them, which stays
        // consistent because hdMode never changes after construction.
        if (paramView == null) {
          paramView = owner.inflater.inflate(R.layout.bookstore_booklist_item, null);
          localBookListViewHolder1 = new BookRowHolder((byte)0);
          localBookListViewHolder1.cover = ((ImageView)paramView.findViewById(R.id.bookstore_booklist_item_cover));
          localBookListViewHolder1.name = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_name));
          localBookListViewHolder1.author = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_author));
          localBookListViewHolder1.chapter = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_chapter));
          localBookListViewHolder1.time = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_time));
          localBookListViewHolder1.extra = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_extra));
          localBookListViewHolder1.index = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_index));
          localBookListViewHolder1.wordCount = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_wordcount));
          localBookListViewHolder1.unitCount = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_unitCount));
          localBookListViewHolder1.unitSaleCount = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_unitSaleCount));
          localBookListViewHolder1.addBook = ((ImageView)paramView.findViewById(R.id.add_book));
          localBookListViewHolder1.lastLayout = ((LinearLayout)paramView.findViewById(R.id.last_layout));
          localBookListViewHolder1.huiIcon = ((ImageView)paramView.findViewById(R.id.hui));
          if (hdMode) {
            // HD covers are 120x150 dp and normal ones 48x60 dp, both a 4:5 width to height ratio.
            int i = owner.activity.dpToPx(120.0f);
            int j = owner.activity.dpToPx(150.0f);
            localBookListViewHolder1.cover.setLayoutParams(new RelativeLayout.LayoutParams(i, j));
            localBookListViewHolder1.name.setTextSize(20.0f);
            localBookListViewHolder1.author.setTextSize(18.0f);
            localBookListViewHolder1.chapter.setTextSize(16.0f);
            localBookListViewHolder1.unitCount.setTextSize(16.0f);
            localBookListViewHolder1.unitSaleCount.setTextSize(16.0f);
          } else {
            int i = owner.activity.dpToPx(48.0f);
            int j = owner.activity.dpToPx(60.0f);
            localBookListViewHolder1.cover.setLayoutParams(new RelativeLayout.LayoutParams(i, j));
            localBookListViewHolder1.name.setTextSize(17.0f);
            localBookListViewHolder1.author.setTextSize(14.0f);
            localBookListViewHolder1.chapter.setTextSize(12.0f);
            localBookListViewHolder1.unitCount.setTextSize(12.0f);
            localBookListViewHolder1.unitSaleCount.setTextSize(12.0f);
          }
          // The holder is kept on the view so recycled rows skip the findViewById lookups.
          paramView.setTag(localBookListViewHolder1);
        } else {
          localBookListViewHolder1 = (BookRowHolder)paramView.getTag();
        } 
        if (localJSONObject.has("AuthorName")) {
          localBookListViewHolder1.author.setText("作者: " + localJSONObject.getString("AuthorName"));
          localBookListViewHolder1.author.setVisibility(0);
        } else {
          localBookListViewHolder1.author.setVisibility(8);
        } 
        // A review count replaces the author text set just above and hides the chapter and time
        // lines.
        if (localJSONObject.has("ReviewPostCnt")) {
          localBookListViewHolder1.author.setText("评论数：" + localJSONObject.getString("ReviewPostCnt"));
          localBookListViewHolder1.chapter.setVisibility(8);
          localBookListViewHolder1.time.setVisibility(8);
        } else {
          localBookListViewHolder1.chapter.setVisibility(0);
          localBookListViewHolder1.time.setVisibility(0);
        } 
        if (localJSONObject.has("CategoryName") || localJSONObject.has("BookName")) {
          // With both keys the name reads "[category]" followed by the book name passed through
          // DateUtil.truncate with a limit of 8.
          if (localJSONObject.has("CategoryName") && localJSONObject.has("BookName")) {
            String str = "[" + localJSONObject.getString("CategoryName") + "]";
            localBookListViewHolder1.name.setText(str + DateUtil.truncate(localJSONObject.getString("BookName"), 8));
          } else if (localJSONObject.has("BookName")) {
            localBookListViewHolder1.name.setText(DateUtil.truncate(localJSONObject.getString("BookName"), 8));
          } 
        } else {
          localBookListViewHolder1.author.setVisibility(8);
        } 
        // Description fills the chapter line first. The branches below may replace it.
        localBookListViewHolder1.chapter.setText(localJSONObject.optString("Description"));
        if (localJSONObject.has("LastUpdateChapterID") || localJSONObject.has("LastVipUpdateChapterId")) {
          // Stays 0 when only the VIP id exists, so the VIP chapter is shown unless the free id is
          // strictly greater.
          int i = 0;
          if (localJSONObject.has("LastUpdateChapterID"))
            i = localJSONObject.getInt("LastUpdateChapterID"); 
          int j = localJSONObject.optInt("LastVipUpdateChapterId");
          // Without a usable description, show whichever chapter (free or VIP) was updated last
          if (!localJSONObject.has("Description") || localJSONObject.optString("Description").equals("null")) {
            // On equal ids the VIP chapter and its time are shown.
            if (i > j) {
              localBookListViewHolder1.chapter.setText("最新：" + localJSONObject.getString("LastUpdateChapterName"));
              long l = localJSONObject.getLong("LastChapterUpdateTime");
              String timeText = DateUtil.relativeTime(l);
              // An empty formatted time clears the text, so a recycled row does not keep another
              // book's time.
              if (timeText.length() > 0) {
                localBookListViewHolder1.time.setText("  连载中  " + timeText + "更新");
              } else {
                localBookListViewHolder1.time.setText("");
              } 
            } else {
              localBookListViewHolder1.chapter.setText("最新：" + localJSONObject.getString("LastVipUpdateChapterName"));
              long l = localJSONObject.getLong("LastVipChapterUpdateTime");
              String timeText = DateUtil.relativeTime(l);
              if (timeText.length() > 0) {
                localBookListViewHolder1.time.setText("  连载中  " + timeText + "更新");
              } else {
                localBookListViewHolder1.time.setText("");
              } 
            } 
          }else{
        	  localBookListViewHolder1.chapter.setText(localJSONObject.getString("Description"));
          } 
        } 
        // noCover puts the bundled default image on every row instead of loading covers by BookId.
        if (owner.noCover) {
          localBookListViewHolder1.cover.setImageResource(R.drawable.defaultcover);
        } else {
          SearchBookView_BookStore_BookList.getCoverLoader(owner).loadCover(localJSONObject.getInt("BookId"), localBookListViewHolder1.cover);
        } 
        // The bottom layout is shown when either the extra text or the word count can fill it.
        if (localJSONObject.has("ExtraName") || localJSONObject.has("WordsCount")) {
          localBookListViewHolder1.lastLayout.setVisibility(0);
        } else {
          localBookListViewHolder1.lastLayout.setVisibility(8);
        } 
        if (localJSONObject.has("ExtraName")) {
          localBookListViewHolder1.extra.setVisibility(0);
          // index is hidden in both branches. Its text is the 1-based position, so row 0 gets "1".
          localBookListViewHolder1.index.setVisibility(8);
          localBookListViewHolder1.extra.setText(new StringBuilder(String.valueOf(localJSONObject.getString("ExtraName"))).append(localJSONObject.getString("ExtraValue")).toString());
          localBookListViewHolder1.index.setText(String.valueOf(paramInt + 1));
        } else {
          localBookListViewHolder1.extra.setVisibility(8);
          localBookListViewHolder1.index.setVisibility(8);
        }
        if (localJSONObject.has("WordsCount")) {
          int i = localJSONObject.getInt("WordsCount");
          // Zero or negative word counts hide the field.
          if (i > 0) {
            localBookListViewHolder1.wordCount.setVisibility(0);
            localBookListViewHolder1.wordCount.setText(DateUtil.formatCount(i));
          } else {
            localBookListViewHolder1.wordCount.setVisibility(8);
          } 
        } else {
          localBookListViewHolder1.wordCount.setVisibility(8);
        } 
        // optInt gives 0 for a missing key, so absent flags count as off. Either flag replaces all
        // chapter text set above with the red notice and shows the hui icon.
        if (localJSONObject.optInt("EnableBookUnitBuy") == 1 || localJSONObject.optInt("EnableBookUnitLease") == 1) {
          localBookListViewHolder1.chapter.setText(Html.fromHtml("<font color='#b53322'>可分册租赁、分册购买</font>"));
          localBookListViewHolder1.huiIcon.setVisibility(0);
        } else {
          localBookListViewHolder1.huiIcon.setVisibility(8);
        } 
        if (localJSONObject.has("UnitBuyCount")) {
          localBookListViewHolder1.unitSaleCount.setVisibility(0);
          localBookListViewHolder1.unitSaleCount.setText("已销售" + localJSONObject.getString("UnitBuyCount") + "本");
        } else {
          localBookListViewHolder1.unitSaleCount.setVisibility(8);
        } 
        if (localJSONObject.has("UnitCount")) {
          localBookListViewHolder1.unitCount.setVisibility(0);
          localBookListViewHolder1.unitCount.setText("共" + localJSONObject.getString("UnitCount") + "册");
        } else {
          localBookListViewHolder1.unitCount.setVisibility(8);
        } 
        paramView.setBackgroundResource(R.drawable.listitembg);
        // Padding is 10 dp left, 5 dp top and bottom, and none on the right. It is set on every
        // bind.
        paramView.setPadding(owner.activity.dpToPx(10.0f), owner.activity.dpToPx(5.0f), 0, owner.activity.dpToPx(5.0f));
        // The add button carries the row position so the owner's shared click listener can tell
        // which book was tapped.
        localBookListViewHolder1.addBook.setTag(Integer.valueOf(paramInt));
        localBookListViewHolder1.addBook.setOnClickListener(owner.clickListener);
        return paramView;
      } 
      return null;
    } catch (Exception exception1) {
      exception1.printStackTrace();
    } 
    return paramView;
  }
}
