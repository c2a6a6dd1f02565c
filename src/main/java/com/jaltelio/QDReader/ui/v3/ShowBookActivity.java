/*
 * Builds the book screen in code as a vertical stack: a title bar, a tab row, a content frame
 * holding the tab views, and an action row. One onClick serves every button by comparing view
 * identity, routing tabs to selectTab and actions to the detail view with the matching code. Tab
 * views are created lazily and kept as children of the frame, toggled by visibility so their state
 * survives tab switches. The detail view drives the rest through the public callbacks below, which
 * run its loaders, add the book to the shelf and open the buy screen.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BuyActivity;
import com.jaltelio.QDReader.ui.OnBookAddListener;
import com.jaltelio.QDReader.ui.view.BookDetailView;
import com.jaltelio.QDReader.ui.view.BookDirectoryView;
import com.jaltelio.QDReader.ui.view.BookForumView;

import org.json.JSONObject;

/**
 * The book detail screen (extras QDBookId, type: 999 = opened from the reader's directory): tabs
 * detail (BookDetailView), directory (BookDirectoryView) and forum (BookForumView), the update
 * reminder and the interaction bar (donate, monthly ticket, recommend, urge, rate).
 */
public class ShowBookActivity extends BaseActivity implements View.OnClickListener {
    static final String[] TABS = { "\u8be6\u60c5", "\u76ee\u5f55", "\u4e66\u8bc4" };
    /**
     * ACTIONS and ACTION_NAMES are parallel by index: the action row's button i sends ACTIONS[i].
     */
    static final String[] ACTIONS = { "ds", "yp", "tj", "cg", "pj" };
    static final String[] ACTION_NAMES = { "\u6253\u8d4f", "\u6708\u7968", "\u63a8\u8350", "\u50ac\u66f4", "\u8bc4\u4ef7" };
    public int bookId;
    public int bookType;
    public String bookName = "";
    public TextView titleView;
    /** The book's row when it is on the shelf, else null. */
    public BookItem2 shelf;
    public BookDetailView detailView;
    public BookDirectoryView directoryView;
    public BookForumView forumView;
    /**
     * Starts at -1, so the selectTab(0) call in onCreate is not mistaken for a repeat and skipped.
     */
    public int currentTab = -1;
    TextView backButton;
    public TextView reminderButton;
    public TextView donateButton;
    /**
     * Sized from TABS and ACTIONS so the loops in onCreate and onClick stay in step with those
     * arrays.
     */
    TextView[] tabViews = new TextView[TABS.length];
    TextView[] actionViews = new TextView[ACTIONS.length];
    FrameLayout content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        bookId = getIntent().getIntExtra("QDBookId", 0);
        bookType = getIntent().getIntExtra("type", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = row(root, 0xFF2E6FD8);
        backButton = button(bar, "\u8fd4\u56de", 0);
        titleView = button(bar, "", 1);
        reminderButton = button(bar, "\u66f4\u65b0\u63d0\u9192", 0);
        LinearLayout tabRow = row(root, 0xFFEEEEEE);
        for (int i = 0; i < TABS.length; i++)
            tabViews[i] = button(tabRow, TABS[i], 1);
        content = new FrameLayout(this);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout actionRow = row(root, 0xFFEEEEEE);
        for (int i = 0; i < ACTIONS.length; i++)
            actionViews[i] = button(actionRow, ACTION_NAMES[i], 1);
        // The first action button stays hidden until setDonateFlag receives 1.
        donateButton = actionViews[0];
        donateButton.setVisibility(View.GONE);
        if (bookType == 999)
            actionRow.setVisibility(View.GONE);
        setContentView(root);
        // refreshInfo needs reminderButton and selectTab needs content, so both run only after the
        // layout is built.
        refreshInfo();
        selectTab(0);
    }

