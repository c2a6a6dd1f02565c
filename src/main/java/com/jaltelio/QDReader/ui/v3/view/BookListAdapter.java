/*
 * Binds each JSON object in the host ChannelBookListView's bookArray to an inflated book row. It
 * fills name, author, latest chapter, update time, cover, word count and unit-sale lines from
 * whichever keys the object has. The host supplies the data, inflater, activity, cover loader and
 * click listener, and this adapter only reads them. Rows are recycled through a holder kept in the
 * view tag, so every bind first resets visibility and later checks then override earlier ones,
 * which makes the order of the blocks in getView matter. The HD setting is read once and fixes
 * cover and text sizes for every row inflated afterwards.
 */
package com.jaltelio.QDReader.ui.v3.view;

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
    /**
     * Reads the setting only once, so a later change takes effect only in a new adapter. An absent
     * setting defaults to "0", which counts as off; only "1" turns it on.
     */
    public BookListAdapter(ChannelBookListView host)
    {
        this.host = host;
        noImageMode = SettingAccess.getSetting(host.activity.getContext(), "SettingHD", "0").equalsIgnoreCase("1");
    }

    @Override
    public final int getCount()
    {
        // A null bookArray counts as an empty list.
        return host.bookArray != null ? host.bookArray.length() : 0;
    }

    @Override
    public final Object getItem(int position)
    {
        // Returns null for every position; each row instead passes its position through the
        // add-book button's tag.
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        RecommendPanelViews recommendPanelviews;
        try
        {
            // A missing or non-object entry makes getJSONObject throw, and that lands in the catch
            // below.
            JSONObject itemJSON = host.bookArray.getJSONObject(position);
            if(itemJSON == null)
                return null;
            // Views and the holder are built only when no recycled row is offered; a recycled row
            // gets its holder back from the tag.
            if(convertView == null)
            {
                convertView = host.layoutInflater.inflate(R.layout.bookstore_booklist_item, null);
                recommendPanelviews = new RecommendPanelViews();
                recommendPanelviews.coverImage = (ImageView)convertView.findViewById(R.id.bookstore_booklist_item_cover);
                recommendPanelviews.nameText = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_name);
                recommendPanelviews.authorText = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_author);
                recommendPanelviews.chapterText = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_chapter);
                recommendPanelviews.timeText = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_time);
                recommendPanelviews.extraText = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_extra);
                recommendPanelviews.indexText = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_index);
                recommendPanelviews.wordCountText = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_wordcount);
                recommendPanelviews.unitCountText = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_unitCount);
                recommendPanelviews.unitSaleCountText = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_unitSaleCount);
                recommendPanelviews.addBookImage = (ImageView)convertView.findViewById(R.id.add_book);
                recommendPanelviews.lastLayout = (LinearLayout)convertView.findViewById(R.id.last_layout);
                recommendPanelviews.huiImage = (ImageView)convertView.findViewById(R.id.hui);
                int coverWidth;
                int coverHeight;
                // Larger cover and text sizes when the HD setting is on
                if(noImageMode)
                {
                    coverWidth = host.activity.dp(120F);
                    coverHeight = host.activity.dp(150F);
                    recommendPanelviews.nameText.setTextSize(20F);
                    recommendPanelviews.authorText.setTextSize(18F);
                    recommendPanelviews.chapterText.setTextSize(16F);
                    recommendPanelviews.unitCountText.setTextSize(16F);
                    recommendPanelviews.unitSaleCountText.setTextSize(16F);
                } else
                {
                    coverWidth = host.activity.dp(48F);
                    coverHeight = host.activity.dp(60F);
                }
                // The cover size is fixed once per inflated row, so a recycled row keeps the size
                // chosen when it was built. With the setting off the cover is 48 by 60 dp,
                // converted by host.activity.dp.
                recommendPanelviews.coverImage.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(coverWidth, coverHeight));
                convertView.setTag(recommendPanelviews);
            } else
            {
                recommendPanelviews = (RecommendPanelViews)convertView.getTag();
            }
            // A recycled row may still carry GONE from a previous book, so these three rows are
            // made visible before the key checks hide what this item lacks.
            recommendPanelviews.authorText.setVisibility(View.VISIBLE);
            recommendPanelviews.chapterText.setVisibility(View.VISIBLE);
            recommendPanelviews.timeText.setVisibility(View.VISIBLE);
            if(itemJSON.has("AuthorName"))
                recommendPanelviews.authorText.setText((new StringBuilder("作者: ")).append(itemJSON.getString("AuthorName")).toString());
            else
                recommendPanelviews.authorText.setVisibility(View.GONE);
            // A review count overwrites the author text set just above and hides chapter and time.
            // Nothing below makes those two visible again, so they stay hidden even where later
            // steps set their text.
            if(itemJSON.has("ReviewPostCnt"))
            {
                recommendPanelviews.authorText.setText((new StringBuilder("评论数：")).append(itemJSON.getString("ReviewPostCnt")).toString());
                recommendPanelviews.chapterText.setVisibility(View.GONE);
                recommendPanelviews.timeText.setVisibility(View.GONE);
            }
            // With neither key, only the author row is hidden and the name is not set. With both
            // keys and host.showCategory on, a category "Novel" gives "[Novel]" followed by the
            // book name passed through DateUtil.truncate with 8.
            if(!itemJSON.has("CategoryName") && !itemJSON.has("BookName"))
                recommendPanelviews.authorText.setVisibility(View.GONE);
            else
            if(itemJSON.has("CategoryName") && itemJSON.has("BookName") && host.showCategory)
                recommendPanelviews.nameText.setText((new StringBuilder("[")).append(itemJSON.getString("CategoryName")).append("]").append(DateUtil.truncate(itemJSON.getString("BookName"), 8)).toString());
            else
            if(itemJSON.has("BookName"))
                recommendPanelviews.nameText.setText(DateUtil.truncate(itemJSON.getString("BookName"), 8));
            // Either update id is enough to enter. A missing LastUpdateChapterID stays 0, and
            // optInt also gives 0 for a missing VIP id.
            if(itemJSON.has("LastUpdateChapterID") || itemJSON.has("LastVipUpdateChapterId"))
            {
                int lastChapterId = 0;
                if(itemJSON.has("LastUpdateChapterID"))
                    lastChapterId = itemJSON.getInt("LastUpdateChapterID");
                int vipChapterId = itemJSON.optInt("LastVipUpdateChapterId");
                // A Description wins over both chapter names. Its text "null" counts as absent, so
                // it falls through to the id comparison.
                if(itemJSON.has("Description") && !itemJSON.optString("Description").equals("null"))
                    recommendPanelviews.chapterText.setText(itemJSON.getString("Description"));
                else
                if(lastChapterId > vipChapterId)
                {
                    recommendPanelviews.chapterText.setText((new StringBuilder("最新：")).append(itemJSON.getString("LastUpdateChapterName")).toString());
                    long lastUpdateTime = itemJSON.getLong("LastChapterUpdateTime");
                    // An empty relative time clears the text rather than leaving a recycled row's
                    // old value.
                    if(DateUtil.relativeTime(lastUpdateTime).length() > 0)
                        recommendPanelviews.timeText.setText((new StringBuilder("  连载中  ")).append(DateUtil.relativeTime(lastUpdateTime)).append("更新").toString());
                    else
                        recommendPanelviews.timeText.setText("");
                } else
                {
                    recommendPanelviews.chapterText.setText((new StringBuilder("最新：")).append(itemJSON.getString("LastVipUpdateChapterName")).toString());
                    long lastVipUpdateTime = itemJSON.getLong("LastVipChapterUpdateTime");
                    if(DateUtil.relativeTime(lastVipUpdateTime).length() > 0)
                        recommendPanelviews.timeText.setText((new StringBuilder("  连载中  ")).append(DateUtil.relativeTime(lastVipUpdateTime)).append("更新").toString());
                    else
                        recommendPanelviews.timeText.setText("");
                }
            } else
            {
                recommendPanelviews.chapterText.setVisibility(View.GONE);
                recommendPanelviews.timeText.setVisibility(View.GONE);
            }
            // host.noImageSetting, not this adapter's field, picks the placeholder. Otherwise the
            // cover is requested by BookId, and a missing BookId throws.
            if(host.noImageSetting)
                recommendPanelviews.coverImage.setImageResource(R.drawable.defaultcover);
            else
                host.dataLoader.loadCover(itemJSON.getInt("BookId"), recommendPanelviews.coverImage);
            // The bottom layout shows when either extra info or a word count exists; each child
            // inside it is then toggled on its own.
            if(itemJSON.has("ExtraName") || itemJSON.has("WordsCount"))
                recommendPanelviews.lastLayout.setVisibility(View.VISIBLE);
            else
                recommendPanelviews.lastLayout.setVisibility(View.GONE);
            // ExtraName and ExtraValue are joined with no separator, and a missing ExtraValue
            // throws. The index row stays hidden in both branches.
            if(itemJSON.has("ExtraName"))
            {
                recommendPanelviews.extraText.setVisibility(View.VISIBLE);
                recommendPanelviews.indexText.setVisibility(View.GONE);
                recommendPanelviews.indexText.setText(String.valueOf(position + 1));
                recommendPanelviews.extraText.setText((new StringBuilder(String.valueOf(itemJSON.getString("ExtraName")))).append(itemJSON.getString("ExtraValue")).toString());
            } else
            {
                recommendPanelviews.extraText.setVisibility(View.GONE);
                recommendPanelviews.indexText.setVisibility(View.GONE);
            }
            if(itemJSON.has("WordsCount"))
            {
                int j = itemJSON.getInt("WordsCount");
                // A zero or negative count hides the row, so 0 is treated the same as a missing
                // key.
                if(j > 0)
                {
                    recommendPanelviews.wordCountText.setVisibility(View.VISIBLE);
                    recommendPanelviews.wordCountText.setText(DateUtil.formatCount(j));
                } else
                {
                    recommendPanelviews.wordCountText.setVisibility(View.GONE);
                }
            } else
            {
                recommendPanelviews.wordCountText.setVisibility(View.GONE);
            }
            // Runs after the chapter block, so a unit-buy or unit-lease flag of 1 replaces any
            // description or latest-chapter text with the red notice. optInt reads missing flags
            // as 0.
            if(itemJSON.optInt("EnableBookUnitBuy") == 1 || itemJSON.optInt("EnableBookUnitLease") == 1)
            {
                recommendPanelviews.chapterText.setText(Html.fromHtml("<font color='#b53322'>可分册租赁、分册购买</font>"));
                recommendPanelviews.huiImage.setVisibility(View.VISIBLE);
            } else
            {
                recommendPanelviews.huiImage.setVisibility(View.GONE);
            }
            // A non-zero sale count takes this line ahead of SubCategoryName. A count of 0 falls
            // through to the subcategory, and then to hiding the line.
            if(itemJSON.has("UnitBuyCount") && itemJSON.getInt("UnitBuyCount") != 0)
            {
                recommendPanelviews.unitSaleCountText.setVisibility(View.VISIBLE);
                recommendPanelviews.unitSaleCountText.setText((new StringBuilder("已销售")).append(itemJSON.getString("UnitBuyCount")).append("本").toString());
            } else
            if(itemJSON.has("SubCategoryName"))
            {
                recommendPanelviews.unitSaleCountText.setVisibility(View.VISIBLE);
                recommendPanelviews.unitSaleCountText.setText(itemJSON.getString("SubCategoryName"));
            } else
            {
                recommendPanelviews.unitSaleCountText.setVisibility(View.GONE);
            }
            // The volume total needs both a UnitCount key and a non-zero UnitBuyCount, so with
            // UnitBuyCount 0 or absent it stays hidden.
            if(itemJSON.has("UnitCount") && itemJSON.optInt("UnitBuyCount") != 0)
            {
                recommendPanelviews.unitCountText.setVisibility(View.VISIBLE);
                recommendPanelviews.unitCountText.setText((new StringBuilder("共")).append(itemJSON.getString("UnitCount")).append("册").toString());
            } else
            {
                recommendPanelviews.unitCountText.setVisibility(View.GONE);
            }
            // Background and padding (10 dp left, 5 dp top and bottom, none right) are applied
            // again on every bind.
            convertView.setBackgroundResource(R.drawable.listitembg);
            convertView.setPadding(host.activity.dp(10F), host.activity.dp(5F), 0, host.activity.dp(5F));
            // The shared host.itemClickListener receives this button, whose tag holds the current
            // position. The tag is rewritten on each bind because a recycled button may have
            // served another row.
            recommendPanelviews.addBookImage.setTag(Integer.valueOf(position));
            recommendPanelviews.addBookImage.setOnClickListener(host.itemClickListener);
            return convertView;
        }
        catch(Exception e)
        {
            // Any failure, including a missing required key, returns the row as filled so far. If
            // it fails before inflation, this is the incoming convertView, which may be null.
            e.printStackTrace();
            return convertView;
        }
    }

    /**
     * Owner of the data and helpers this adapter reads; it is never replaced.
     */
    final ChannelBookListView host;
    /**
     * Set only in the constructor; it chooses cover and text sizes for newly inflated rows.
     */
    boolean noImageMode;
}
