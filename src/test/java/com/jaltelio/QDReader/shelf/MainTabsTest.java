/*
 * Drives the tab host activity main: clicking tabs, sending new intents through controller,
 * pressing Back, and switching the shelf's edit bar. tab() reads whichever child activity the
 * LocalActivityManager shows. back() feeds the key straight to onKeyDown and settles, so that tab
 * switches and dialogs have appeared before the test asserts.
 */
package com.jaltelio.QDReader.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.jaltelio.QDReader.service.download.DownloadService;
import com.jaltelio.QDReader.ui.GroupActivity.BookStoreActivity;
import com.jaltelio.QDReader.ui.GroupActivity.BooksViewActivity;
import com.jaltelio.QDReader.ui.GroupActivity.FindActivity;
import com.jaltelio.QDReader.ui.GroupActivity.UserCenterActivity;
import com.jaltelio.QDReader_C151460.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** S2: the tab host, its extras, Back and the shelf's edit bar. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends ShelfTestBase {
    /**
     * The child activity currently shown inside the tab host.
     */
    Object tab() {
        return main.getLocalActivityManager().getCurrentActivity();
    }

    void back() throws Exception {
        // Calls onKeyDown directly instead of dispatching the key, so only the host's own Back
        // handling runs.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppStarter.settle(100);
    }

    @Test
    public void tabsExtrasBackAndExitConfirm() throws Exception {
        int[] ids = { R.id.main_tab_bookshelf, R.id.main_tab_bookstore, R.id.main_tab_find, R.id.main_tab_usercenter };
        Class<?>[] tabs = { BooksViewActivity.class, BookStoreActivity.class, FindActivity.class, UserCenterActivity.class };
        // Walks the tabs from last to first, so the loop ends on the shelf tab at index 0. Each
        // click must both switch the child activity and mark its tab as selected.
        for (int i = 3; i >= 0; i--) {
            main.findViewById(ids[i]).performClick();
            AppStarter.settle(100);
            assertTrue(tabs[i].isInstance(tab()));
            assertTrue(main.findViewById(ids[i]).isSelected());
        }
        // MainScreen 1 selects the store tab and ScreenIndex 2 selects its third sub-page. That
        // sub-page's button, bookstore_btn3, is disabled because it is the one showing.
        controller.newIntent(new Intent().putExtra("MainScreen", 1).putExtra("ScreenIndex", 2));
        AppStarter.settle(100);
        assertTrue(tab() instanceof BookStoreActivity);
        assertTrue(!((BookStoreActivity) tab()).findViewById(R.id.bookstore_btn3).isEnabled());
        // Back on a tab other than the shelf returns to the shelf instead of leaving.
        back();
        assertTrue(tab() instanceof BooksViewActivity);

        // IsDownloadAll with a book id makes the host start the download service for that book.
        controller.newIntent(new Intent().putExtra("IsDownloadAll", true).putExtra("QDBookId", 1001));
        Intent download;
        // Skips other started services until the download action appears. If the queue runs out
        // first, download is null and the loop fails with an exception.
        do
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!"com.jaltelio.QDReader.ACTION_DOWNLOAD_BOOK".equals(download.getAction()));
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(1001, download.getIntExtra("QDBookId", 0));

        // Back on the shelf tab asks for confirmation before exiting, and confirming finishes the
        // host.
        back();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        confirm();
        assertTrue(main.isFinishing());
    }

    @Test
    public void editBarReplacesTabsWhileSelecting() throws Exception {
        // A stored book is needed before share mode can show any rows.
        add(1001);
        page(0);
        shelf.findViewById(R.id.main_top_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.booksview_activity_more_sharemybookstore).performClick();
        // In share mode the edit bar replaces the tab bar and offers share but not delete. Cancel
        // restores the tab bar.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_edit_bar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_bar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_edit_share).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_edit_delete).getVisibility());
        main.findViewById(R.id.main_edit_cancel).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.main_edit_bar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_bar).getVisibility());
    }
}
