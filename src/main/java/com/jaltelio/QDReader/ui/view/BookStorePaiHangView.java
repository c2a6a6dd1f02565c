/*
 * Builds the bookstore ranking screen: a pull-to-refresh list whose header shows Group1 rankings
 * as coloured cards and whose body lists Group2 entries two per row. loadData shows the loading
 * panel and starts a background loader. The loader's result reaches BookStorePaiHangHandler, which
 * fills group1Data, groupItems and group2Objects and then calls renderRankings to rebuild the
 * header and refresh the adapter. Taps on list cells end in openRankDetail, which opens the detail
 * activity.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BookStore_PaiHang_Activity;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are package-private so that the handler, loader, adapter and listeners in this package
 * read and write them directly.
 */
public final class BookStorePaiHangView extends LinearLayout implements com.jaltelio.QDReader.listener.BookListLoadListener {
    PaiHangAdapter listAdapter;
    com.jaltelio.QDReader.book.BookListRequest httpClient;
    /**
     * The Group1 array from the last response, which renderRankings draws into the header; it
     * stays null if the response has none.
     */
    JSONArray group1Data;
    /**
     * The per-group Data arrays from Group2. It is null until the first successful load, and that
     * null state is what lets loadData start a request.
     */
    public JSONArray groupItems = null;
    /**
     * The Group2 objects, index-aligned with groupItems; the adapter takes the group count and the
     * group titles from here.
     */
    JSONArray group2Objects = null;
    /**
     * loadData sets this just before the loader starts, and the loader reads it on the background
     * thread.
     */
    String requestUrl = null;
    /**
     * Created along with the view, so it posts to the looper of the thread that built the view.
     */
    Handler handler = new BookStorePaiHangHandler(this);
    BaseActivity activity;
    LayoutInflater inflater;
    LinearLayout contentView;
    LinearLayout loadingView;
    TextView loadingText;
    PullToRefreshListView listView;
    RankHeaderView headerView;
    /**
     * The context must be a BaseActivity, because it is cast at once and then used for the
     * inflater, the quote, background work and tracking. The loading panel starts visible, and the
     * header is attached before any data arrives.
     */
    public BookStorePaiHangView(Context context) {
        super(context);
        activity = (BaseActivity) context;
        inflater = LayoutInflater.from(activity);
        contentView = (LinearLayout) inflater.inflate(R.layout.bookstore_paihang_main_view, null);
        loadingView = (LinearLayout) contentView.findViewById(R.id.bookstore_loading);
        loadingView.setVisibility(View.VISIBLE);
        loadingText = (TextView) loadingView.findViewById(R.id.current_action);
        // Appends the activity's daily quote on a new line under the layout's loading text.
        loadingText.setText(loadingText.getText() + "\n" + activity.getDailyQuote());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(contentView, layoutParams);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.bookstore_paihang_main_view_list);