    private LinearLayout row(LinearLayout parent, int color) {
        LinearLayout row = new LinearLayout(this);
        row.setBackgroundColor(color);
        row.setGravity(Gravity.CENTER_VERTICAL);
        parent.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView button(LinearLayout parent, String text, int weight) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dpToPx(8), dpToPx(10), dpToPx(8), dpToPx(10));
        view.setOnClickListener(this);
        // Weight 0 means wrap content; any other weight gets width 0 so the row's leftover space
        // is split by weight, e.g. the title takes everything between the back and reminder
        // buttons.
        parent.addView(view, new LinearLayout.LayoutParams(weight == 0 ? -2 : 0, -2, weight));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == reminderButton) {
            // The reminder tap is ignored until the detail view holds the book JSON.
            if (detailView != null && detailView.bookJson != null)
                detailView.setUpdateReminder();
        }
        // The tab and action loops run after the bar checks; a view matches at most one entry, so
        // only one branch takes effect per click.
        for (int i = 0; i < tabViews.length; i++)
            if (v == tabViews[i])
                selectTab(i);
        for (int i = 0; i < actionViews.length; i++)
            if (v == actionViews[i] && detailView != null)
                detailView.openInteraction(ACTIONS[i]);
    }

    /** Shows tab index (0 detail, 1 directory, 2 forum); each tab is built and loaded on its first showing. */
    public final void selectTab(int index) {
        // Reselecting the shown tab returns at once, so repeated taps do not rerun the load steps
        // below.
        if (index == currentTab)
            return;
        View view;
        if (index == 0) {
            if (detailView == null) {
                detailView = new BookDetailView(this, bookId);
                // The detail tab loads only once, while the directory and forum rerun their load
                // step every time they are selected.
                detailView.loadBook(bookId);
            }
            view = detailView;
        } else if (index == 1) {
            if (directoryView == null)
                directoryView = new BookDirectoryView(this, bookId);
            directoryView.startLoading();
            view = directoryView;
        } else {
            if (forumView == null)
                forumView = new BookForumView(this, bookId);
            forumView.loadNoImageSetting();
            view = forumView;
        }
        // A view joins the frame only once; later selections reuse it and only flip visibility.
        if (view.getParent() == null)
            content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < content.getChildCount(); i++)
            content.getChildAt(i).setVisibility(content.getChildAt(i) == view ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabViews.length; i++)
            tabViews[i].setTextColor(i == index ? 0xFF2E6FD8 : 0xFF333333);
        currentTab = index;
        // Leaving the detail tab closes its popups so they do not stay over another tab.
        if (index != 0 && detailView != null)
            detailView.dismissPopups();
    }

    /** Runs the detail view's intro loader in the background (its handler binds the answer). */
    public final void setIntroLoader(Runnable loader) {
        runInBackground(loader);
    }

    /** IsCanDaShang of the book: 1 shows the donate button. */
    public final void setDonateFlag(int flag) {
        donateButton.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
    }

    /** Puts the book on the shelf for the update reminder; callback hears of it as BaseActivity.addToBookshelf tells. */
    public final void setReminderCallback(OnBookAddListener callback) {
        // pendingTask is set before addToBookshelf so the callback is in place when that call
        // reports. detailView and its bookJson must already be loaded before this method is
        // called.
        pendingTask = callback;
        JSONObject json = detailView.bookJson;
        addToBookshelf(bookId, bookName, json.optString("AuthorName"), false, "ShowBook", null);
    }

    /** Re-reads the book's shelf row (null when it is not on the shelf) and the reminder state. */
    public final void refreshInfo() {
        BookItem2 book = getDataAccess().getBookItem(bookId, app.getUid());
        // A stored row whose categoryId is -100 is treated the same as no row.
        shelf = book != null && book.categoryId != -100 ? book : null;
        // The cancel text appears only when the shelf row has updateNotify 1.
        reminderButton.setText(shelf != null && shelf.updateNotify == 1 ? "\u53d6\u6d88\u63d0\u9192" : "\u66f4\u65b0\u63d0\u9192");
    }

    public final String getBookTitle() {
        return bookName;
    }

    /** Unit lease (mode 0) or purchase (1): the book is stored from its detail JSON, then BuyActivity offers its unit tabs. */
    public final void orderUnit(int mode, JSONObject json) {
        // A nonzero result from saving the book stops here, and BuyActivity is not opened.
        if (BookShelfHelper.saveBookFromJson(bookId, json, app, true) != 0)
            return;
        Intent intent = new Intent(this, BuyActivity.class);
        intent.putExtra("QDBookId", bookId);
        intent.putExtra("UnitMode", mode);
        startActivity(intent);
    }

    public final void lookUnit() {
        // Reuses orderUnit with mode -1 and the loaded detail JSON, so BuyActivity receives -1 as
        // UnitMode.
        orderUnit(-1, detailView.bookJson);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the forum tab handles keys first; currentTab can only be 2 after selectTab has
        // built forumView.
        if (currentTab == 2 && forumView.onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only once the forum tab exists, and they go to both of its share
        // result hooks.
        if (forumView != null) {
            forumView.onWeiboActivityResult(requestCode, resultCode, data);
            forumView.onTencentActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Popups are closed on pause because the detail view can exist while another tab or screen
        // is in front.
        if (detailView != null)
            detailView.dismissPopups();
    }
}
