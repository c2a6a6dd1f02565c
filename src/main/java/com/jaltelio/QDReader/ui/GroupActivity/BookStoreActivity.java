/*
 * Hosts the book store screen: four tab buttons over a pager whose four pages (recommendations,
 * categories, ranking, complete books) are built in onCreate and kept in the pages list in tab
 * order. Tab taps go through BookStoreClickListener and swipes through PageChangeListener, both
 * working on the public button and pager fields. updateTabState marks the current tab by disabling
 * its button and enabling the other three. The two preference switches store the site type, clear
 * each page's cached data and reload all four pages, and the back key sends the parent group to
 * tab 0 instead of closing.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.listener.BookListLoadListener;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.helper.BookStoreHelper;
import com.jaltelio.QDReader.ui.v3.view.BookStoreTitleView;
import com.jaltelio.QDReader.ui.view.BookListHolderOwner;
import com.jaltelio.QDReader.ui.view.BookStorePaiHangView;
import com.jaltelio.QDReader.ui.view.BookStoreRecommendView;
import com.jaltelio.QDReader.ui.view.CompleteBookView;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

/**
 * 作用: 书城入口Activity
 */
public class BookStoreActivity extends BaseActivity {
    public TextView tab1Button;
    public TextView tab2Button;
    public TextView tab3Button;
    public TextView tab4Button;
    public QDViewPager viewPager;
    public BookStoreTitleView titleView;
    PageChangeListener pageChangeListener;
    /**
     * Pages in tab order; onCreate loads the entry at index 0 and onNewIntent casts index 1 to the
     * category page, so the insertion order in onCreate must not change.
     */
    ArrayList pages;
    BookStoreRecommendView recommendPage;
    BookListHolderOwner categoryPage;
    BookStorePaiHangView rankPage;
    CompleteBookView bookListPage;

