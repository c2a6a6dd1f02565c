/*
 * Drives the buy screens against the stub server with user 10001 signed in and checks that each
 * kind of purchase is shown with its price and then refused with a toast, leaving the chapter
 * unbought on the server. The activities load data in the background, so waitFor polls a condition
 * while idling the main looper until it holds. Views are found by id or, where no id is used, by a
 * depth-first search of the window's view tree for the first view of a class. The last test checks
 * that cancelling an automatic subscription removes the book from the server's set.
 */
package com.jaltelio.QDReader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.BuyActivity;
import com.jaltelio.QDReader_C151460.R;
import com.jaltelio.stub.server.BookServer;
import com.jaltelio.stub.server.DataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    private BookServer server;

    @Before
    public void up() throws Exception {
        // Each test gets a fresh stub server, stopped again in down.
        server = TestServer.start();
    }

    @After
    public void down() {
        TestServer.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The main looper is idled before every check, so callbacks posted by background work run
        // and can make the condition true.
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return done.call();
        }, 10000);
        // One more idle after the condition holds runs anything the last step posted before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** R9: the buy screen lists the VIP chapter with its price; ordering it is refused (unpaid) and it stays locked. */
    @Test
    public void showsPriceAndRefusal() throws Exception {
        DataSet.User user = TestServer.signIn(10001);
        BaseApplication app = BaseApplication.getInstance();
        // Chapter ids are formed as book id times 100 plus a number, here 1001 * 100 + 4 = 100104.
        int chapterId = 1001 * 100 + 4;
        Intent intent = new Intent(app, BuyActivity.class).putExtra("QDBookId", 1001).putExtra("ChapterId", chapterId);
        final BuyActivity activity = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
        // findList is called again after each null check, because the list view may be missing in
        // early polls.
        waitFor(() -> activity.findViewById(R.id.btnBuyChapter) != null && findList(activity) != null
                && findList(activity).getAdapter().getCount() > 0);
        ListView list = findList(activity);
        // The row is built fresh from the adapter with no view to reuse, and its price text must
        // be the book's price followed by a fixed suffix.
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtChapterPrice);
        assertEquals(server.data.book(1001).price + "\u70b9", row.getText().toString());
        activity.findViewById(R.id.btnBuyChapter).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog sends the order, and the toast that follows carries the refusal.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\u4f59\u989d\u4e0d\u8db3"));
        // The server must record no purchase, and the screen stays open.
        assertFalse(user.hasBought(1001, chapterId));
        assertFalse(activity.isFinishing());
    }

    /** R9: a book selling units gets the unit tab: the unit shows its price; ordering it is refused (unpaid). */
    @Test
    public void unitTabShowsPriceAndRefusal() throws Exception {
        DataSet.User user = TestServer.signIn(10001);
        BaseApplication app = BaseApplication.getInstance();
        // Fetching the full book info and saving it puts the book's units into local data before
        // BuyActivity opens.
        org.json.JSONObject json = new com.jaltelio.QDReader.http.JsonRequest(app).fetchJson(
                "http://api.reader.example/Client/IGetBookInfo.aspx?BookId=1001&Version=2&ChapterId=0&Full=1", "UTF-8");
        com.jaltelio.QDReader.model.BookShelfHelper.saveBookFromJson(1001, json, app, false);
        Intent intent = new Intent(app, BuyActivity.class).putExtra("QDBookId", 1001);
        final BuyActivity activity = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
        activity.findViewById(R.id.buy_unit_buy).performClick();
        // The panel and its list carry no ids here, so they are found by type in the window's view
        // tree.
        final com.jaltelio.QDReader.ui.v3.view.AutoBuyPanel panel = find(activity.getWindow().getDecorView(),
                com.jaltelio.QDReader.ui.v3.view.AutoBuyPanel.class);
        final android.widget.ExpandableListView units = find(panel, android.widget.ExpandableListView.class);
        waitFor(() -> units.getExpandableListAdapter().getGroupCount() > 0);
        android.view.View row = units.getExpandableListAdapter().getGroupView(0, false, null, units);
        String info = ((TextView) row.findViewById(R.id.txtUnitInfo)).getText().toString();
        // The text must be three numbers in parentheses, separated by slashes, each followed by a
        // fixed word; the last must start with 1 to 9, so a price of 0 fails.
        assertTrue(info, info.matches("\\(\u5171\\d+\u7ae0/\\d+\u4e07\u5b57/[1-9]\\d*\u70b9\\)"));
        ((android.widget.CheckBox) row.findViewById(R.id.cbxBatchSelect)).setChecked(true);
        // Clearing old toasts makes the wait below see only the toast from this order.
        ShadowToast.reset();
        panel.findViewById(R.id.btnBuyChapter).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\u4f59\u989d\u4e0d\u8db3"));
        assertFalse(user.hasBought(1001, 1001 * 100 + 4));
    }

    /** R9: batch subscription (BuyChapterActivity) of the next 10 chapters is refused (unpaid). */
    @Test
    public void batchSubscriptionRefused() throws Exception {
        DataSet.User user = TestServer.signIn(10001);
        BaseApplication app = BaseApplication.getInstance();
        Intent intent = new Intent(app, com.jaltelio.QDReader.ui.BuyChapterActivity.class).putExtra("QDBookId", 1001);
        Robolectric.buildActivity(com.jaltelio.QDReader.ui.BuyChapterActivity.class, intent).setup();
        ShadowToast.reset();
        // setup alone shows the dialog, and its first item starts the order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\u4f59\u989d\u4e0d\u8db3"));
        assertFalse(user.hasBought(1001, 1001 * 100 + 4));
    }

    /** R9: AutoBuyActivity lists the auto-subscribed books; cancelling one turns it off on the server. */
    @Test
    public void autoSubscriptionListAndCancel() throws Exception {
        DataSet.User user = TestServer.signIn(10001);
        // The book is marked for automatic buying on the server's user before the activity loads
        // its list.
        user.autoBuy.add(1001);
        BaseApplication app = BaseApplication.getInstance();
        final com.jaltelio.QDReader.ui.AutoBuyActivity activity = Robolectric.buildActivity(
                com.jaltelio.QDReader.ui.AutoBuyActivity.class, new Intent(app, com.jaltelio.QDReader.ui.AutoBuyActivity.class)).setup().get();
        waitFor(() -> activity.adapter.getCount() == 1);
        assertEquals(server.data.book(1001).name, activity.adapter.getItem(0));
        activity.findViewById(R.id.autobuy_selectall).performClick();
        activity.findViewById(R.id.autobuy_cancel).performClick();
        // Waits for both the server's set and the list to drop the book, since the activity
        // updates after the server replies.
        waitFor(() -> !user.autoBuy.contains(1001) && activity.adapter.getCount() == 0);
        assertFalse(user.autoBuy.contains(1001));
        assertEquals(0, activity.adapter.getCount());
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view))
            return (T) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static ListView findList(android.app.Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Works like the generic find but only for ListView; a window with several lists yields the
     * first met in depth-first order.
     */
    private static ListView find(android.view.View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }
}
