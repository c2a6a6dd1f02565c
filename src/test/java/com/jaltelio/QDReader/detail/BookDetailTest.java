/*
 * Drives ShowBookActivity end to end under Robolectric, with TestServer answering its requests;
 * the server is started before each test and stopped after it. Helpers open the activity with a
 * QDBookId extra and seed another user's shelf so related lists have content. They also wait on
 * background loads by idling the main looper in 50 ms slices for up to 8 s, and take started
 * activities off the shadow application's queue. Tests click through the header, tabs, forum and
 * last-page screen and check the intents, stored book rows and toasts that follow.
 */
package com.jaltelio.QDReader.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.BuyActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookLastPageActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;
import com.jaltelio.QDReader_C151460.R;
import com.jaltelio.stub.server.BookServer;
import com.jaltelio.stub.server.DataSet;

import com.jaltelio.QDReader.book.NetworkHelper;

import java.time.Duration;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** T8: the book detail screen as the store opens it (QDBookId), with the book-server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {
    BookServer server;

    @Before
    public void up() throws Exception {
        server = TestServer.start();
    }

    @After
    public void down() {
        TestServer.stop();
    }

    /** As the store opens it (BookStore_BookList.openBook): the book's QDBookId. */
    static ShowBookActivity open(int bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookActivity.class).putExtra("QDBookId", bookId);
        // setup() runs create, start and resume, so the screen starts its loads as it would at
        // launch.
        return Robolectric.buildActivity(ShowBookActivity.class, intent).setup().get();
    }

    /** reader2 keeps the books on the shelf: each is "also read" by the other's readers. */
    void shelve(int... bookIds) {
        for (int id : bookIds)
            server.data.user(10002).shelf.put(id, new DataSet.ShelfEntry());
    }

    static Intent next(Class<?> cls) {
        Intent intent;
        // Skips activities of other classes and intents with no component, such as choosers; fails
        // if the queue runs out first.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no " + cls.getSimpleName() + " started", intent);
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(cls.getName()));
        return intent;
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        // Each pass runs main-looper tasks due within 50 ms, then sleeps 10 ms of wall time so
        // background threads can post results; the 8 s deadline is wall time.
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Removes the header and footer wrapper that ListView adds, so counts are data rows only.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The detail page's header (book info) once the intro and the related list have come, on screen. */
    static View header(final ShowBookActivity a) throws Exception {
        final ListView list = (ListView) a.detailView.findViewById(R.id.lstBooklist);
        // Waits for the book JSON, an adapter on the related list and at least one laid-out row.
        await(() -> a.detailView.bookJson != null && list.getAdapter() != null && list.getChildCount() > 0);
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        assertTrue("book info shown", header.isShown());
        return header;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailPageShowsTheBookAndLeadsToReaderShelfReminderShareAndUnits() throws Exception {
        // With 1001 and 1003 on reader2's shelf, 1003 is the one related book of 1001.
        shelve(1001, 1003);
        ShowBookActivity a = open(1001);
        View header = header(a);
        assertEquals("星河剑歌", text(header, R.id.bookstore_showbook_bookname));
        assertEquals("星河剑歌", a.titleView.getText().toString());
        assertTrue(text(header, R.id.showbook_main_tv2).endsWith("连载"));
        assertTrue(text(header, R.id.showbook_main_tv3).startsWith("字数:"));
        assertEquals(2, ((ViewGroup) header.findViewById(R.id.interaction_yx_gv2)).getChildCount());
        assertEquals(View.VISIBLE, a.donateButton.getVisibility());
        // related: the other book on the shelf that keeps this one
        ListView related = (ListView) a.detailView.findViewById(R.id.lstBooklist);
        assertEquals(1, rows(related).getCount());

        header.findViewById(R.id.bookstore_showbook_read).performClick();
        assertEquals(1001, next(TextReadActivity.class).getIntExtra("QDBookId", 0));

        header.findViewById(R.id.bookstore_showbook_addbookcase).performClick();
        BookItem2 book = BaseApplication.getInstance().getDataAccess().getBookItem(1001, 0);
        // Adding to the shelf moves the stored row off category -100.
        assertTrue(book.categoryId != -100);
        assertEquals("已加入书架", text(header, R.id.bookstore_showbook_addbookcase));
        Intent service;
        // Skips started services with no action and stops at the first one that has an action,
        // which must be the download.
        while ((service = shadowOf(a).getNextStartedService()) != null && service.getAction() == null)
            ;
        assertEquals("com.jaltelio.QDReader.ACTION_DOWNLOAD_BOOK", service.getAction());
        assertEquals(1001, service.getIntExtra("QDBookId", 0));

        a.reminderButton.performClick();
        // The reminder sets updateNotify to 1 on the stored row and switches the button label.
        assertEquals(1, BaseApplication.getInstance().getDataAccess().getBookItem(1001, 0).updateNotify);
        assertEquals("取消提醒", a.reminderButton.getText().toString());

        header.findViewById(R.id.bookstore_showbook_share_txt).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing goes through a chooser, and the wrapped intent's text carries the book name.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("星河剑歌"));

        header.findViewById(R.id.buy_btn).performClick();
        Intent units = next(BuyActivity.class);
        assertEquals(1001, units.getIntExtra("QDBookId", 0));
        // Opening the unit purchase also sets enableUnitBuy on the stored row.
        assertEquals(1, BaseApplication.getInstance().getDataAccess().getBookItem(1001, 0).enableUnitBuy);
        // it opens on the unit-buy tab (UnitMode 1), not the lease or chapter tab
        View buyTab = Robolectric.buildActivity(BuyActivity.class, units).setup().get().findViewById(R.id.buy_unit_buy);
        // The selected tab is marked by a light grey ColorDrawable background.
        assertEquals(android.graphics.Color.LTGRAY, ((android.graphics.drawable.ColorDrawable) buyTab.getBackground()).getColor());
    }

    @Test
    public void reminderOfABookNotOnTheShelfPutsItThereFirst() throws Exception {
        ShowBookActivity a = open(1003);
        header(a);
        // 1003 has no local row, so the activity's shelf field starts null, and the reminder
        // creates the row on the shelf.
        assertEquals(null, a.shelf);
        a.reminderButton.performClick();
        assertEquals(1, a.shelf.updateNotify);
        assertTrue(BaseApplication.getInstance().getDataAccess().getBookItem(1003, 0).categoryId != -100);
    }

    @Test
    public void relatedTabsListTheAuthorsBooksAndAnUnknownBookFails() throws Exception {
        shelve(1002, 1004, 1005);
        ShowBookActivity a = open(1002);
        final View header = header(a);
        final ListView related = (ListView) a.detailView.findViewById(R.id.lstBooklist);
        // With 1002, 1004 and 1005 shelved, 1002 has two related books.
        assertEquals(2, rows(related).getCount());
        header.findViewById(R.id.bookstore_author_writed_books).performClick();
        // The author tab yields no rows for this book, and its button is disabled once chosen.
        await(() -> rows(related).getCount() == 0);
        assertTrue(!header.findViewById(R.id.bookstore_author_writed_books).isEnabled());
        header.findViewById(R.id.bookstore_showbook_similar).performClick();
        // same category (都市): the book itself
        await(() -> rows(related).getCount() == 1);

        ShowBookActivity unknown = open(999);
        // An id the server does not know ends in a failure toast and no book JSON.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("加载书籍信息失败"));
        assertEquals(null, unknown.detailView.bookJson);
    }

    @Test
    public void directoryTabOpensTheTappedChapter() throws Exception {
        ShowBookActivity a = open(1001);
        // Tab 1 is the directory; clicking entry 4 of its 6 entries opens chapter 100105 in the
        // reader.
        a.selectTab(1);
        final ListView list = (ListView) a.findViewById(R.id.bookdirectorylist);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        list.performItemClick(null, 4, 4);
        assertEquals(100105, next(TextReadActivity.class).getIntExtra("ChapterId", 0));
        // the directory was stored for the reader, off the shelf (-100)
        assertEquals(-100, BaseApplication.getInstance().getDataAccess().getBookItem(1001, 0).categoryId);
    }

    @Test
    public void forumListsPostsAndVotesOnceAfterSignIn() throws Exception {
        ShowBookActivity a = open(1001);
        // Tab 2 is the forum, which holds one post at first.
        a.selectTab(2);
        final ListView list = (ListView) a.findViewById(R.id.showbook_forum_list);
        await(() -> list.getAdapter() != null && rows(list).getCount() == 1);
        EditText edit = (EditText) a.findViewById(R.id.showbook_forum_edittext);
        // a guest is sent to sign in
        edit.setText("好书[fn=3]");
        a.findViewById(R.id.showbook_forum_submit).performClick();
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // A guest's submit only toasts and opens the sign-in popup; the list stays at one post
        // until the signed-in submit.
        next(LoginPopupwindowActivity.class);

        // Signing in on the server side is enough for the second submit; the popup is never
        // finished.
        TestServer.signIn(10001);
        a.findViewById(R.id.showbook_forum_submit).performClick();
        await(() -> rows(list).getCount() == 2);
        assertEquals("", edit.getText().toString());
        // The new post is listed first: the author name starts child 0, the content is child 1,
        // and the edit box is cleared.
        ViewGroup post = (ViewGroup) rows(list).getView(0, null, list);
        assertTrue(((TextView) post.getChildAt(0)).getText().toString().startsWith("书友甲"));
        assertEquals("好书\uFFFC", ((TextView) post.getChildAt(1)).getText().toString());

        ViewGroup poll = (ViewGroup) rows(list).getView(1, null, list);
        // Child 3 of the poll row is a voting option. After the vote its count reads (1).
        poll.getChildAt(3).performClick();
        await(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row view is rebuilt from the adapter to read the updated count.
        poll = (ViewGroup) rows(list).getView(1, null, list);
        assertTrue(((TextView) poll.getChildAt(3)).getText().toString().endsWith("(1)"));
        // A second vote, on child 2, is refused with a toast at once, without a server round trip,
        // so there is no await.
        poll.getChildAt(2).performClick();
        assertEquals("已经投过票了!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBookReadBeforeOffersToContinueAndAnUnownedOneToDownload() throws Exception {
        BookItem2 book = new BookItem2();
        book.bookId = 1003;
        book.source = "qd";
        book.categoryId = -100;
        // With category -100 and ownerState -1, the add button offers a download instead of
        // shelving.
        book.ownerState = -1;
        book.lastChapter = "第三章";
        book.progress = 0.1234f;
        // Last read 2 h 5 s ago, so the tip shows whole hours.
        book.lastReadTime = System.currentTimeMillis() - 2 * 3600 * 1000L - 5000;
        BaseApplication.getInstance().getDataAccess().insertBook(book);
        ShowBookActivity a = open(1003);
        View header = header(a);
        assertEquals("继续阅读", text(header, R.id.bookstore_showbook_read));
        assertEquals("2小时前 阅读：第三章", text(header, R.id.v3_showbook_main_tip));
        assertEquals("立即下载", text(header, R.id.bookstore_showbook_addbookcase));
        header.findViewById(R.id.bookstore_showbook_addbookcase).performClick();
        Intent service;
        while ((service = shadowOf(a).getNextStartedService()) != null && service.getAction() == null)
            ;
        assertEquals(1003, service.getIntExtra("QDBookId", 0));
        // Once the download starts, the button no longer takes clicks.
        assertTrue(!header.findViewById(R.id.bookstore_showbook_addbookcase).isClickable());
    }

    @Test
    public void forumLoadsMorePagesFromItsFooter() throws Exception {
        TestServer.signIn(10001);
        // Ten posts are added by the signed-in user through the app's own HTTP helper before the
        // screen opens.
        for (int i = 0; i < 10; i++) {
            ArrayList params = new ArrayList();
            params.add(new BasicNameValuePair("BookId", "1001"));
            params.add(new BasicNameValuePair("Content", "第" + i + "条"));
            NetworkHelper.post(RuntimeEnvironment.getApplication(), "http://api.reader.example/BookStoreAPI/AddBookForum.ashx", params);
        }
        ShowBookActivity a = open(1001);
        a.selectTab(2);
        final ListView list = (ListView) a.findViewById(R.id.showbook_forum_list);
        // The first page holds 10 posts; the footer is the last item of the wrapping adapter.
        await(() -> list.getAdapter() != null && rows(list).getCount() == 10);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("点击加载更多", text(footer, R.id.bookstore_booklist_footer_name));
        footer.performClick();
        // The next page brings the 11th post, and the same footer view then reports that there are
        // no more.
        await(() -> rows(list).getCount() == 11);
        assertEquals("没有更多了", text(footer, R.id.bookstore_booklist_footer_name));
        assertTrue(((TextView) ((ViewGroup) rows(list).getView(10, null, list)).getChildAt(2)).getText().length() > 0);
    }

    @Test
    public void lastPageOfAFinishedBookLeadsToItsDetailPage() throws Exception {
        BookItem2 book = new BookItem2();
        book.bookId = 1002;
        book.bookName = "长街灯火";
        book.source = "qd";
        book.bookStatus = "已经完本";
        BaseApplication.getInstance().getDataAccess().insertBook(book);
        ShowBookLastPageActivity last = Robolectric.buildActivity(ShowBookLastPageActivity.class, new Intent()
                .putExtra("QDBookId", 1002).putExtra("BookId", book.localBookId)).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) last.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("《长街灯火》已完本，您已读到最后一页", ((TextView) root.getChildAt(0)).getText().toString());
        // The second child of the root opens the detail page for the same book and finishes the
        // last page.
        root.getChildAt(1).performClick();
        assertEquals(1002, next(ShowBookActivity.class).getIntExtra("QDBookId", 0));
        assertTrue(last.isFinishing());
    }
}
