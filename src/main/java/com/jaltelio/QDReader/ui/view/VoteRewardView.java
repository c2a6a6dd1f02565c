/*
 * Builds a ticket-voting panel as the header of a vote-history list and then fills it from the
 * interaction JSON. The constructor inflates both layouts and wires one shared click listener to
 * the option rows, edit, about and submit controls. It also sets the Sina and QQ icons from stored
 * third-party tokens, loads an ad and binds the history adapter. updateVoteInfo reads the JSON
 * section chosen by voteType, so setVoteType has to be called before it. loadVoteLog starts a
 * background fetch, VoteHandler2 stores the reply in dataList, and refreshAdapter rebinds the
 * list.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.book.VoteLogLoader;
import com.jaltelio.QDReader.model.ThirdPartyBinding;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are package-private so helper classes in this package can read and write them directly;
 * VoteHandler2, for example, replaces dataList after each successful load.
 */
public final class VoteRewardView extends InteractionBaseView {
    RelativeLayout rootView;
    ListView listView;
    LinearLayout headerView;
    TextView aboutText;
    TextView userNameText;
    TextView remainingTicketsText;
    TextView bookAuthorText;
    TextView bookNameText;
    TextView voteStatsText;
    TextView rankText;
    TextView editButton;
    EditText editText;
    TextView ticketNumText;
    AdView adView;
    ImageView dsImage1;
    ImageView dsImage2;
    ImageView dsImage3;
    LinearLayout layout1;
    LinearLayout layout2;
    LinearLayout layout3;
    LinearLayout ypLayout;
    TextView hasNoRightText;
    TextView submitButton;
    JSONObject ticketInfo; // 月票或粉红票信息
    /**
     * Controls how many option rows show: 1 shows one row, 2 shows two, 3 or more shows all three,
     * and below 1 hides them all.
     */
    int ticketAvailable; // 可用票数
    int voteType = 1; // 1 月票 ， 0 粉红票
    int userType; // 用户类型
    /**
     * Once this reaches 5 or more, updateVoteInfo disables the submit button.
     */
    int hadVoteCount; // 本月已投票数
    /**
     * Stays null until a reply with Result 0 supplies a Data array; loadVoteLog fetches only while
     * it is null.
     */
    JSONArray dataList; // 记录数据列表
    List items = new ArrayList();
    String logUrl; // 投票记录的url

    // 加载状态
    int loadState = 1;
    VoteHistoryAdapter adapter; // 投票记录列表适配器
    VoteLogLoader voteLogLoader; // 记录网络加载器
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so
     * handleMessage runs on that thread and may touch views.
     */
    Handler handler = new VoteHandler2(this);
    private TextView sinaButton;
    private TextView qqButton;
    /**
     * Each flag is 1 while its icon is shown bright and 0 otherwise; the reset helpers clear a
     * flag without changing its icon.
     */
    private int sinaSelected, qqSelected;
    
    /**
     * Package-level static accessors let other classes in this package reach the private buttons
     * and flags without widening their visibility.
     */
    static TextView getSinaButton(VoteRewardView voteRewardView) {
    	return voteRewardView.sinaButton;
    }

    static TextView getQqButton(VoteRewardView voteRewardView) {
    	return voteRewardView.qqButton;
    }

	public VoteRewardView(Context context, InteractionCallback interactionData) {
        super(context, interactionData);

        // Inflated without a parent, so the root's size comes from the layoutParams passed to
        // addView.
        rootView = (RelativeLayout) inflater.inflate(R.layout.interaction_ds,
                null);
        addView(rootView, layoutParams);

        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);	// 输入法管理器

        listView = (ListView) findViewById(R.id.dashang_list);
        // The vote controls are a separate layout added as the list header, so they scroll with
        // the history rows; their views are looked up on headerView, while the option rows and
        // submit button are found through this view's own hierarchy.
        headerView = (LinearLayout) inflater.inflate(R.layout.interaction_yp,
                null);		// 投票界面

