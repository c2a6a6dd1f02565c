/*
 * Builds and fills the header of one book's detail page, which sits above a list of related books
 * that this view also owns. The constructor inflates the header, hooks its controls to one shared
 * click listener and adds the header to the related-books list. loadBook registers an intro loader
 * with the hosting activity. Once the book's JSON is in bookJson, bindBookInfo copies it into the
 * header, restores local reading progress, saves a book record and loads the default related list.
 * The static helpers take the view as an argument, so listener and task classes can drive tab
 * switching, tip popups and downloads through it.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.book.ActivityHelper;
import com.jaltelio.QDReader.book.BookImageLoader;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.UserModel;
import com.jaltelio.QDReader.service.download.DownloadService;
import com.jaltelio.QDReader.support.DateUtil;
import com.jaltelio.QDReader.support.DialogUtil;
import com.jaltelio.QDReader.support.AppConfig;
import com.jaltelio.QDReader.ui.InteractionActivity;
import com.jaltelio.QDReader.ui.dialog.MyIsGirlDialog;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.view.DownLoadAppView;
import com.jaltelio.QDReader.ui.widget.PredicateLayout;
import com.jaltelio.QDReader.ui.widget.PredicateLayoutParams;
import com.jaltelio.QDReader_C151460.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookDetailView extends LinearLayout
{
    /**
     * Hosting activity, cast from the constructor's context, so the context must be a
     * ShowBookActivity. Settings storage, the title bar, toasts, shelf state and starting other
     * screens all go through it.
     */
    ShowBookActivity activity;
    public BookItem2 bookItem;
    public TextView readButton;
    private BookImageLoader coverLoader;
    /**
     * Set by bindBookInfo to the id of whichever is newer: the latest VIP chapter or the latest
     * regular chapter.
     */
    int chapterId;
    TextView moreButton;
    AppConfig configLoader;
    TextView statusText;
    TextView wordCountText;
    TextView clickAllText;
    TextView clickMonthText;
    TextView clickWeekText;
    TextView voteAllText;
    TextView voteMonthText;
    TextView voteWeekText;
    TextView signText;
    LinearLayout reviewKindContainer;
    TextView categoryText;
    TextView similarButton;
    TextView authorWritesButton;
    public LinearLayout lookUnitButton;
    public LinearLayout purchaseUnitButton;
    public LinearLayout rentUnitButton;
    TableLayout infoTable;
    TextView unitCountText;
    /**
     * Book detail JSON. bindBookInfo, the tip helpers, tab 2, sharing and adding to the shelf all
     * read it, and loadBook only registers a loader while it is still null.
     */
    public JSONObject bookJson;
    boolean firstLoad;
    TextView descText;
    ImageView coverImage;
    PredicateLayout tagLayout1;
    PredicateLayout tagLayout2;
    DownLoadAppView downloadView;
    TextView authorText;
    /**
     * Id of the shown book, used in related-book requests, the share text and outgoing intents.
     * Values above 50000000 hide the category, review-kind and info table.
     */
    int bookId;
    TextView nameText;
    LinearLayout wangbenLayout;
    LinearLayout wangbenDesc;
    /**
     * Objects with Name and Count, read from YinXiang.LabelList. The field keeps its last parsed
     * value, so a failed parse leaves the earlier array in place.
     */
    JSONArray labelList;
    public TextView tipText;
    PopupWindow readTipWindow;
    LinearLayout headerView;
    TextView fromText;
    boolean loading;
    BookStore_BookList bookList;
    TextView addShelfButton;
    AdView adView;
    PopupWindow addShelfTipWindow;
    /**
     * True only when the SettingHD setting equals "1", ignoring case. It is read once, in the
     * constructor.
     */
    public boolean hdEnabled;
    /**
     * Plain strings read from YinXiang.DefaultLabel. Like labelList, it keeps its previous value
     * when parsing fails.
     */
    JSONArray defaultLabels;
    LinearLayout reviewKindLayout;
    ImageView reviewKindIcon;
    TextView reviewKindText;
    LinearLayout descLayout;
    ImageView descIcon;
    TextView tag1Text;
    TextView tag2Text;
    TextView updateText;
    TextView vipUpdateText;
    ImageView vipIcon;
    TextView rentButton;
    TextView buyButton;
    ImageView discountIcon;
    /**
     * The pattern "#.#" keeps at most one fraction digit and drops a trailing zero. formatCount
     * uses it.
     */
    DecimalFormat numberFormat;
    /**
     * The "kk" pattern gives the hour of day from 1 to 24, so a time just after midnight shows
     * hour 24, not 00.
     */
    SimpleDateFormat dateFormat;
    /**
     * Stays 0 until a saved user token parses. After that it holds that user's id, which selects
     * the user's local copy of the book.
     */
    long userId;
    LayoutInflater inflater;
    UserModel userModel;
    ProgressDialog progressDialog;
    /**
     * Used to post the tip popups so they run after the current call returns, not inside it.
     */
    Handler handler;
    boolean clickGuard;
    View.OnClickListener interactionListener;
    /**
     * Created on the first loadBook call and then reused.
     */
    ActivityHelper helper;
    // the description starts cut to 3 lines: the first tap shows all of it
    boolean descExpanded = true;

    /**
     * i is the book id. The related-books list is built first because the inflated header is added
     * to that list's listView.
     */
    public BookDetailView(Context context, int i)
    {
        super(context);
        bookId = 0;
        numberFormat = new DecimalFormat("#.#");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
        userId = 0L;
        firstLoad = true;
        loading = false;
        handler = new BookDetailHandler(this);
        interactionListener = new InteractionClickListener(this);
        bookId = i;
        activity = (ShowBookActivity)context;
        configLoader = new AppConfig(activity);
        coverLoader = new BookImageLoader(activity);
        // The callback receives related-book results. The source is tagged with the id passed in,
        // not with any id set later by loadBook.
        bookList = new BookStore_BookList(activity, true);
        bookList.setCallback(new RelatedBooksCallback(this));
        bookList.setSource("GetBook", String.valueOf(bookId));
        // The list fills this whole view. The detail header scrolls with the list because it is
        // added as a list header, not as a sibling.
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        addView(bookList, layoutparams);
        // Any stored value other than "1" or "1" in another case, including the default "0",
        // leaves HD off.
        hdEnabled = SettingAccess.getSetting(activity.getDataAccess(), "SettingHD", "0").equalsIgnoreCase("1");
        inflater = LayoutInflater.from(activity);
        // Inflated without a parent, so the header's root layout params only take effect once the
        // list adopts it.
        headerView = (LinearLayout)inflater.inflate(R.layout.v3_showbook_main, null);
        bookList.listView.addHeaderView(headerView);
        coverImage = (ImageView)headerView.findViewById(R.id.bookstore_showbook_img);
        nameText = (TextView)headerView.findViewById(R.id.bookstore_showbook_bookname);
        authorText = (TextView)headerView.findViewById(R.id.bookstore_showbook_author);
        updateText = (TextView)headerView.findViewById(R.id.bookstore_showbook_other);
        vipUpdateText = (TextView)headerView.findViewById(R.id.bookstore_showbook_other1);
        readButton = (TextView)headerView.findViewById(R.id.bookstore_showbook_read);
        addShelfButton = (TextView)headerView.findViewById(R.id.bookstore_showbook_addbookcase);
        descText = (TextView)headerView.findViewById(R.id.bookstore_showbook_description);
        categoryText = (TextView)headerView.findViewById(R.id.bookstore_showbook_category);
        vipIcon = (ImageView)headerView.findViewById(R.id.bookstore_showbook_vip);
        fromText = (TextView)headerView.findViewById(R.id.bookstore_showbook_from);
        statusText = (TextView)headerView.findViewById(R.id.showbook_main_tv2);
        wordCountText = (TextView)headerView.findViewById(R.id.showbook_main_tv3);
        clickAllText = (TextView)headerView.findViewById(R.id.showbook_main_tv4);
        clickMonthText = (TextView)headerView.findViewById(R.id.showbook_main_tv5);
        clickWeekText = (TextView)headerView.findViewById(R.id.showbook_main_tv6);
        voteAllText = (TextView)headerView.findViewById(R.id.showbook_main_tv7);
        voteMonthText = (TextView)headerView.findViewById(R.id.showbook_main_tv8);
        voteWeekText = (TextView)headerView.findViewById(R.id.showbook_main_tv9);
        signText = (TextView)headerView.findViewById(R.id.showbook_main_tv10);
        reviewKindContainer = (LinearLayout)headerView.findViewById(R.id.v3_book_review_kind_container);
        // Starts hidden, and nothing in this class makes it visible again.
        reviewKindContainer.setVisibility(View.GONE);
        moreButton = (TextView)headerView.findViewById(R.id.bookstore_showbook_more);
        similarButton = (TextView)headerView.findViewById(R.id.bookstore_showbook_similar);
        authorWritesButton = (TextView)headerView.findViewById(R.id.bookstore_author_writed_books);
        unitCountText = (TextView)headerView.findViewById(R.id.v3_bookstore_showbook_unitBuyCount);
        downloadView = (DownLoadAppView)headerView.findViewById(R.id.down_load_view);
        adView = (AdView)headerView.findViewById(R.id.bookstore_showbook_ad);
        // The ad slot must be set here, before loadBook calls adView.load.
        adView.setSlot("showbook");
        tipText = (TextView)headerView.findViewById(R.id.v3_showbook_main_tip);
        lookUnitButton = (LinearLayout)headerView.findViewById(R.id.bookstore_showbook_look_unit_btn);
        rentUnitButton = (LinearLayout)headerView.findViewById(R.id.btn_rent_by_unit);
        purchaseUnitButton = (LinearLayout)headerView.findViewById(R.id.btn_purchase_by_unit);
        infoTable = (TableLayout)headerView.findViewById(R.id.bookstore_showbook_info_layout);
        tagLayout1 = (PredicateLayout)headerView.findViewById(R.id.interaction_yx_gv);
        tagLayout2 = (PredicateLayout)headerView.findViewById(R.id.interaction_yx_gv2);
        reviewKindLayout = (LinearLayout)headerView.findViewById(R.id.v3_book_review_kind_layout);
        reviewKindIcon = (ImageView)headerView.findViewById(R.id.v3_book_review_kind_extend_icon);
        reviewKindText = (TextView)headerView.findViewById(R.id.v3_book_review_kind);
        descLayout = (LinearLayout)headerView.findViewById(R.id.bookstore_showbook_desc_layout);
        descIcon = (ImageView)headerView.findViewById(R.id.bookstore_showbook_extend_icon);
        tag1Text = (TextView)headerView.findViewById(R.id.interaction_yx_gv1_txt);
        tag2Text = (TextView)headerView.findViewById(R.id.interaction_yx_gv2_txt);
        wangbenLayout = (LinearLayout)headerView.findViewById(R.id.wangben_layout);
        wangbenDesc = (LinearLayout)headerView.findViewById(R.id.wangben_des_txt);
        rentButton = (TextView)headerView.findViewById(R.id.rent_btn);
        buyButton = (TextView)headerView.findViewById(R.id.buy_btn);
        discountIcon = (ImageView)headerView.findViewById(R.id.hui);
        // One listener instance serves every header control wired below, including the web and
        // share labels looked up without fields.
        BookShowClickListener bookshowclicklistener = new BookShowClickListener(this);
        readButton.setOnClickListener(bookshowclicklistener);
        addShelfButton.setOnClickListener(bookshowclicklistener);
        descLayout.setOnClickListener(bookshowclicklistener);
        categoryText.setOnClickListener(bookshowclicklistener);
        moreButton.setOnClickListener(bookshowclicklistener);
        similarButton.setOnClickListener(bookshowclicklistener);
        authorWritesButton.setOnClickListener(bookshowclicklistener);
        coverImage.setOnClickListener(bookshowclicklistener);
        updateText.setOnClickListener(bookshowclicklistener);
        lookUnitButton.setOnClickListener(bookshowclicklistener);
        rentUnitButton.setOnClickListener(bookshowclicklistener);
        purchaseUnitButton.setOnClickListener(bookshowclicklistener);
        reviewKindLayout.setOnClickListener(bookshowclicklistener);
        wangbenDesc.setOnClickListener(bookshowclicklistener);
        rentButton.setOnClickListener(bookshowclicklistener);
        buyButton.setOnClickListener(bookshowclicklistener);
        headerView.findViewById(R.id.bookstore_showbook_web_txt).setOnClickListener(bookshowclicklistener);
        headerView.findViewById(R.id.bookstore_showbook_share_txt).setOnClickListener(bookshowclicklistener);
        clickGuard = false;
        // bindBookInfo repeats the category hiding for the same id range, because it can make the
        // category visible again.
        if(bookId > 50000000)
        {
            categoryText.setVisibility(View.GONE);
            reviewKindLayout.setVisibility(View.GONE);
            infoTable.setVisibility(View.GONE);
        }
    }

    /**
     * Each popup is dismissed only if it was created and is showing, so this can be called before
     * either tip ever appeared.
     */
    public final void dismissPopups()
    {
        if(addShelfTipWindow != null && addShelfTipWindow.isShowing())
            addShelfTipWindow.dismiss();
        if(readTipWindow != null && readTipWindow.isShowing())
            readTipWindow.dismiss();
    }

    /**
     * Shows the add-to-shelf tip only when data has loaded, the button is visible (0 is
     * View.VISIBLE) and the SettingForNewMission setting contains "bookshelf". With the default
     * empty setting, no tip appears.
     */
    static void showShelfTip(BookDetailView detailView)
    {
        if(detailView.bookJson != null && detailView.addShelfButton.getVisibility() == 0
                && SettingAccess.getSetting(detailView.activity.getDataAccess(), "SettingForNewMission", "").contains("bookshelf"))
            detailView.handler.post(new AddShelfTipTask(detailView));
    }

    /**
     * Same guard as showShelfTip, but the button must be the read button and the setting must
     * contain "read".
     */
    static void showReadTip(BookDetailView detailView)
    {
        if(detailView.bookJson != null && detailView.readButton.getVisibility() == 0
                && SettingAccess.getSetting(detailView.activity.getDataAccess(), "SettingForNewMission", "").contains("read"))
            detailView.handler.post(new ReadTipTask(detailView));
    }

    /**
     * Only forwards to switchRelatedTab.
     */
    static void openBookTab(BookDetailView detailView, int i) { switchRelatedTab(detailView, i); }

    /**
     * i selects the related list: 0 related books, 1 the author's books, 2 recommendations for the
     * book's category. The chosen tab's button is disabled and turns black, while the other two
     * are enabled in the other color. Any other i only sets refreshing and changes nothing else.
     */
    static void switchRelatedTab(BookDetailView detailView, int i)
    {
        if(detailView.bookList != null)
        {
            detailView.bookList.refreshing = true;
            if(i == 0)
            {
                detailView.bookList.setFooter((new StringBuilder("http://api.bookstore.example/BookStoreAPI/GetRelatedBooks.ashx?BookId=")).append(detailView.bookId).toString(), null);
                // Each branch follows the same order as bindBookInfo's first load: set the footer
                // URL, mark no more pages, then tag the source and reload.
                detailView.bookList.markNoMore();
                detailView.bookList.setSource("alsoRead", "alsoRead");
                detailView.bookList.loadData(true);
                detailView.moreButton.setEnabled(false);
                detailView.similarButton.setEnabled(true);
                detailView.authorWritesButton.setEnabled(true);
                detailView.moreButton.setTextColor(0xff000000);
                detailView.similarButton.setTextColor(-12303292);
                detailView.authorWritesButton.setTextColor(-12303292);
            } else
            if(i == 1)
            {
                try
                {
                    detailView.bookList.setFooter((new StringBuilder("http://api.bookstore.example/BookStoreAPI/GetAuthorBooks.ashx?BookId=")).append(detailView.bookId).toString(), null);
                }
                catch(Exception exception1)
                {
                    exception1.printStackTrace();
                }
                detailView.bookList.markNoMore();
                detailView.bookList.setSource("alsoWrite", "alsoWrite");
                detailView.bookList.loadData(true);
                detailView.moreButton.setEnabled(true);
                detailView.similarButton.setEnabled(true);
                detailView.authorWritesButton.setEnabled(false);
                detailView.moreButton.setTextColor(-12303292);
                detailView.similarButton.setTextColor(-12303292);
                detailView.authorWritesButton.setTextColor(0xff000000);
            } else
            if(i == 2)
            {
                try
                {
                    // Needs bookJson with a CategoryId. If bookJson is null or the key is missing,
                    // the exception is printed and the list reloads with its previous footer,
                    // while the source and buttons still switch to tab 2.
                    detailView.bookList.setFooter((new StringBuilder("http://api.bookstore.example/BookStoreAPI/GetRecommendDetail.ashx?GroupId=129&ChannelId=")).append(detailView.bookJson.getString("CategoryId")).toString(), null);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                detailView.bookList.markNoMore();
                detailView.bookList.setSource("sameBook", "sameBook");
                detailView.bookList.loadData(true);
                detailView.moreButton.setEnabled(true);
                detailView.similarButton.setEnabled(false);
                detailView.authorWritesButton.setEnabled(true);
                detailView.moreButton.setTextColor(-12303292);
                detailView.similarButton.setTextColor(0xff000000);
                detailView.authorWritesButton.setTextColor(-12303292);
            }
        }
    }

    /**
     * Can be called more than once. bookId is updated each time, the helper is built once, the
     * intro loader is registered only until bookJson is set, and the ad reloads on every call.
     */
    public final void loadBook(int i)
    {
        bookId = i;
        if(helper == null)
            helper = new ActivityHelper(activity);
        if(bookJson == null)
            activity.setIntroLoader(new BookIntroLoader(this));
        adView.load();
    }

    /**
     * i indexes labelList when flag is true, or defaultLabels when it is false. On a parse
     * failure, the item is still returned, with its text left as inflated.
     */
    private View createTagView(int i, boolean flag)
    {
        View view = inflater.inflate(R.layout.interaction_yx_item, null);
        TextView textview = (TextView)view.findViewById(R.id.interaction_yx_item_txt);
        TextView textview1 = (TextView)view.findViewById(R.id.interaction_yx_item_count);
        // Every tag, from either array, shares the same interaction listener.
        textview.setOnClickListener(interactionListener);
        if(flag)
            try
            {
                JSONObject jsonobject = labelList.getJSONObject(i);
                textview.setText(jsonobject.getString("Name"));
                // A Count of 12 shows as "(12)" next to the name.
                textview1.setText((new StringBuilder("(")).append(jsonobject.getInt("Count")).append(")").toString());
                textview1.setVisibility(View.VISIBLE);
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
        else
            try
            {
                textview.setText(defaultLabels.getString(i));
                textview1.setVisibility(View.GONE);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        return view;
    }

    /**
     * Does nothing while bookJson is null. Everything from the user lookup onward runs in one try
     * block. The first missing key read with getString, getInt or getLong skips all later steps.
     * For example, with no Description, the update time, cover, stats, related list and saved
     * record are all left out.
     */
    public final void bindBookInfo()
    {
        if(bookJson != null)
        {
            activity.bookName = bookJson.optString("BookName");
            // The activity keeps the full name, and the title bar shows it shortened by
            // DateUtil.truncate with a limit of 8.
            activity.titleView.setText(DateUtil.truncate(activity.bookName, 8));
            if(bookJson.has("YinXiang"))
            {
                try
                {
                    // If DefaultLabel fails after LabelList parsed, labelList is fresh but
                    // defaultLabels keeps its old value.
                    labelList = bookJson.getJSONObject("YinXiang").getJSONArray("LabelList");
                    (new StringBuilder("LabelList===")).append(labelList).toString();
                    defaultLabels = bookJson.getJSONObject("YinXiang").getJSONArray("DefaultLabel");
                    (new StringBuilder("DefaultLabel===")).append(defaultLabels).toString();
                    (new StringBuilder("DefaultLabel.length()===")).append(defaultLabels.length()).toString();
                }
                catch(Exception exception1)
                {
                    exception1.printStackTrace();
                }
                // Clearing first keeps a second bind from duplicating the tags.
                tagLayout1.removeAllViews();
                // A single entry that is empty or ends with a space counts as no labels and hides
                // the whole section, the same as an empty array.
                if(labelList != null && labelList.length() == 1
                        && (labelList.optString(0).equals("") || labelList.optString(0).endsWith(" ")))
                {
                    tag1Text.setVisibility(View.GONE);
                    tagLayout1.setVisibility(View.GONE);
                } else
                if(labelList != null && labelList.length() > 0)
                {
                    tag1Text.setVisibility(View.VISIBLE);
                    tagLayout1.setVisibility(View.VISIBLE);
                    for(int j = 0; j < labelList.length(); j++)
                    {
                        View view = createTagView(j, true);
                        tagLayout1.addView(view, new PredicateLayoutParams(10, 5));
                    }

                } else
                {
                    tag1Text.setVisibility(View.GONE);
                    tagLayout1.setVisibility(View.GONE);
                }
                // defaultLabels follows the same three cases as labelList: a lone blank entry
                // hides, a non-empty array fills, anything else hides.
                tagLayout2.removeAllViews();
                if(defaultLabels != null && defaultLabels.length() == 1
                        && (defaultLabels.optString(0).equals("") || defaultLabels.optString(0).endsWith(" ")))
                {
                    tag2Text.setVisibility(View.GONE);
                    tagLayout2.setVisibility(View.GONE);
                } else
                if(defaultLabels != null && defaultLabels.length() > 0)
                {
                    tag2Text.setVisibility(View.VISIBLE);
                    tagLayout2.setVisibility(View.VISIBLE);
                    for(int i = 0; i < defaultLabels.length(); i++)
                    {
                        View view1 = createTagView(i, false);
                        tagLayout2.addView(view1, new PredicateLayoutParams(10, 5));
                    }

                } else
                {
                    tag2Text.setVisibility(View.GONE);
                    tagLayout2.setVisibility(View.GONE);
                }
            }
            try
            {
                // The token is only parsed when it is present. Otherwise userModel keeps any
                // earlier value, which is null on the first bind.
                String s1 = SettingAccess.getSetting(activity.getDataAccess(), "SettingUserToken", "");
                if(s1 != null && s1.length() != 0)
                    userModel = UserModel.parse(s1);
                if(userModel != null)
                    userId = userModel.userId;
                // Looks up this user's local record of the book. When it is null, the shelf button
                // and read button keep their inflated state.
                bookItem = activity.getDataAccess().getBookItem(bookId, userId);
                if(bookItem != null)
                {
                    // Three shelf-button states. An ownerState of -1 gets one label. A categoryId
                    // of -100 gets the clickable add label. Any other value gets the grey,
                    // non-clickable added label.
                    if("-1".equals(String.valueOf(bookItem.ownerState)))
                        addShelfButton.setText("\u7ACB\u5373\u4E0B\u8F7D");
                    else
                    if(bookItem.categoryId == -100)
                    {
                        addShelfButton.setText("\u52A0\u5165\u4E66\u67B6");
                    } else
                    {
                        addShelfButton.setText("\u5DF2\u52A0\u5165\u4E66\u67B6");
                        addShelfButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.showbook_main_addedbookcase_btn_grey_bg));
                        addShelfButton.setTextColor(activity.getResources().getColor(R.color.showbook_main_unselected_btn_grey));
                        addShelfButton.setClickable(false);
                    }
                    if(bookItem.lastChapter != null && !"".equals(bookItem.lastChapter))
                    {
                        // With bookType 999, both buttons are hidden instead of showing progress.
                        if(activity.bookType == 999)
                        {
                            addShelfButton.setVisibility(View.GONE);
                            readButton.setVisibility(View.GONE);
                        } else
                        {
                            tipText.setVisibility(View.VISIBLE);
                            BookItem2 bookitem2 = bookItem;
                            // Progress is a fraction. For example, 0.1234 becomes 12.34 and then
                            // "12.34%".
                            float f = 100F * bookitem2.progress;
                            bookitem2.progressText = (new StringBuilder(String.valueOf((new DecimalFormat("0.00")).format(f)))).append("%").toString();
                            if(bookitem2.progressText == null)
                                bookitem2.progressText = "";
                            if(bookitem2.author == null || bookitem2.author.length() <= 0)
                                bookitem2.author = "\u4F5A\u540D";
                            // Elapsed milliseconds pick a unit. Under 60000 gives a fixed text.
                            // Under an hour gives whole minutes, so 150000 becomes 2. Then come
                            // hours and days, and months are counted as 30-day blocks of
                            // 2592000000 ms.
                            long l = System.currentTimeMillis() - bookitem2.lastReadTime;
                            if(l < 60000L)
                                bookitem2.timeText = "1\u5206\u949F\u4EE5\u5185";
                            else
                            if(l < 3600000L)
                                bookitem2.timeText = (new StringBuilder(String.valueOf(l / 60000L))).append("\u5206\u949F\u524D").toString();
                            else
                            if(l < 86400000L)
                                bookitem2.timeText = (new StringBuilder(String.valueOf(l / 3600000L))).append("\u5C0F\u65F6\u524D").toString();
                            else
                            if(l < 2592000000L)
                                bookitem2.timeText = (new StringBuilder(String.valueOf(l / 86400000L))).append("\u5929\u524D").toString();
                            else
                                bookitem2.timeText = (new StringBuilder(String.valueOf(l / 2592000000L))).append("\u6708\u524D").toString();
                            // A lastReadTime of 0 would otherwise produce a large month count, so
                            // the time text is blanked.
                            if(bookitem2.lastReadTime == 0L)
                                bookitem2.timeText = "";
                            tipText.setText((new StringBuilder(String.valueOf(bookItem.timeText))).append(" \u9605\u8BFB\uFF1A").append(bookItem.lastChapter).toString());
                            readButton.setText("\u7EE7\u7EED\u9605\u8BFB");
                        }
                    }
                }
                nameText.setText(bookJson.getString("BookName"));
                authorText.setText((new StringBuilder("\u4F5C\u8005:")).append(bookJson.getString("AuthorName")).toString());
                if(bookJson.has("From"))
                {
                    String s = bookJson.optString("From");
                    if(s != null && s.length() > 0)
                    {
                        fromText.setVisibility(View.VISIBLE);
                        fromText.setText((new StringBuilder("\u6765\u6E90:")).append(s).toString());
                    } else
                    {
                        fromText.setVisibility(View.GONE);
                    }
                }
                // HTML line breaks become CRLF and non-breaking spaces become spaces. The literal
                // text "null" is then treated like an empty description.
                String s2 = bookJson.getString("Description").replaceAll("<br>", "\r\n").replaceAll("&nbsp;", " ");
                (new StringBuilder("desc--->>")).append(s2).toString();
                if(s2 != null && s2.length() != 0 && !s2.equals("null"))
                {
                    // The description is cut to 3 lines. The click listener on descLayout works
                    // with descExpanded to show the rest.
                    descText.setMaxLines(3);
                    descText.setText(s2);
                } else
                {
                    descText.setText("\u6682\u65E0");
                }
                long l1 = bookJson.getLong("LastVipChapterUpdateTime");
                long l2 = bookJson.getLong("LastChapterUpdateTime");
                ImageDrawableGetter imagegetter = new ImageDrawableGetter(this);
                // The newer time decides which chapter name, time and chapterId are shown. When
                // the two are equal, the regular chapter is used.
                if(l1 > l2)
                {
                    Date date = new Date(l1);
                    Spanned spanned = Html.fromHtml((new StringBuilder("\u66F4\u65B0:")).append(dateFormat.format(date)).toString(), imagegetter, null);
                    updateText.setText(spanned);
                    // The appended img tag is resolved through ImageDrawableGetter, so an icon
                    // follows the chapter name.
                    Spanned spanned1 = Html.fromHtml((new StringBuilder(String.valueOf(bookJson.getString("LastVipUpdateChapterName")))).append("<img src='icon_new_bottom' />").toString(), imagegetter, null);
                    vipUpdateText.setText(spanned1);
                    chapterId = bookJson.getInt("LastVipUpdateChapterId");
                } else
                {
                    Date date = new Date(l2);
                    Spanned spanned = Html.fromHtml((new StringBuilder("\u66F4\u65B0:")).append(dateFormat.format(date)).toString(), imagegetter, null);
                    updateText.setText(spanned);
                    Spanned spanned1 = Html.fromHtml((new StringBuilder(String.valueOf(bookJson.getString("LastUpdateChapterName")))).append("<img src='icon_new_bottom' />").toString(), imagegetter, null);
                    vipUpdateText.setText(spanned1);
                    chapterId = bookJson.getInt("LastUpdateChapterID");
                }
                // hide the update line when neither update time looks like a real date
                if(l2 < 946080000000L && l1 < 946080000000L)
                    updateText.setVisibility(View.GONE);
                // The cover is fetched only when ImageStatus is 1. Any other value uses the
                // bundled default cover.
                if(bookJson.getInt("ImageStatus") == 1)
                    coverLoader.loadCover(bookJson.getInt("BookId"), coverImage);
                else
                    coverImage.setImageResource(R.drawable.defaultcover);
                if(bookJson.getInt("IsVip") == 1)
                    vipIcon.setVisibility(View.VISIBLE);
                else
                    vipIcon.setVisibility(View.GONE);
                reviewKindText.setText((new StringBuilder("\u5206\u7C7B: ")).append(bookJson.getString("SubCategoryName")).toString());
                String s3 = bookJson.getString("CategoryName");
                if(s3 != null && s3.length() > 0)
                {
                    categoryText.setVisibility(View.VISIBLE);
                    categoryText.setText(bookJson.getString("CategoryName"));
                } else
                {
                    categoryText.setVisibility(View.GONE);
                }
                if(bookId > 50000000)
                    categoryText.setVisibility(View.GONE);
                // Every stat goes through formatCount and is wrapped in a colored font tag
                // rendered by Html.fromHtml.
                statusText.setText(Html.fromHtml((new StringBuilder("\u8fdb\u7a0b:<font color='#336699'>")).append(bookJson.getString("BookStatus")).append("</font>").toString()));
                wordCountText.setText(Html.fromHtml((new StringBuilder("\u5B57\u6570:<font color='#336699'>")).append(formatCount(bookJson.getLong("WordsCnt"))).append("</font>").toString()));
                clickAllText.setText(Html.fromHtml((new StringBuilder("\u603B\u70B9\u51FB:<font color='#336699'>")).append(formatCount(bookJson.getLong("ClickAll"))).append("</font>").toString()));
                clickMonthText.setText(Html.fromHtml((new StringBuilder("\u6708\u70B9\u51FB:<font color='#336699'>")).append(formatCount(bookJson.getLong("ClickMonth"))).append("</font>").toString()));
                clickWeekText.setText(Html.fromHtml((new StringBuilder("\u5468\u70B9\u51FB:<font color='#336699'>")).append(formatCount(bookJson.getLong("ClickWeek"))).append("</font>").toString()));
                voteAllText.setText(Html.fromHtml((new StringBuilder("\u603B\u63A8\u8350:<font color='#336699'>")).append(formatCount(bookJson.getLong("VoteAll"))).append("</font>").toString()));
                voteMonthText.setText(Html.fromHtml((new StringBuilder("\u6708\u63A8\u8350:<font color='#336699'>")).append(formatCount(bookJson.getLong("VoteMonth"))).append("</font>").toString()));
                voteWeekText.setText(Html.fromHtml((new StringBuilder("\u5468\u63A8\u8350:<font color='#336699'>")).append(formatCount(bookJson.getLong("VoteWeek"))).append("</font>").toString()));
                String s5 = bookJson.optString("SignStatus");
                (new StringBuilder("singStatus--->>")).append(s5).toString();
                // A missing, empty or "null" SignStatus shows a fixed placeholder. Longer values
                // are cut to 60 characters plus "...", so the row is visible in both cases.
                if(s5 != null && s5.length() != 0 && !s5.equals("null"))
                {
                    signText.setVisibility(View.VISIBLE);
                    signText.setText(Html.fromHtml((new StringBuilder("\u7B7E\u7EA6:<font color='#336699'>"))
                            .append(s5.length() > 60 ? (new StringBuilder(String.valueOf(s5.substring(0, 60)))).append("...").toString() : s5)
                            .append("</font>").toString()));
                } else
                {
                    signText.setVisibility(View.VISIBLE);
                    signText.setText(Html.fromHtml("\u7B7E\u7EA6:<font color='#336699'>\u6682\u65E0</font>"));
                }
                // This loads tab 0, the related books for this id, as the default list.
                // switchRelatedTab uses the same URL for i 0.
                bookList.setFooter((new StringBuilder("http://api.bookstore.example/BookStoreAPI/GetRelatedBooks.ashx?BookId=")).append(bookId).toString(), null);
                bookList.markNoMore();
                bookList.load();
                // Every bind saves a fresh record built from the JSON, with lastReadTime set to
                // now and source "qd". Missing keys become opt defaults.
                BookItem2 bookitem = new BookItem2();
                bookitem.author = bookJson.optString("AuthorName");
                bookitem.bookId = bookJson.optInt("BookId");
                bookitem.bookName = bookJson.optString("BookName");
                bookitem.categoryId = bookJson.optInt("CategoryId");
                bookitem.bookStatus = bookJson.optString("BookStatus");
                bookitem.from = bookJson.optString("From");
                bookitem.lastReadTime = System.currentTimeMillis();
                bookitem.source = "qd";
                activity.getDataAccess().saveBookItem(bookitem);
                downloadView.setSource("ShowBook");
                activity.setDonateFlag(bookJson.optInt("IsCanDaShang"));
                discountIcon.setVisibility(View.GONE);
                // Net result of the unit block below: wangbenLayout follows EnableBookUnitBuy, the
                // discount icon shows if either flag is non-zero, and lookUnitButton ends visible
                // only when EnableBookUnitLease is present and non-zero.
                if(bookJson.has("EnableBookUnitBuy"))
                {
                    if(bookJson.getInt("EnableBookUnitBuy") == 0)
                    {
                        wangbenLayout.setVisibility(View.GONE);
                        purchaseUnitButton.setVisibility(View.GONE);
                        lookUnitButton.setVisibility(View.GONE);
                    } else
                    {
                        purchaseUnitButton.setVisibility(View.VISIBLE);
                        lookUnitButton.setVisibility(View.VISIBLE);
                        discountIcon.setVisibility(View.VISIBLE);
                        wangbenLayout.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    purchaseUnitButton.setVisibility(View.GONE);
                    lookUnitButton.setVisibility(View.GONE);
                    wangbenLayout.setVisibility(View.GONE);
                }
                if(bookJson.has("EnableBookUnitLease") && bookJson.getInt("EnableBookUnitLease") != 0)
                {
                    rentUnitButton.setVisibility(View.VISIBLE);
                    lookUnitButton.setVisibility(View.VISIBLE);
                    discountIcon.setVisibility(View.VISIBLE);
                } else
                {
                    rentUnitButton.setVisibility(View.GONE);
                    lookUnitButton.setVisibility(View.GONE);
                }
                // The purchase and rent unit buttons end up hidden whatever the two flags said
                // above.
                purchaseUnitButton.setVisibility(View.GONE);
                rentUnitButton.setVisibility(View.GONE);
                if(bookJson.has("UnitCount"))
                {
                    String s4 = bookJson.getString("UnitCount");
                    // UnitCount is inserted as given, in color, inside parentheses followed by a
                    // fixed suffix.
                    unitCountText.setText(Html.fromHtml((new StringBuilder("(<font color='#336699'>")).append(s4).append("</font>\u518C)").toString()));
                }
                // bookType 999 overrides the earlier visibility choices and hides reading, tip and
                // all unit controls.
                if(activity.bookType == 999)
                {
                    tipText.setVisibility(View.GONE);
                    lookUnitButton.setVisibility(View.GONE);
                    rentUnitButton.setVisibility(View.GONE);
                    purchaseUnitButton.setVisibility(View.GONE);
                    readButton.setVisibility(View.GONE);
                    wangbenLayout.setVisibility(View.GONE);
                }
                // The notice dialog is considered only when siteTypeId is not 1 and FreeType is 0,
                // and only while neither setting has been set to "1".
                if(activity.app.siteTypeId != 1 && bookJson.has("FreeType") && bookJson.optInt("FreeType") == 0)
                {
                    String isAutoToIsGirl = SettingAccess.getSetting(activity.getDataAccess(), "SettingAutoSwitchToMyIsGirl", "-1");
                    String isShow = SettingAccess.getSetting(activity.getDataAccess(), "SettingShowMyIsGirlDialog", "-1");
                    if(!isAutoToIsGirl.equals("1") && !isShow.equals("1"))
                    {
                        JSONObject noticeJs = (new AppConfig(activity)).getConfig();
                        if(noticeJs != null && noticeJs.has("NoticeSiteType"))
                        {
                            // If NoticeSiteType is not a JSON object, optJSONObject returns null
                            // and the extra holds the text "null".
                            String noticeCfg = String.valueOf(noticeJs.optJSONObject("NoticeSiteType"));
                            Intent intent = new Intent(activity, MyIsGirlDialog.class);
                            intent.putExtra("Data", noticeCfg);
                            activity.startActivity(intent);
                            // The flag is stored only after the dialog activity starts, so a
                            // config without NoticeSiteType lets the check run again on the next
                            // bind.
                            SettingAccess.putSetting(activity.getDataAccess(), "SettingShowMyIsGirlDialog", "1");
                        }
                    }
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Values above 10000 are shown in units of ten thousand with the "#.#" pattern plus a suffix
     * character. For example, 123456 gives 12.3456, shown as "12.3", and 15000 gives "1.5".
     * Exactly 10000, and negative values, stay plain digits.
     */
    private String formatCount(long l)
    {
        if(l > 10000L)
            return (new StringBuilder(String.valueOf(numberFormat.format((double)l / 10000D)))).append("\u4E07").toString();
        else
            return String.valueOf(l);
    }

    /**
     * bookJson must already be loaded. The pending task is set before the add call, so the
     * activity has the callback ready when the add finishes.
     */
    public final void showAddToShelf()
    {
        activity.pendingTask = new AddedToShelfCallback(this);
        activity.addToBookshelf(bookId, bookJson.optString("BookName"), bookJson.optString("AuthorName"), true, "ShowBook", bookJson.optString("From"));
    }

    /**
     * Sends a plain-text share through the system chooser. The text contains the book name, author
     * and a book page link built from bookId. The share is then logged with the activity's current
     * page name.
     */
    public final void shareBook()
    {
        String s = bookJson.optString("BookName");
        String s1 = bookJson.optString("AuthorName");
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", "\u5206\u4EAB");
        intent.putExtra("android.intent.extra.TEXT", (new StringBuilder("\u6211\u5728 \u6668\u5149\u6587\u5e93\u9605\u8BFB\u4E86")).append(s).append("\uFF0C\u7531").append(s1).append(" \u8457\uFF0C\u66F4\u591A\u70B9\u51FBhttp://www.bookstore.example/Book/").append(bookId).append(".aspx \uFF0C\u4E0B\u8F7D#\u6668\u5149\u6587\u5e93#\u5BA2\u6237\u7AEFhttp://app.bookstore.example").toString());
        activity.startActivity(Intent.createChooser(intent, "\u6668\u5149\u6587\u5e93\u5206\u4EAB"));
        activity.trackEvent("ShowBook", "", "", "", "Share", activity.app.pageName);
    }

    /**
     * s goes into the intent as requestPage, and the book id goes in as qdbookid, for
     * InteractionActivity to read.
     */
    public final void openInteraction(String s)
    {
        Intent intent = new Intent(activity, InteractionActivity.class);
        intent.putExtra("qdbookid", bookId);
        intent.putExtra("requestPage", s);
        activity.startActivity(intent);
    }

    /**
     * DialogUtil is called only for a dialog that exists and is showing, so null or already-closed
     * dialogs are ignored.
     */
    static void dismissDialog(Dialog dialog)
    {
        if(dialog != null && dialog.isShowing())
            DialogUtil.dismissDialog(dialog);
    }

    /**
     * When the activity has no shelf record, a cancelable progress dialog shows while the reminder
     * is set through AddBookcaseCallback. Otherwise the reminder is toggled right away.
     */
    public final void setUpdateReminder()
    {
        if(activity.shelf == null)
        {
            progressDialog = new ProgressDialog(activity);
            // Style 1 is ProgressDialog.STYLE_HORIZONTAL, a bar.
            progressDialog.setProgressStyle(1);
            progressDialog.setTitle("\u8BBE\u7F6E\u66F4\u65B0\u63D0\u9192");
            progressDialog.setMessage((new StringBuilder("\u6B63\u5728\u8BBE\u7F6E\u66F4\u65B0\u63D0\u9192\uFF0C\u8BF7\u7A0D\u5019...\n")).append(activity.getBookTitle()).toString());
            progressDialog.setCancelable(true);
            progressDialog.show();
            activity.setReminderCallback(new AddBookcaseCallback(this));
        } else
        {
            toggleUpdateReminder();
        }
    }

    /**
     * Requires activity.shelf to be non-null. It flips updateNotify between 0 and 1, shows a toast
     * and stores the new value under the shelf's localBookId. Any other value is left unchanged,
     * but refreshInfo still runs.
     */
    public final void toggleUpdateReminder()
    {
        if(activity.shelf.updateNotify == 0)
        {
            activity.shelf.updateNotify = 1;
            activity.toast.show(activity, "\u8BBE\u7F6E\u66F4\u65B0\u63D0\u9192\u6210\u529F\uFF0C\u60A8\u53EF\u4EE5\u5728\u66F4\u591A\u8BBE\u7F6E\u4E2D\u53D6\u6D88", 1);
            activity.getDataAccess().setUpdateNotify(activity.shelf.localBookId, activity.shelf.updateNotify);
        } else
        if(activity.shelf.updateNotify == 1)
        {
            activity.shelf.updateNotify = 0;
            activity.toast.show(activity, "\u53D6\u6D88\u66F4\u65B0\u63D0\u9192\u6210\u529F", 1);
            activity.getDataAccess().setUpdateNotify(activity.shelf.localBookId, activity.shelf.updateNotify);
        }
        activity.refreshInfo();
    }

    /**
     * i is the book id to download. The service gets an empty book name and download type 0. The
     * shelf button is switched to the grey, non-clickable added state right away, without waiting
     * for the service.
     */
    static void downloadBook(BookDetailView detailView, int i)
    {
        Toast.makeText(detailView.activity, "\u6B63\u5728\u4E0B\u8F7D,\u8BF7\u7A0D\u540E...", 0).show();
        Intent intent = new Intent("com.jaltelio.QDReader.ACTION_DOWNLOAD_BOOK");
        intent.setClass(detailView.activity, DownloadService.class);
        intent.putExtra("QDBookId", i);
        intent.putExtra("BookName", "");
        intent.putExtra("DownloadType", 0);
        detailView.activity.startService(intent);
        detailView.addShelfButton.setText("\u5DF2\u52A0\u5165\u4E66\u67B6");
        detailView.addShelfButton.setBackgroundDrawable(detailView.activity.getResources().getDrawable(R.drawable.showbook_main_addedbookcase_btn_grey_bg));
        detailView.addShelfButton.setTextColor(detailView.activity.getResources().getColor(R.color.showbook_main_unselected_btn_grey));
        detailView.addShelfButton.setClickable(false);
    }
}
