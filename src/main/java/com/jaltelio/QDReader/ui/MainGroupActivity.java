/*
 * Hosts four child activities through the LocalActivityManager, keyed by class simple name, and
 * swaps the chosen child's decor view into one FrameLayout. Each intent, the first and any later
 * one, goes through handleIntent, which picks a tab, may start a book download and may open a
 * shelf book. Taps on tabs and on the edit bar go through MainGroupClickListener. The shelf child
 * calls notifyBookAction to swap the tab bar for its edit bar, and keys reach the current child
 * before an unhandled back is dealt with here.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.service.download.DownloadService;
import com.jaltelio.QDReader.ui.GroupActivity.BookStoreActivity;
import com.jaltelio.QDReader.ui.GroupActivity.BooksViewActivity;
import com.jaltelio.QDReader.ui.GroupActivity.FindActivity;
import com.jaltelio.QDReader.ui.GroupActivity.UserCenterActivity;
import com.jaltelio.QDReader_C151460.R;

/**
 * The main screen: hosts the shelf, the book store, find and the user centre (tabs 0-3) as child
 * activities, with the bottom tab bar, or the shelf's edit bar while books are being selected.
 */
public class MainGroupActivity extends BaseActivity {
    /**
     * This order is the tab index used everywhere: it must match tabButtons and the MainScreen
     * extra, and index 0 must stay the shelf that selectTab and MainGroupClickListener look up.
     */
    static final Class[] TABS = { BooksViewActivity.class, BookStoreActivity.class, FindActivity.class,
            UserCenterActivity.class };