        listView.addHeaderView(headerView);

        aboutText = (TextView) headerView.findViewById(R.id.about_yp); // 什么是投月票
        userNameText = (TextView) headerView.findViewById(R.id.yp_user_name); // 投票人
        remainingTicketsText = (TextView) headerView.findViewById(R.id.yp_count); // 用户持有的月票
        bookAuthorText = (TextView) headerView.findViewById(R.id.book_author);// 作者
        bookNameText = (TextView) headerView.findViewById(R.id.book_name);// 书名
        voteStatsText = (TextView) headerView.findViewById(R.id.ticket_count);// 月票数
        rankText = (TextView) headerView.findViewById(R.id.yp_paiming);// 月票排名
        editButton = (TextView) headerView.findViewById(R.id.yp_edit); // 输入按钮
        editText = (EditText) headerView.findViewById(R.id.yp_edittext);
        ticketNumText = (TextView) headerView.findViewById(R.id.yp_num); // 投票数量

        adView = (AdView) headerView.findViewById(R.id.yp_view_ad);

        dsImage1 = (ImageView) findViewById(R.id.image1);
        dsImage2 = (ImageView) findViewById(R.id.image2);
        dsImage3 = (ImageView) findViewById(R.id.image3);
        layout1 = (LinearLayout) findViewById(R.id.ds_layout1);
        layout2 = (LinearLayout) findViewById(R.id.ds_layout2);
        layout3 = (LinearLayout) findViewById(R.id.ds_layout3);
        ypLayout = (LinearLayout) findViewById(R.id.yp_layout);
        hasNoRightText = (TextView) findViewById(R.id.has_no_right);
        // 初始化已选中
        layout1.setEnabled(false);

        submitButton = (TextView) rootView.findViewById(R.id.ds_submit_btn);
        submitButton.setText("确认投票");

