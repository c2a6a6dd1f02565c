/*
 * Robolectric tests drive the interaction screen the way the book detail screen opens it, against
 * a test server started fresh for each test. requested() builds the detail screen, asks it for one
 * page and picks up the InteractionActivity intent it starts. open() builds that activity and
 * waits until the first page's user name is filled, which marks the fetched data as shown.
 * submit() clears that name, taps a page's submit button, confirms any dialog, and waits for a new
 * toast plus the refilled name. A user must be signed in before open(), because a guest is sent to
 * the login popup and the activity finishes.
 */
package com.jaltelio.QDReader.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.tencentweibo.OAuthV2AuthorizeWebView;
import com.jaltelio.QDReader.ui.InteractionActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;
import com.jaltelio.QDReader_C151460.R;
import com.jaltelio.stub.server.BookServer;
import com.jaltelio.stub.server.DataSet;

import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** T9: the interaction screen (urge, donate, rate, monthly/pink tickets) as the book detail screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest {
    /**
     * Handle returned by TestServer.start(); tests edit its data set (paid flag, bought chapters,
     * book ticket counts) before opening screens.
     */
    BookServer server;

    @Before
    public void up() throws Exception {
        // A new server per test keeps sign-in state and ticket counts from one test out of the
        // next.
        server = TestServer.start();
    }

    @After
    public void down() {
        TestServer.stop();
    }

    /**
     * Hands the condition and an 8000 ms limit to TestServer.await and fails with "timed out" when
     * it returns false, so a stuck fetch fails instead of hanging.
     */
    static void await(Callable<Boolean> done) throws Exception {
        assertTrue("timed out", TestServer.await(done, 8000));
    }

    /**
     * Takes started-activity intents off the application's queue until one targets cls, failing
     * once the queue is empty. Skipped intents are consumed, so a later call cannot find them.
     */
    static Intent next(Class<?> cls) {
        Intent intent;
        do {
            // Each call removes the intent it returns from the shadow application's queue.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no " + cls.getSimpleName() + " started", intent);
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(cls.getName()));
        return intent;
    }

    /** The book detail screen's action for `page` ("cg", "ds", "pj", "yp", "tj") asks for this intent. */
    static Intent requested(int bookId, String page) {
        // setup() runs the detail screen through create, start and resume with the book id under
        // the extra "QDBookId".
        ShowBookActivity detail = Robolectric.buildActivity(ShowBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowBookActivity.class).putExtra("QDBookId", bookId)).setup().get();
        // The detail view's action only starts the interaction activity; next() then finds that
        // intent among anything else that was started.
        detail.detailView.openInteraction(page);
        return next(InteractionActivity.class);
    }

    /** The interaction view: child 0 the tab bar (cg, ds, pj, yp, tj), children 1-5 their pages. */
    static ViewGroup open(Intent intent) throws Exception {
        InteractionActivity a = Robolectric.buildActivity(InteractionActivity.class, intent).setup().get();
        // The container's first child is the view whose children are the tab bar and the five
        // pages, in the order that every index in these tests uses.
        final ViewGroup view = (ViewGroup) ((ViewGroup) a.findViewById(R.id.interaction_container)).getChildAt(0);
        final TextView name = (TextView) view.getChildAt(1).findViewById(R.id.cg_user_name);
        // Uses the cg page's user name as the signal that the fetched data has been shown.
        await(() -> name.getText().length() > 0);
        return view;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps page `i`'s submit (confirming a monthly-ticket vote); returns the toast that answers it once the
     * data has been fetched again (the user's name, cleared here, is shown anew).
     */
    static String submit(ViewGroup view, int i) throws Exception {
        // Recorded before the tap so that the wait below needs a new toast, not one left from an
        // earlier submit.
        final int toasts = ShadowToast.shownToastCount();
        final TextView name = (TextView) view.getChildAt(1).findViewById(R.id.cg_user_name);
        // Clearing the name lets the wait tell when the data has been fetched and shown again
        // after the submit.
        name.setText("");
        view.getChildAt(1 + i).findViewById(R.id.ds_submit_btn).performClick();
        // Only a submit that raised a dialog has one showing; its positive button confirms the
        // vote, and other pages skip this step.
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing())
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts && name.getText().length() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signInFirstThenEveryPanelSubmitsAndTheBillingStandInRefuses() throws Exception {
        // The interaction intent carries the book id under the lower-case extra "qdbookid", not
        // the detail screen's "QDBookId".
        Intent intent = requested(1001, "pj");
        assertEquals(1001, intent.getIntExtra("qdbookid", 0));
        // Nobody is signed in yet, so the activity starts the login popup and finishes itself.
        InteractionActivity guest = Robolectric.buildActivity(InteractionActivity.class, intent).setup().get();
        next(LoginPopupwindowActivity.class);
        assertTrue(guest.isFinishing());

        // Signs in user 10001; the same intent now opens normally.
        TestServer.signIn(10001);
        ViewGroup view = open(intent);
        ViewGroup tabs = (ViewGroup) view.getChildAt(0);
        // Children follow the tab order: 1 cg, 2 ds, 3 pj, 4 yp, 5 tj.
        View cg = view.getChildAt(1), pj = view.getChildAt(3), yp = view.getChildAt(4), tj = view.getChildAt(5);
        // the requested page is open, every page shows the user's tickets and balance
        assertTrue(pj.isShown() && !cg.isShown());
        assertEquals("书友甲", text(pj, R.id.pj_user_name));
        assertTrue(text(cg, R.id.cg_user_balance).contains("剩余更新票:0 张"));
        assertEquals("剩余月票:0张", text(yp, R.id.yp_count));
        assertEquals("剩余粉红票:0张", text(tj, R.id.yp_count));
        assertEquals("月票没了,不能投了", text(yp, R.id.ds_submit_btn));

        // Tab i shows page i + 1, which is why each submit below passes the tab's index.
        tabs.getChildAt(0).performClick();
        assertTrue(cg.isShown());
        // Selects an amount row on the cg page before submitting.
        cg.findViewById(R.id.ds_layout2).performClick();
        // The user has no balance and no tickets, so every page's submit is answered with a
        // refusal toast; pages 0 and 1 give one text, pages 2 to 4 another.
        assertEquals("余额不足，请先充值", submit(view, 0));
        tabs.getChildAt(1).performClick();
        assertEquals("余额不足，请先充值", submit(view, 1));
        tabs.getChildAt(2).performClick();
        assertEquals("票数不足", submit(view, 2));
        tabs.getChildAt(3).performClick();
        assertEquals("票数不足", submit(view, 3));
        tabs.getChildAt(4).performClick();
        assertEquals("票数不足", submit(view, 4));
    }

    /** A paid reader with 10 VIP chapters bought holds 2 tickets of each kind (no "3张" row). */
    @Test
    public void paidReaderVotesWithTheThankYouMessageUntilTicketsRunOut() throws Exception {
        // Marks the user as paid and gives them every VIP chapter of every book; per the method
        // comment, this yields 2 tickets of each kind.
        DataSet.User u = TestServer.signIn(10001);
        server.data.setPaid(10001, true);
        for (DataSet.Book b : server.data.books)
            for (DataSet.Chapter c : b.chapters)
                if (c.vip) {
                    if (!u.bought.containsKey(b.id))
                        u.bought.put(b.id, new HashSet<Integer>());
                    u.bought.get(b.id).add(c.id);
                }
        // Read before voting so the monthly total can be checked as before + 2 afterwards.
        int before = server.data.book(1003).monthTickets;
        final ViewGroup view = open(requested(1003, "yp"));
        final View yp = view.getChildAt(4);
        assertTrue(yp.isShown());
        assertEquals("剩余月票:2张", text(yp, R.id.yp_count));
        assertEquals("确认投票", text(yp, R.id.ds_submit_btn));
        // The first two amount rows are shown and the third is gone, matching a holding of 2
        // tickets.
        assertEquals(View.VISIBLE, yp.findViewById(R.id.ds_layout1).getVisibility());
        assertEquals(View.VISIBLE, yp.findViewById(R.id.ds_layout2).getVisibility());
        assertEquals(View.GONE, yp.findViewById(R.id.ds_layout3).getVisibility());
        // Picks the second row; the count then falls from 2 to 0 and today's total reads 2, so
        // this row votes 2 tickets.
        yp.findViewById(R.id.ds_layout2).performClick();
        // Index 3 is the yp page (child 4), the page this vote belongs to.
        assertEquals("提交成功", submit(view, 3));
        assertEquals("剩余月票:0张", text(yp, R.id.yp_count));
        assertEquals("月票没了,不能投了", text(yp, R.id.ds_submit_btn));
        assertEquals("本月:" + (before + 2) + "票      今天:2票", text(yp, R.id.ticket_count));
        // the pink tickets are apart; the donation goes through billing, which takes a paid reader
        assertEquals("剩余粉红票:2张", text(view.getChildAt(5), R.id.yp_count));
        ((ViewGroup) view.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("提交成功", submit(view, 1));

        // the vote record (loaded when the page opens) carries the thank-you text with the nickname
        final ListView list = (ListView) open(requested(1003, "yp")).getChildAt(4).findViewById(R.id.dashang_list);
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter; the
        // wrapped adapter's count of 1 is the single vote just made.
        await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("书友甲", text(row, R.id.username_txt));
        assertTrue(text(row, R.id.description_txt).contains("感谢书友甲同学的支持"));
    }

    @Test
    public void shareTogglesAskForTheAccountFirst() throws Exception {
        TestServer.signIn(10001);
        View ds = open(requested(1001, "ds")).getChildAt(2);
        // With no account linked, tapping the sina toggle shows the failed-authorization toast and
        // leaves the toggle on its dark icon, which is kept as the view's tag.
        ds.findViewById(R.id.sina).performClick();
        assertEquals("新浪微博授权失败：未授权", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.sina_small_icon_dark, ((Integer) ds.findViewById(R.id.sina).getTag()).intValue());
        // The qq toggle instead starts the OAuth web view to link an account.
        ds.findViewById(R.id.qq).performClick();
        next(OAuthV2AuthorizeWebView.class);
    }
}