    FrameLayout container;
    View tabBar;
    TextView[] tabButtons;
    View editBar;
    Button selectAllButton;
    /**
     * Both of these buttons are also in batchButtons; notifyBookAction sets them after the batch
     * loop, so the online rule decides for them.
     */
    View[] onlineButtons;
    View[] batchButtons;
    View shareButton;
    /**
     * -1 means no tab is shown yet, so the first showTab always attaches a view.
     */
    int currentTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_group_activity);
        container = (FrameLayout) findViewById(R.id.main_group_container);
        tabBar = findViewById(R.id.main_tab_bar);
        editBar = findViewById(R.id.main_edit_bar);
        tabButtons = new TextView[] { (TextView) findViewById(R.id.main_tab_bookshelf),
                (TextView) findViewById(R.id.main_tab_bookstore), (TextView) findViewById(R.id.main_tab_find),
                (TextView) findViewById(R.id.main_tab_usercenter) };
        selectAllButton = (Button) findViewById(R.id.main_edit_selectall);
        onlineButtons = new View[] { findViewById(R.id.main_edit_download), findViewById(R.id.main_edit_remind) };
        batchButtons = new View[] { findViewById(R.id.main_edit_download), findViewById(R.id.main_edit_remind),
                findViewById(R.id.main_edit_move), findViewById(R.id.main_edit_sort), findViewById(R.id.main_edit_delete) };
        shareButton = findViewById(R.id.main_edit_share);
        View.OnClickListener listener = new MainGroupClickListener(this);
        for (TextView tab : tabButtons) {
            tab.setOnClickListener(listener);
        }
        int[] editIds = { R.id.main_edit_selectall, R.id.main_edit_download, R.id.main_edit_remind, R.id.main_edit_move,
                R.id.main_edit_sort, R.id.main_edit_share, R.id.main_edit_delete, R.id.main_edit_cancel };
        // Every edit-bar button shares the one listener, which tells them apart by view id.
        for (int id : editIds) {
            findViewById(id).setOnClickListener(listener);
        }
        // Starts hidden; only notifyBookAction shows it.
        editBar.setVisibility(View.GONE);
        // The first intent defaults to the shelf.
        handleIntent(getIntent(), 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for any later reads.
        setIntent(intent);
        // A later intent without MainScreen keeps the tab already shown.
        handleIntent(intent, currentTab);
    }

    /** MainScreen picks the tab; the tab's own extras go on to that child; a shortcut or download-all acts here. */
    private void handleIntent(Intent intent, int defaultTab) {
        int tab = intent.getIntExtra("MainScreen", defaultTab);
        // Both extras are needed; the download runs in DownloadService with an empty book name and
        // type 0, and the shelf is shown whatever tab was asked for.
        if (intent.hasExtra("IsDownloadAll") && intent.hasExtra("QDBookId")) {
            Intent download = new Intent("com.jaltelio.QDReader.ACTION_DOWNLOAD_BOOK");
            download.setClass(this, DownloadService.class);
            download.putExtra("QDBookId", intent.getIntExtra("QDBookId", 0));
            download.putExtra("BookName", "");
            download.putExtra("DownloadType", 0);
            startService(download);
            tab = 0;
        }
        // Out-of-range tabs fall back to the shelf: MainScreen 7 shows tab 0.
        showTab(tab < 0 || tab >= TABS.length ? 0 : tab, intent);
        // The shortcut book is opened only after the tab is in place.
        if (intent.hasExtra("ShortCutBookId")) {
            BookShelfHelper.openBook(this, getDataAccess().getBookItem(intent.getIntExtra("ShortCutBookId", -1)), false);
        }
    }

    public final void setCurrentTab(int index) {
        // No extras are passed, so the child gets a bare intent.
        showTab(index, null);
    }

    /** As a tap on the bottom tab: a shelf still in edit mode leaves it first. */
    public final void selectTab(int index) {
        Activity shelf = getLocalActivityManager().getActivity(TABS[0].getSimpleName());
        // Leaving the shelf in the middle of a selection first restores its normal view.
        if (shelf != null && ((BooksViewActivity) shelf).booksViewPage.getEditing()) {
            ((BooksViewActivity) shelf).showBookshelfView();
        }
        setCurrentTab(index);
        // The tab index is reported as the event's value.
        trackEvent("MainTab", "", "", String.valueOf(index), "", app.pageName);
    }

    /** Starts (or brings back) the tab's child activity; extras, when given, reach it as onCreate's or onNewIntent's intent. */
    private void showTab(int index, Intent extras) {
        Intent intent = new Intent(this, TABS[index]);
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        // With SINGLE_TOP the LocalActivityManager hands a running child the new intent through
        // onNewIntent instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = getLocalActivityManager().startActivity(TABS[index].getSimpleName(), intent);
        View view = window.getDecorView();
        // The container is rebuilt only on a tab change or when the view has come loose;
        // reselecting the same tab keeps its view where it is.
        if (index != currentTab || view.getParent() != container) {
            container.removeAllViews();
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Focus goes to the child's view so that its key handling receives the keys.
        view.requestFocus();
        currentTab = index;
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(i == index);
        }
    }

    /** Back that no tab kept: another tab goes back to the shelf, the shelf asks before leaving the app. */
    public final void handleBackPressed() {
        // Any other tab goes back to the shelf first; the back key is consumed either way.
        if (currentTab != 0) {
            setCurrentTab(0);
        } else if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle("提示").setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("确定要退出吗？").setPositiveButton("确认", new ExitConfirmListener(this))
                    .setNegativeButton("取消", null).show();
        }
    }

    /**
     * The shelf entered (editing) or left its edit mode: the edit bar replaces the tab bar. mode 0 is batch
     * editing, 1 is choosing books to share; online (the online shelf) adds download and reminder.
     */
    public final void notifyBookAction(boolean editing, boolean online, BookItem category, int mode) {
        // Exactly one of the two bars is visible at any time.
        tabBar.setVisibility(editing ? View.GONE : View.VISIBLE);
        editBar.setVisibility(editing ? View.VISIBLE : View.GONE);
        if (editing) {
            // The select-all label is reset each time editing starts.
            selectAllButton.setText("全选");
            for (View v : batchButtons) {
                v.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
            }
            // Must follow the batch loop: it overrides download and remind, so in mode 0 on an
            // offline shelf those two hide while move, sort and delete stay.
            for (View v : onlineButtons) {
                v.setVisibility(mode == 0 && online ? View.VISIBLE : View.GONE);
            }
            // In mode 1 share is the only one of the toggled buttons left visible.
            shareButton.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Activity child = getLocalActivityManager().getCurrentActivity();
        // The current child gets the key first; only a key it leaves unhandled falls through to
        // the back handling here.
        if (child != null && child.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