        // Row visibility follows ticketAvailable: 1 shows row 1, 2 shows rows 1 and 2, above 2
        // shows all three, and anything below 1 hides the whole vote block instead.
        // updateOptionRows repeats the row mapping later without touching ypLayout.
        if (ticketAvailable == 1) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
        } else if (ticketAvailable == 2) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.GONE);
        } else if (ticketAvailable > 2) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            ticketNumText.setText(ticketAvailable);
        } else { // 小于一票
            ypLayout.setVisibility(View.GONE);
        }

        // A single shared listener handles all six controls and is given the input method manager
        // obtained above.
        VoteClickListener listener = new VoteClickListener(this, inputMethodManager);
        layout1.setOnClickListener(listener);
        layout2.setOnClickListener(listener);
        layout3.setOnClickListener(listener);
        editButton.setOnClickListener(listener);
        aboutText.setOnClickListener(listener);
        submitButton.setOnClickListener(listener);

        sinaButton = (TextView) findViewById(R.id.sina);
        String sinaToken = null;
        long sinaExpireTime = 0;
        // A binding is looked up only for a user with a positive id; otherwise the token stays
        // null and the icon below is shown dark.
        if (sinaAccount.currentUser != null && sinaAccount.currentUser.userId > 0) {
            ThirdPartyBinding thirdPartyBinding = this.context.getDataAccess()
                    .getBinding(sinaAccount.currentUser.userId, "sina");
            sinaToken = thirdPartyBinding.token;
            sinaExpireTime = thirdPartyBinding.expireTime;
        }
        String qqToken = null;
        long qqExpireTime = 0;
        if (qqAccount.currentUser != null && qqAccount.currentUser.userId > 0) {
            ThirdPartyBinding thirdPartyBinding = this.context.getDataAccess()
                    .getBinding(qqAccount.currentUser.userId, "qq");
            qqToken = thirdPartyBinding.token;
            qqExpireTime = thirdPartyBinding.expireTime;
        }
        // The icon is bright only for a non-empty token whose expireTime, in milliseconds, is
        // still later than now; an expireTime equal to the current time counts as expired. The tag
        // mirrors the background drawable id, so the icon's state can be read back from the view.
        if (sinaToken == null || "".equals(sinaToken) || sinaExpireTime <= System.currentTimeMillis()) {
            sinaButton.setTag(R.drawable.sina_small_icon_dark);
            sinaButton.setBackgroundResource(R.drawable.sina_small_icon_dark);
            sinaSelected = 0;
        } else {
            sinaButton.setTag(R.drawable.sina_small_icon_bright);
            sinaButton.setBackgroundResource(R.drawable.sina_small_icon_bright);
            sinaSelected = 1;
        }

        qqButton = (TextView) findViewById(R.id.qq);
        // Same rule as for Sina, applied to the QQ binding.
        if (qqToken == null || "".equals(qqToken) || qqExpireTime <= System.currentTimeMillis()) {
            qqButton.setTag(R.drawable.tencent_small_icon_dark);
            qqButton.setBackgroundResource(R.drawable.tencent_small_icon_dark);
            qqSelected = 0;
        } else {
            qqButton.setTag(R.drawable.tencent_small_icon_bright);
            qqButton.setBackgroundResource(R.drawable.tencent_small_icon_bright);
            qqSelected = 1;
        }
        sinaButton.setOnClickListener(new SinaClickListener2(this));
        qqButton.setOnClickListener(new QqClickListener2(this));

        // The slot is set and the ad loaded only when the layout actually contains the ad view.
        if (adView != null) {
            adView.setSlot("yp");
            adView.load();
        }

        // The adapter is set after addHeaderView, the order that older ListView versions require
        // for a header to appear.
        bindAdapter();
    }

	static void resetSinaSelected(VoteRewardView voteRewardView) {
		voteRewardView.sinaSelected = 0;
	}
	
	static int getSinaSelected(VoteRewardView voteRewardView) {
		return voteRewardView.sinaSelected;
	}
	
	static void resetQqSelected(VoteRewardView voteRewardView) {
		voteRewardView.qqSelected = 0;
	}
	
	static int getQqSelected (VoteRewardView voteRewardView) {
		return voteRewardView.qqSelected;
	}
	
    /**
     * Must run before updateVoteInfo; only 1 and 0 produce an update there, and any other value
     * leaves the panel unchanged.
     */
    public final void setVoteType(int type) {
        voteType = type;
    }

    private void updateOptionRows() {
        // Example: with ticketAvailable 2, rows 1 and 2 show and row 3 is hidden; with 0 or a
        // negative count, all three are hidden.
        layout1.setVisibility(ticketAvailable >= 1 ? View.VISIBLE : View.GONE);
        layout2.setVisibility(ticketAvailable >= 2 ? View.VISIBLE : View.GONE);
        layout3.setVisibility(ticketAvailable > 2 ? View.VISIBLE : View.GONE);
    }

    /***
     * 投票框，相关控件
     */
    public final void updateVoteInfo() {

        // 根据投票类型获取Json对象
        if (voteType == 1) {
            // Any missing key throws JSONException, which is only logged; views updated before the
            // throw keep their new values, and the rest keep their old ones.
            try {
                // Month tickets come from the YuePiao object, while UserType is read from the top
                // level of the same JSON.
                ticketInfo = interactionData.getJson().getJSONObject("YuePiao");
                userType = interactionData.getJson().getInt("UserType");
                ticketAvailable = ticketInfo.getInt("ticketAvailable");
                hadVoteCount = ticketInfo.getInt("hadVoteCount");
                updateOptionRows();
                String userTypeInfo = "互动信息用户类型userType===" + userType;
                // Branch order sets priority: no voting right (userType 0 or 3) beats having no
                // tickets, which beats the monthly cap of 5. Example: userType 2, ticketAvailable
                // 4 and hadVoteCount 5 keep the vote block visible but disable the button. The
                // first branch leaves the button's colour, background and clickability as they
                // were.
                if (userType == 0 || userType == 3) { // 无投票权
                    ypLayout.setVisibility(View.GONE);
                    hasNoRightText.setVisibility(View.VISIBLE);
                    submitButton.setText("如何获得月票投票权?");
                } else if (ticketAvailable <= 0) {
                    ypLayout.setVisibility(View.GONE);
                    hasNoRightText.setVisibility(View.GONE);
                    submitButton.setText("月票没了,不能投了");
                    submitButton.setTextColor(0xff333333);
                    submitButton
                            .setBackgroundResource(R.drawable.v3_bookstore_showbook_read);
                    submitButton.setClickable(false);
                } else if (hadVoteCount >= 5) {
                    ypLayout.setVisibility(View.VISIBLE);
                    hasNoRightText.setVisibility(View.GONE);
                    submitButton.setText("本月已投5张,下月再投吧");
                    submitButton.setTextColor(0xff333333);
                    submitButton
                            .setBackgroundResource(R.drawable.v3_bookstore_showbook_read);
                    submitButton.setClickable(false);
                } else {
                    // Only this branch restores white text, the buy background and clickability
                    // after an earlier call has disabled the button.
                    ypLayout.setVisibility(View.VISIBLE);
                    submitButton.setText("确认投票");
                    submitButton.setTextColor(0xffffffff);
                    hasNoRightText.setVisibility(View.GONE);
                    submitButton.setClickable(true);
                    submitButton.setBackgroundResource(R.drawable.v3_bookstore_showbook_unit_buy);
                }

                // The rank is wrapped in HTML markup; because it is later joined to the book name
                // by string concatenation, only its plain text reaches bookNameText.
                Spanned rankTag = Html.fromHtml("月票榜第: <font color='#333333'>"
                        + ticketInfo.getInt("Rank") + "</font> 名");
                // 用户持有月票
                remainingTicketsText.setText("剩余月票:" + ticketAvailable + "张");
                userNameText.setText(interactionData.getJson().optString(
                        "NickName"));
                bookAuthorText.setText("作者: "
                        + interactionData.getJson().optString("AuthorName") + "    "
                        + interactionData.getJson().optString("BookStatus"));
                bookNameText.setText(interactionData.getJson().optString(
                        "BookName") + rankTag);
                voteStatsText.setText("本月:" + ticketInfo.getInt("MonthCount")
                        + "票" + "      今天:" + ticketInfo.getInt("TodayCount") + "票");
                // 与前一名相差
                if (ticketInfo.getString("Differ") != null
                        && !"null".equals(ticketInfo.getString("Differ"))) {
                    rankText.setText(ticketInfo.getString("Differ"));
                } else {
                    rankText.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (voteType == 0) {
            try {
                // Pink tickets come from the FenHongPiao object and go through the same checks in
                // the same order as above; here the book name is shown without a rank.
                ticketInfo = interactionData.getJson().getJSONObject("FenHongPiao");
                userType = interactionData.getJson().getInt("UserType");
                ticketAvailable = ticketInfo.getInt("ticketAvailable");
                hadVoteCount = ticketInfo.getInt("hadVoteCount");
                updateOptionRows();
                if (userType == 0 || userType == 3) { // 无投票权
                    ypLayout.setVisibility(View.GONE);
                    hasNoRightText.setVisibility(View.VISIBLE);
                    submitButton.setText("如何获得月票投票权?");
                } else if (ticketAvailable <= 0) {
                    ypLayout.setVisibility(View.GONE);
                    hasNoRightText.setVisibility(View.GONE);
                    submitButton.setText("月票没了,不能投了");
                    submitButton.setTextColor(0xff333333);
                    submitButton
                            .setBackgroundResource(R.drawable.v3_bookstore_showbook_read);
                    submitButton.setClickable(false);
                } else if (hadVoteCount >= 5) {
                    ypLayout.setVisibility(View.VISIBLE);
                    hasNoRightText.setVisibility(View.GONE);
                    submitButton.setText("本月已投5张,下月再投吧");
                    submitButton.setTextColor(0xff333333);
                    submitButton
                            .setBackgroundResource(R.drawable.v3_bookstore_showbook_read);
                    submitButton.setClickable(false);
                } else {
                    ypLayout.setVisibility(View.VISIBLE);
                    submitButton.setText("确认投票");
                    hasNoRightText.setVisibility(View.GONE);
                    submitButton.setClickable(true);
                    submitButton.setTextColor(0xffffffff);
                    submitButton
                            .setBackgroundResource(R.drawable.v3_bookstore_showbook_unit_buy);
                }
                ticketAvailable = ticketInfo.getInt("ticketAvailable");
                remainingTicketsText.setText("剩余粉红票:" + ticketAvailable + "张");
                userNameText.setText(interactionData.getJson().optString(
                        "NickName"));
                bookAuthorText.setText("作者: "
                        + interactionData.getJson().optString("AuthorName") + "    "
                        + interactionData.getJson().optString("BookStatus"));
                bookNameText.setText(interactionData.getJson().optString(
                        "BookName"));
                voteStatsText.setText("本月:" + ticketInfo.getInt("MonthCount")
                        + "票" + "      今天:" + ticketInfo.getInt("TodayCount") + "票");
                // 与前一名相差
                if (ticketInfo.getString("Differ") != null
                        && !"null".equals(ticketInfo.getString("Differ"))) {
                    rankText.setText(ticketInfo.getString("Differ"));
                } else {
                    rankText.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Static entry point that lets VoteHandler2 rebind the list after it replaces dataList.
     */
    static void refreshAdapter(VoteRewardView voteRewardView) {
        voteRewardView.bindAdapter();
    }

    /**
     * The adapter is created once and then reused; setting it again and notifying it makes the
     * list redraw from the current dataList.
     */
    private void bindAdapter() {
        if (adapter == null)
            adapter = new VoteHistoryAdapter(this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
		
    /**
     * Forces the bright state regardless of stored tokens, keeping the tag, background and flag in
     * step.
     */
    public final void selectSina() {
        sinaButton.setTag(R.drawable.sina_small_icon_bright);
        sinaButton.setBackgroundResource(R.drawable.sina_small_icon_bright);
        sinaSelected = 1;

    }
    
    public final void selectQq() {
        qqButton.setTag(R.drawable.tencent_small_icon_bright);
        qqButton.setBackgroundResource(R.drawable.tencent_small_icon_bright);
        qqSelected = 1;
    }

    /**
     * 新浪微博被选中
     */
    @Override
    public final void onSinaBound() {
        selectSina();
    }

    /***
     * Qq按钮被切换
     */
    @Override
    public final void onQqBound(boolean isToggledWithInteraction) {
        // QQ is selected only when isToggledWithInteraction is true; otherwise the icon and flag
        // keep their current state.
        if (isToggledWithInteraction) {
            selectQq();
        }
    }

    /***
     * 加载投票记录
     * 
     * @param bookId
     */
    @Override
    public final void loadVoteLog(int bookId) {
        // History is fetched only while dataList is null. A failed reply, or one without a Data
        // array, leaves it null, so the next call retries; once a list is loaded, it is never
        // fetched again.
        if (dataList == null) {
            if (voteLogLoader == null) {
                // The loader is created lazily on the first fetch and kept for later calls.
                voteLogLoader = new VoteLogLoader(context);
            }
            // The request URL is kept in logUrl with bookId and action=yp in its query string,
            // because the background task is handed only this view.
            logUrl = "http://bookstore.example/BookStoreAPI/GetVoteLog.ashx?bookId=" + bookId + "&action=yp";
            Log.e("url", "" + logUrl);
            // The task is given a callback that holds this view, and the context runs it in the
            // background.
            context.runInBackground(new VoteLogCallback(this));
        }
    }
}