    View.OnClickListener tabClickListener = new BookStoreClickListener(this);
    public int tabIndex;
    public BookStoreHelper storePage;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bookstore_main);
        this.storePage = new BookStoreHelper(this);
        this.trackEvent("preference", "", "", String.valueOf(this.app.siteTypeId), "", String.valueOf(this.app.getUid()));
        Intent intent = this.getIntent();
        this.tab1Button = (TextView)this.findViewById(R.id.bookstore_btn1);
        this.tab2Button = (TextView)this.findViewById(R.id.bookstore_btn2);
        this.tab3Button = (TextView)this.findViewById(R.id.bookstore_btn3);
        this.tab4Button = (TextView)this.findViewById(R.id.bookstore_btn4);
        this.titleView = (BookStoreTitleView)this.findViewById(R.id.bookstore_title);
        this.viewPager = (QDViewPager)this.findViewById(R.id.bookstore_viewpager);
        // The adapter is attached while the pages list is still empty, which is why the
        // data-changed notice follows once all four pages are added.
        this.viewPager.setAdapter(new BookStorePagerAdapter(this));
        this.tab1Button.setOnClickListener(this.tabClickListener);
        this.tab2Button.setOnClickListener(this.tabClickListener);
        this.tab3Button.setOnClickListener(this.tabClickListener);
        this.tab4Button.setOnClickListener(this.tabClickListener);
        this.pages = new ArrayList();
        // Only the recommendation and category pages are given the pager itself; the ranking and
        // complete-book pages get just the activity.
        this.recommendPage = new BookStoreRecommendView(this, this.viewPager);
        this.pages.add(this.recommendPage);
        this.categoryPage = new BookListHolderOwner(this, this.viewPager);
        this.pages.add(this.categoryPage);
        this.rankPage = new BookStorePaiHangView(this);
        this.pages.add(this.rankPage);
        this.bookListPage = new CompleteBookView(this);
        this.pages.add(this.bookListPage);
        // Sent after the fourth page is added so the adapter sees the full list.
        this.viewPager.getAdapter().notifyDataSetChanged();
        this.pageChangeListener = new PageChangeListener(this);
        this.viewPager.setOnPageChangeListener(this.pageChangeListener);
        // With no ScreenIndex extra the screen opens on tab 0; with ScreenIndex 2 the third button
        // is disabled and the pager scrolls to item 2.
        int n = intent.hasExtra("ScreenIndex") ? intent.getIntExtra("ScreenIndex", 0) : 0;
        // Only the page at list index 0 is then loaded here, whatever screen was selected, so
        // ScreenIndex 2 still triggers the recommendation page's load.
        this.selectScreen(n);
        ((BookListLoadListener)this.pages.get(0)).loadData();
    }

    /**
     * Updates the tab buttons first, then scrolls the pager with animation to the same index,
     * keeping buttons and page in step.
     */
    public void selectScreen (int index) {
        this.updateTabState(index);
        this.viewPager.setCurrentItem(index, true);
    }

    /**
     * Sets site type 0 both in the app object and in stored settings, then nulls each page's
     * cached data before calling its loadData, so no page keeps data from the previous preference
     * while it reloads.
     */
    public final void switchToBoyPreference() {
        this.titleView.titleText.setText("男生偏好");
        this.titleView.titleBar.setBackgroundResource(R.drawable.topbg_red);
        this.app.siteTypeId = 0;
        SettingAccess.putSetting(this.getDataAccess(), "SettingSiteTypeId", "0");
        this.recommendPage.stackArray = null;
        this.categoryPage.channelData = null;
        this.rankPage.groupItems = null;
        this.bookListPage.currentData = null;
        this.recommendPage.loadData();
        this.categoryPage.loadData();
        this.rankPage.loadData();
        this.bookListPage.loadData();
        Toast.makeText(this, "已切换为男生偏好", Toast.LENGTH_SHORT).show();
        this.trackEvent("ChangePreference", "", "", "BoyPreference", "", String.valueOf(this.app.getUid()));
    }

    /**
     * Mirror of switchToBoyPreference using site type 1, the girl title text and its background;
     * changes to one should be made to the other.
     */
    public final void switchToGirlPreference() {
        this.titleView.titleText.setText("女生偏好");
        this.titleView.titleBar.setBackgroundResource(R.drawable.topbg_girl);
        this.app.siteTypeId = 1;
        SettingAccess.putSetting(this.getDataAccess(), "SettingSiteTypeId", "1");
        this.recommendPage.stackArray = null;
        this.categoryPage.channelData = null;
        this.rankPage.groupItems = null;
        this.bookListPage.currentData = null;
        this.recommendPage.loadData();
        this.categoryPage.loadData();
        this.rankPage.loadData();
        this.bookListPage.loadData();
        Toast.makeText(this, "已切换为女生偏好", Toast.LENGTH_SHORT).show();
        this.trackEvent("ChangePreference", "", "", "GirlPreference", "", String.valueOf(this.app.getUid()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int n, KeyEvent keyEvent) {
        // Key code 4 is the Android back key; it is consumed whether or not a MainGroupActivity
        // parent exists, and other keys return false without calling the superclass.
        if (n == 4) {
            if (this.getParent() != null&&this.getParent() instanceof MainGroupActivity) {
                ((MainGroupActivity)this.getParent()).setCurrentTab(0);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("ScreenIndex")) {
            int n = intent.getIntExtra("ScreenIndex", 0);
            this.updateTabState(n);
            this.viewPager.setCurrentItem(n, true);
        }
        if (intent.hasExtra("GoToCategory")) {
            BookListHolderOwner bookListHolderOwner = (BookListHolderOwner)this.pages.get(1);
            if (bookListHolderOwner != null) {
                // ChannelId comes through as null when the intent does not carry it.
                bookListHolderOwner.onChannelChanged(intent.getStringExtra("GoToCategory"), intent.getStringExtra("ChannelId"));
            }
        }
    }

    /**
     * Disables only the button for index n and enables the rest; an index outside 0 to 3 leaves
     * all four buttons as they were.
     */
    public void updateTabState(int n) {
        if (n == 0) {
            this.tab1Button.setEnabled(false);
            this.tab2Button.setEnabled(true);
            this.tab3Button.setEnabled(true);
            this.tab4Button.setEnabled(true);
        } else if (n == 1) {
            this.tab1Button.setEnabled(true);
            this.tab2Button.setEnabled(false);
            this.tab3Button.setEnabled(true);
            this.tab4Button.setEnabled(true);
        } else if (n == 2) {
            this.tab1Button.setEnabled(true);
            this.tab2Button.setEnabled(true);
            this.tab3Button.setEnabled(false);
            this.tab4Button.setEnabled(true);
        } else if (n == 3) {
            this.tab1Button.setEnabled(true);
            this.tab2Button.setEnabled(true);
            this.tab3Button.setEnabled(true);
            this.tab4Button.setEnabled(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
