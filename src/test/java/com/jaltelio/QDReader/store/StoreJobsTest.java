/*
 * Tests the store tab and the screens it opens. Each test opens a store page through
 * MainGroupActivity or starts a screen from an intent. It runs the main looper until a list shows
 * the expected rows, then clicks views and checks the intent each click started. Clicks and next()
 * calls must stay in step: next() takes the oldest started intent, so an intent left untaken
 * shifts every later check. Many tests pass that intent to start() and repeat the wait on the new
 * screen's list.
 */
package com.jaltelio.QDReader.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BookStore_PaiHang_Activity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.GroupActivity.BookStoreActivity;
import com.jaltelio.QDReader.ui.v3.AllFinishedBookActivity;
import com.jaltelio.QDReader.ui.v3.BookStore_SiteType_Activity;
import com.jaltelio.QDReader.ui.v3.FilterActivity;
import com.jaltelio.QDReader.ui.v3.HotBookActivity;
import com.jaltelio.QDReader.ui.v3.NewChannelActivity;
import com.jaltelio.QDReader.ui.v3.SearchMainActivity;
import com.jaltelio.QDReader.shelf.AppStarter;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.jaltelio.QDReader_C151460.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Book store jobs T1-T6 from the store tab of MainGroupActivity, with the book-server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    @Before
    public void up() throws Exception {
        TestServer.start();
    }

    @After
    public void down() {
        TestServer.stop();
    }

    /** The store tab as MainGroupActivity shows it, on pager page screen. */
    static BookStoreActivity openStore(int screen) throws Exception {
        // MainScreen 1 puts the tab group on the store, and ScreenIndex picks the store's pager
        // page, 0 to 3 in these tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainGroupActivity.class)
                .putExtra("MainScreen", 1).putExtra("ScreenIndex", screen);
        ActivityGroup main = Robolectric.buildActivity(MainGroupActivity.class, intent).setup().get();
        // The store is looked up by its id in the local activity manager; a tab group without that
        // id gives null.
        return (BookStoreActivity) main.getLocalActivityManager().getActivity("BookStoreActivity");
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and
        // lists can load when it returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the app started; it must be of class cls. */
    static Intent next(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class is compared by name. The intent is returned so the test can read its extras or
        // start it.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Unwraps a HeaderViewListAdapter so counts and positions cover data rows only: a list
        // with one header, one footer and nine rows reports 11 on the list and 9 here.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Waits for list (found by id in activity) to show count rows on screen; returns the list. */
    static ListView awaitRows(final Activity activity, final int id, final int count) throws Exception {
        Callable<Boolean> done = new Callable<Boolean>() {
            public Boolean call() {
                // The list is looked up again on every poll, so a list view set up after the call
                // still counts.
                ListView list = (ListView) activity.findViewById(id);
                // All four must hold: an adapter, exactly count data rows, the list shown, and at
                // least one child laid out. Rows that are bound but not yet drawn do not pass.
                return list != null && list.getAdapter() != null && rows(list).getCount() == count
                        && list.isShown() && list.getChildCount() > 0;
            }
        };
        // Waits eight seconds at most; a timeout fails with the list id in the message.
        assertTrue("rows of list " + id, await(done, 8000));
        return (ListView) activity.findViewById(id);
    }

    /** Runs the main looper (with its clock, so layout passes happen) until done, at most ms. */
    static boolean await(Callable<Boolean> done, long ms) throws Exception {
        // The deadline is in real time. Each round advances the looper clock by 50 ms so delayed
        // posts and layout passes run, and the 10 ms sleep gives background threads time to
        // answer.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call())
                return true;
            Thread.sleep(10);
        }
        return false;
    }

    static View header(ListView list, int index) {
        // Works only for lists with headers, since the cast fails otherwise; index 0 is the first
        // header.
        return ((HeaderViewListAdapter) list.getAdapter()).getView(index, null, list);
    }

    static View footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Takes the last position of the full adapter, which is the footer when the list has one.
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    static View row(ListView list, int position) {
        // The position counts data rows only, and a null convertView binds a fresh view on each
        // call.
        return rows(list).getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void t1RecommendPageLeadsToGroupsChannelsAndSiteTypes() throws Exception {
        BookStoreActivity store = openStore(0);
        // male site: 4 books; editors' / hot / new groups of 3
        ListView list = awaitRows(store, R.id.lstRecommendlist, 9);
        View first = row(list, 0);
        assertEquals("主编推荐", text(first, R.id.group_title));
        // The group's more button must start HotBookActivity with the group title as Title.
        first.findViewById(R.id.more).performClick();
        Intent more = next(HotBookActivity.class);
        assertEquals("主编推荐", more.getStringExtra("Title"));
        HotBookActivity hot = start(HotBookActivity.class, more);
        awaitRows(hot, R.id.lstBooklist, 3);
        assertTrue(AppStarter.textOf(hot.getWindow().getDecorView()).contains("龙脉觉醒"));
        // a search tag of the row lists that tag's books
        TextView tag = (TextView) ((ViewGroup) first.findViewById(R.id.main_hot)).getChildAt(0);
        tag.performClick();
        Intent search = next(SearchMainActivity.class);
        assertEquals(tag.getText().toString(), search.getStringExtra("YingXiangKeyWord"));
        SearchMainActivity found = start(SearchMainActivity.class, search);
        awaitRows(found, R.id.lstBooklist, 1);
        // The footer is read from the store list, not from the search screen; its grid item 0 must
        // open channel 1.
        GridView grid = (GridView) footer(list).findViewById(R.id.foot_grid);
        grid.performItemClick(null, 0, 0);
        Intent channel = next(NewChannelActivity.class);
        assertEquals(1, channel.getIntExtra("channelId", 0));
        // A header control must open the site-type store with CCID 1; the default of -1 makes a
        // missing extra fail.
        header(list, 0).findViewById(R.id.bookstore_recommend_nav_mm).performClick();
        assertEquals(1, next(BookStore_SiteType_Activity.class).getIntExtra("CCID", -1));
    }

    @Test
    public void t2ChannelsOpenACategoryAndTheFinishedShortcut() throws Exception {
        BookStoreActivity store = openStore(1);
        // 男生 (4 categories, 2 rows) and 女生 (1 category, 1 row) with their titles
        ListView list = awaitRows(store, R.id.channelist, 5);
        // Row 1 follows the first title row, and its left panel opens the channel checked below.
        row(list, 1).findViewById(R.id.leftPanner).performClick();
        Intent intent = next(NewChannelActivity.class);
        assertEquals("玄幻", intent.getStringExtra("channelName"));
        NewChannelActivity channel = start(NewChannelActivity.class, intent);
        // The greedy pattern strips everything from a leading [ to the last ], so "[tag]Name" is
        // compared as "Name".
        assertEquals("龙脉觉醒", text(row(awaitRows(channel, R.id.lstBooklist, 1), 0), R.id.bookstore_booklist_item_name).replaceAll("^\\[.*\\]", ""));
        // The header's second channel title starts FilterActivity, which is then opened from the
        // intent it sent.
        header(list, 0).findViewById(R.id.titleChannel2).performClick();
        FilterActivity finished = start(FilterActivity.class, next(FilterActivity.class));
        ListView books = awaitRows(finished, R.id.lstBooklist, 2);
        // Each of the two rows must end in one of the two finished titles; their order is not
        // checked.
        for (int i = 0; i < 2; i++)
            assertTrue(text(row(books, i), R.id.bookstore_booklist_item_name).matches(".*(长街灯火|云上花开)"));
    }

    @Test
    public void t3RankingsOpenTheWholeRanking() throws Exception {
        BookStoreActivity store = openStore(2);
        // two ranking groups of three, two rows each
        ListView list = awaitRows(store, R.id.bookstore_paihang_main_view_list, 6);
        // Row 1's left panel must open the whole ranking with TopId 1.
        row(list, 1).findViewById(R.id.leftPanner).performClick();
        Intent intent = next(BookStore_PaiHang_Activity.class);
        assertEquals(1, intent.getIntExtra("TopId", 0));
        BookStore_PaiHang_Activity ranking = start(BookStore_PaiHang_Activity.class, intent);
        ListView books = awaitRows(ranking, R.id.lstBooklist, 3);
        // The two rows are checked in order, so the ranking must put the higher click count first.
        assertEquals("点击：120000", text(row(books, 0), R.id.bookstore_booklist_item_extra));
        assertEquals("点击：98000", text(row(books, 1), R.id.bookstore_booklist_item_extra));
    }

    @Test
    public void t4FinishedBooksTabsBannersAndAllFinished() throws Exception {
        BookStoreActivity store = openStore(3);
        ListView list = awaitRows(store, R.id.lstCompletelist, 2);
        assertTrue(text(row(list, 0), R.id.bookstore_booklist_item_name).endsWith("云上花开"));
        // Tapping mm reloads the same list, which must then hold one row.
        store.findViewById(R.id.mm).performClick();
        awaitRows(store, R.id.lstCompletelist, 1);
        // list still refers to the list found before the switch; its header banner must open
        // HotBookActivity with a URL ending in sid=1.
        header(list, 0).findViewById(R.id.image1).performClick();
        assertTrue(next(HotBookActivity.class).getStringExtra("URL").endsWith("GetVouchSpeciaContent.ashx?sid=1"));
        store.findViewById(R.id.all_book).performClick();
        AllFinishedBookActivity all = start(AllFinishedBookActivity.class, next(AllFinishedBookActivity.class));
        awaitRows(all, R.id.lstBooklist, 2);
        // Picks a category in the filter view and confirms it; the list must then narrow to one
        // book.
        clickText(all.getWindow().getDecorView(), "言情");
        all.findViewById(R.id.filterview_ok_btn).performClick();
        ListView books = awaitRows(all, R.id.lstBooklist, 1);
        assertTrue(text(row(books, 0), R.id.bookstore_booklist_item_name).endsWith("云上花开"));
    }

    @Test
    public void t5SiteTypeStoreBuildsItsTabsFromTheServer() throws Exception {
        BookStore_SiteType_Activity site = start(BookStore_SiteType_Activity.class,
                new Intent().putExtra("CCID", 0).putExtra("Name", "男生"));
        final ViewGroup tabs = (ViewGroup) site.findViewById(R.id.booksview_activity_top_category);
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                // The tabs exist only once the server's answer has been built into views; five
                // children are expected.
                return tabs.getChildCount() == 5;
            }
        }, 8000));
        // Tapping a tab must bring its books on screen; the check looks at any text in the window.
        clickText(tabs, "都市");
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return hasText(site.getWindow().getDecorView(), "长街灯火");
            }
        }, 8000));
    }

    @Test
    public void t6PagedListLoadsMoreAndRefreshes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotBookActivity.class)
                .putExtra("URL", "http://api.example/BookStoreAPI/GetRecommendDetail.ashx?GroupId=2").putExtra("Title", "热门点击");
        HotBookActivity hot = start(HotBookActivity.class, intent);
        ListView list = awaitRows(hot, R.id.lstBooklist, 3);
        // Tapping the footer loads the next page, which grows the list from 3 to 5 rows.
        footer(list).performClick();
        awaitRows(hot, R.id.lstBooklist, 5);
        ((PullToRefreshListView) list).startRefresh();
        // After the refresh the list must fall back to the first page's 3 rows.
        awaitRows(hot, R.id.lstBooklist, 3);
    }

    @Test
    public void recommendMenuAddsABookOnceThenSaysItIsThere() throws Exception {
        BookStoreActivity store = openStore(0);
        ListView list = awaitRows(store, R.id.lstRecommendlist, 9);
        // The first round adds the book through the row's popup menu; the second round finds it
        // already stored and shows the toast checked below.
        for (int i = 0; i < 2; i++) {
            row(list, 0).findViewById(R.id.add_book).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.add_book).performClick();
        }
        // Looked up under the current uid, the book must exist with a categoryId other than -100.
        BookItem2 book = store.getDataAccess().getBookItem(1005, store.app.getUid());
        assertTrue(book != null && book.categoryId != -100);
        assertEquals("本书已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterStartedForASearchHandsBackItsConditions() throws Exception {
        org.robolectric.android.controller.ActivityController<FilterActivity> controller =
                Robolectric.buildActivity(FilterActivity.class, new Intent());
        // The calling activity is set before setup, so FilterActivity already has a caller while
        // it is being created.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("com.jaltelio.QDReader_C151460", "Search"));
        FilterActivity filter = controller.setup().get();
        clickText(filter.getWindow().getDecorView(), "都市");
        clickText(filter.getWindow().getDecorView(), "已经完本");
        filter.findViewById(R.id.filterview_ok_btn).performClick();
        // The conditions come back as RequestUrl in the result intent, which must hold all three
        // parameters; the screen must also be finishing.
        String query = shadowOf(filter).getResultIntent().getStringExtra("RequestUrl");
        assertTrue(query, query.contains("&category=2") && query.contains("&action=5") && query.contains("&size=6"));
        assertTrue(filter.isFinishing());
    }

    @Test
    public void girlPreferenceReloadsTheStoreForSiteOne() throws Exception {
        BookStoreActivity store = openStore(0);
        awaitRows(store, R.id.lstRecommendlist, 9);
        // The switch is called directly on the store, and the title and the stored site setting
        // must both change with it.
        store.switchToGirlPreference();
        // the female site has one book, so each of the three groups holds it
        awaitRows(store, R.id.lstRecommendlist, 3);
        assertEquals("女生偏好", store.titleView.titleText.getText().toString());
        // The setting must read "1" for site 1; its default "0" fails the check if the switch
        // stored nothing.
        assertEquals("1", SettingAccess.getSetting(((BaseActivity) store).getDataAccess(), "SettingSiteTypeId", "0"));
    }

    static boolean hasText(View view, String text) {
        // Searches the whole tree depth-first and matches any text view whose text contains the
        // string.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** Taps the first text view showing exactly text. */
    static void clickText(View view, String text) {
        assertTrue("no " + text, click(view, text));
    }

    static boolean click(View view, String text) {
        // Matches exact text only. The result is performClick's, so a matching view without a
        // click listener returns false and the search moves on to later views.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (click(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