        if (headerView == null) {
            headerView = new RankHeaderView(activity);
        }
        listView.addHeaderView(headerView);
        listView.setOnRefreshListener(new PaiHangRefreshListener(this));
    }

	@Override
	public final void loadData() {
        // Once a successful response has set groupItems, later calls return without a new request,
        // including calls from pull-to-refresh.
        if (groupItems == null) {
            if (httpClient == null) {
                httpClient = new com.jaltelio.QDReader.book.BookListRequest(activity);
            }
            // Shows the loading panel in place of the list until the handler swaps them back.
            loadingView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // The app's site type id selects which ranking set the server returns.
            requestUrl = "https://api.bookstore.example/BookStoreAPIV2/GetTopBooksList.ashx?sId=" + activity.app.siteTypeId;
            activity.runInBackground(new PaiHangDataLoader(this));
        }
	}

    /**
     * Static, and called by the handler after it stores the response. Rebuilds the header cards
     * from group1Data, then makes sure the list has an adapter and tells the adapter that the data
     * changed.
     */
    static void renderRankings(BookStorePaiHangView paiHangView) {
        RankHeaderView headerView = paiHangView.headerView;
        headerView.groups = paiHangView.group1Data;
        if (headerView.groups != null && headerView.groups != null && headerView.groups.length() > 0) {
            // Old cards are cleared first, so repeated renders do not stack duplicate cards.
            headerView.container.removeAllViews();
            int id = 0;

            for (int i = 0; i < headerView.groups.length(); ++i) {
                // Ids start at 1 and go up by one per card, so each card's RelativeLayout gets a
                // distinct id.
                ++id;
                RelativeLayout ll = new RelativeLayout(headerView.activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = headerView.activity.dpToPx(10.0F);
                // Only the last card gets a bottom margin, so cards sit 10dp apart with 10dp above
                // the first card and 10dp below the last.
                if (i == headerView.groups.length() - 1) {
                    layoutParams.bottomMargin = headerView.activity.dpToPx(10.0F);
                }
                ll.setId(id);
                headerView.container.addView(ll, layoutParams);

                JSONObject group = headerView.groups.optJSONObject(i);
                group.optString("Name");

                LinearLayout listLayout = new LinearLayout(headerView.activity);
                listLayout.setBackgroundDrawable(headerView.getResources().getDrawable(R.drawable.bookstore_paihang_main_headerchild_bg));
                listLayout.setOrientation(LinearLayout.VERTICAL);
                RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rowLayoutParams.leftMargin = headerView.activity.dpToPx(20.0F);
                rowLayoutParams.rightMargin = headerView.activity.dpToPx(20.0F);
                rowLayoutParams.bottomMargin = headerView.activity.dpToPx(10.0F);
                // The 32dp top margin leaves room above the book panel for the title strip, which
                // is added to the same RelativeLayout later and sits at its top.
                rowLayoutParams.topMargin = headerView.activity.dpToPx(32.0F);
                ll.addView(listLayout, rowLayoutParams);

                JSONArray items = group.optJSONArray("Data");
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = headerView.activity.dpToPx(7.0F);
                params.bottomMargin = headerView.activity.dpToPx(7.0F);
                params.leftMargin = headerView.activity.dpToPx(5.0F);
                if (items != null && items.length() > 0) {
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject item = items.optJSONObject(j);
                        if (listLayout.getChildCount() == 0) {
                            LinearLayout ll_ = new LinearLayout(headerView.activity);
                            ll_.setOrientation(LinearLayout.HORIZONTAL);
                            listLayout.addView(ll_, params);
                        }

                        // Each row holds at most two books
                        if (((LinearLayout) listLayout.getChildAt(listLayout.getChildCount() - 1)).getChildCount() >= 2) {
                            LinearLayout ll_ = new LinearLayout(headerView.activity);
                            ll_.setOrientation(LinearLayout.HORIZONTAL);
                            listLayout.addView(ll_, params);
                        }

                        LinearLayout currentColorLinearLayout = (LinearLayout) listLayout.getChildAt(listLayout.getChildCount() - 1);
                        LinearLayout linearLayout = (LinearLayout) headerView.inflater.inflate(R.layout.bookstore_paihang_header_top_item, null);
                        TextView topIdTextView = (TextView) linearLayout.findViewById(R.id.top_id);
                        TextView nameTextView = (TextView) linearLayout.findViewById(R.id.book_name);
                        linearLayout.findViewById(R.id.horizontal_split_line);
                        // The first three books get gold, silver and copper badge backgrounds and
                        // indented text. From j=3 on, the badge shows the rank j+1 instead. Five
                        // books give rows of 1 and 2, then 3 and 4, then 5 alone.
                        if (j == 0) {
                            topIdTextView.setBackgroundDrawable(headerView.getResources().getDrawable(R.drawable.gold_icon));
                            nameTextView.setText("   " + item.optString("BookName") + "  " + item.optInt("Value"));
                        } else if (j == 1) {
                            topIdTextView.setBackgroundDrawable(headerView.getResources().getDrawable(R.drawable.sliver_icon));
                            nameTextView.setText("   " + item.optString("BookName") + "  " + item.optInt("Value"));
                        } else if (j == 2) {
                            topIdTextView.setBackgroundDrawable(headerView.getResources().getDrawable(R.drawable.copper_icon));
                            nameTextView.setText("   " + item.optString("BookName") + "  " + item.optInt("Value"));
                        } else {
                            topIdTextView.setText("  " + (j + 1) + "、");
                            nameTextView.setText(item.optString("BookName") + "  " + item.optInt("Value"));
                        }

                        LinearLayout.LayoutParams bookItemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Equal weight makes the two books of a row share its width.
                        bookItemLayoutParams.weight = 1;
                        currentColorLinearLayout.addView(linearLayout, bookItemLayoutParams);
                    }
                }

                RelativeLayout.LayoutParams groupTitleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout groupTitleLayout = new RelativeLayout(headerView.activity);
                ll.addView(groupTitleLayout, groupTitleLayoutParams);

                RelativeLayout headerGroupItemLayout = (RelativeLayout) headerView.inflater.inflate(R.layout.bookstore_paihang_main_head_group_item, null);
                // Card colours follow the card index: red, blue and green for the first three
                // cards, gray for all the rest.
                if (i == 0) {
                    headerGroupItemLayout.setBackgroundDrawable(headerView.getResources().getDrawable(R.drawable.red_top_bg));
                } else if (i == 1) {
                    headerGroupItemLayout.setBackgroundDrawable(headerView.getResources().getDrawable(R.drawable.blue_top_bg));
                } else if (i == 2) {
                    headerGroupItemLayout.setBackgroundDrawable(headerView.getResources().getDrawable(R.drawable.green_top_bg));
                } else {
                    headerGroupItemLayout.setBackgroundDrawable(headerView.getResources().getDrawable(R.drawable.gray_top_bg));
                }
                TextView titleTextView = (TextView) headerGroupItemLayout.findViewById(R.id.group_title);
                titleTextView.setText(group.optString("Name"));

                // The card keeps this group's TopId and Name in its tag, which is set before the
                // click listener is attached.
                RankItemTag groupTag = new RankItemTag(headerView, (byte) 0);
                groupTag.topId = group.optInt("TopId");
                groupTag.name = group.optString("Name");
                ll.setTag(groupTag);

                RelativeLayout.LayoutParams groupItemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                groupItemLayoutParams.leftMargin = headerView.activity.dpToPx(10.0F);
                groupItemLayoutParams.rightMargin = headerView.activity.dpToPx(10.0F);
                groupTitleLayout.addView(headerGroupItemLayout, groupItemLayoutParams);

                ll.setOnClickListener(new RankGroupClickListener(headerView));
            }
        }

        // The adapter is created on the first render only. Later renders reuse it and just signal
        // the change, since it reads the view's arrays live.
        if (paiHangView.listAdapter == null) {
            paiHangView.listAdapter = new PaiHangAdapter(paiHangView, (byte) 0);
            paiHangView.listView.setAdapter(paiHangView.listAdapter);
        }
        paiHangView.listAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing for a null item. Otherwise it logs a BookStorePaiHang event with the item's
     * name and the user id, then starts BookStore_PaiHang_Activity with the TopId and Name extras.
     */
    public final void openRankDetail(JSONObject item) {
        if (item != null) {
            Intent intent = new Intent(activity, BookStore_PaiHang_Activity.class);
            intent.putExtra("TopId", item.optInt("TopId"));
            intent.putExtra("Name", item.optString("Name"));
            activity.trackEvent("BookStorePaiHang", "", "", item.optString("Name"), "", String.valueOf(activity.app.getUid()));
            activity.startActivity(intent);
        }
    }
}
