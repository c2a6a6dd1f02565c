/*
 * Runs each shelf job, B1 to B7, by clicking the same views a user would, then checks both the
 * screen and the stored data. Books are put on the shelf with add and shown with page, drawer and
 * row. Activities that the shelf starts are read as intents with nextStarted, and the test either
 * builds them itself or feeds results back through receiveResult. Asynchronous server work is
 * awaited with TestServer.await, and looper work with AppStarter.settle.
 */
package com.jaltelio.QDReader.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.UserModel;
import com.jaltelio.QDReader.service.download.DownloadManager;
import com.jaltelio.QDReader.service.download.DownloadService;
import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.FileBrowserActivity;
import com.jaltelio.QDReader.ui.SortManagerActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.view.ThumbBookcaseView;
import com.jaltelio.QDReader_C151460.R;
import com.jaltelio.stub.server.DataSet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shelf jobs B1-B7, each through the screens the user touches. */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest extends ShelfTestBase {
    /**
     * Text of the TextView with this id under v.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void b1_pagesListAndCoversTapReadsLongPressSelects() throws Exception {
        // the recent page lists the server's recommended books: one not stored opens its detail page
        page(-1);
        // The recommended rows load from the server, so the test waits until three are shown.
        assertTrue(TestServer.await(() -> rows(current()) == 3, 5000));
        View recommended = row(current(), 0);
        // Each row's download button carries the BookItem2 it was built from, which gives the
        // row's book id.
        BookItem2 offered = (BookItem2) recommended.findViewById(R.id.booksview_list_item_menu_download).getTag();
        // The book is not stored locally, so clicking its row opens the detail page rather than
        // the reader.
        assertNull(app.getDataAccess().getBookItem(offered.bookId, 0L));
        recommended.findViewById(R.id.booksview_list_item).performClick();
        Intent detail = nextStarted();
        assertEquals(ShowBookActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(offered.bookId, detail.getIntExtra("QDBookId", 0));

        add(1001);
        add(1002);
        View page = page(0);
        assertEquals(2, rows(page));
        View r = row(page, 0);
        assertTrue(text(r, R.id.bookPercent).contains("尚未下载"));
        assertEquals("下载", text(r, R.id.booksview_list_item_menu_download));
        // Row order is not fixed here, so the name decides which id row 0 belongs to.
        String name = text(r, R.id.bookName);
        r.findViewById(R.id.booksview_list_item).performClick();
        Intent read = nextStarted();
        assertEquals(TextReadActivity.class.getName(), read.getComponent().getClassName());
        // The reader gets the stored book's localBookId under "BookId", found by its file path.
        // For 1001 the path is the book directory plus "1001.qd".
        assertEquals(app.getDataAccess().getBookByPath(app.getStorage().getBookDir() + (name.equals("星河剑歌") ? 1001 : 1002) + ".qd").localBookId,
                read.getIntExtra("BookId", -1));

        // A long press starts edit mode and shows the host's edit bar. showBookshelfView ends edit
        // mode again.
        r.findViewById(R.id.booksview_list_item).performLongClick();
        assertTrue(shelf.booksViewPage.getEditing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_edit_bar).getVisibility());
        shelf.showBookshelfView();
        assertEquals(View.GONE, main.findViewById(R.id.main_edit_bar).getVisibility());

        // In grid mode each list row holds several covers. With two books, the third cell of the
        // first row is INVISIBLE.
        shelf.toggleListType();
        View grid = page(0);
        assertTrue(grid instanceof ThumbBookcaseView);
        ListView rows = (ListView) grid.findViewById(R.id.lst_qdbookcase_thumb);
        ViewGroup covers = (ViewGroup) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals(name, text(covers.getChildAt(0), R.id.booksview_thumb_name));
        assertEquals(View.INVISIBLE, covers.getChildAt(2).getVisibility());
    }

    @Test
    public void b2_bookMenuRemindDeleteAndRenameLocalBook() throws Exception {
        add(1001);
        View r = row(page(0), 0);
        r.findViewById(R.id.booksview_list_item_menu_more).performClick();
        // The book's more-menu opens a list dialog. Its first entry sets updateNotify to 1 on the
        // stored book.
        ListView menu = (ListView) latestDialog().findViewById(R.id.qd_list_dialog_listview);
        assertEquals("更新提醒", menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        assertEquals(1, app.getDataAccess().getBookItem(1001, 0L).updateNotify);

        // Delete acts only after confirmation, and then the stored record is gone.
        row(page(0), 0).findViewById(R.id.booksview_list_item_menu_delete).performClick();
        confirm();
        assertNull(app.getDataAccess().getBookItem(1001, 0L));

        // An empty .txt file is enough to add a local book. Local books offer renaming as their
        // first menu entry.
        File txt = new File(Environment.getExternalStorageDirectory(), "旧书.txt");
        new FileOutputStream(txt).close();
        com.jaltelio.QDReader.model.BookShelfHelper.addLocalBookFromPath(txt.getAbsolutePath(), 0, app.getDataAccess());
        row(drawer("本地书"), 0).findViewById(R.id.booksview_list_item_menu_more).performClick();
        menu = (ListView) latestDialog().findViewById(R.id.qd_list_dialog_listview);
        assertEquals("修改书名", menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        ((EditText) shadowOf(latestAlert()).getView()).setText("新书名");
        confirm();
        assertEquals("新书名", app.getDataAccess().getBookByPath(txt.getAbsolutePath()).bookName);
    }

    @Test
    public void b3_editBarSelectsAllAndDeletes() throws Exception {
        add(1001);
        add(1002);
        row(page(0), 0).findViewById(R.id.booksview_list_item).performLongClick();
        // Select all picks both stored books for the delete.
        main.findViewById(R.id.main_edit_selectall).performClick();
        assertEquals(2, shelf.booksViewPage.selectedBooks.size());
        main.findViewById(R.id.main_edit_delete).performClick();
        confirm();
        // Gives the deletion time to finish before the stored data and the edit state are checked.
        AppStarter.settle(200);
        assertNull(app.getDataAccess().getBookItem(1001, 0L));
        assertNull(app.getDataAccess().getBookItem(1002, 0L));
        assertFalse(shelf.booksViewPage.getEditing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_bar).getVisibility());
    }

    @Test
    public void b3_shareModeSharesTheChosenBooksPicture() throws Exception {
        add(1001);
        page(0);
        // Share mode is entered from the more-menu, before the row is selected.
        more(R.id.booksview_activity_more_sharemybookstore);
        row(current(), 0).findViewById(R.id.booksview_list_item).performLongClick();
        main.findViewById(R.id.main_edit_share).performClick();
        // The share picture is made before the chooser starts, so the test waits for the started
        // activity. Then the PNG must exist with content.
        assertTrue(TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Intent chooser = nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertTrue(new File(app.getStorage().getSharePath(), "sharebookstore.png").length() > 0);
        // A successful chooser result produces the success toast.
        shadowOf(shelf).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("已成功分享您的图书", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Category names in stored order.
     */
    static ArrayList<String> names(ArrayList<BookItem> categories) {
        ArrayList<String> list = new ArrayList<String>();
        for (BookItem c : categories)
            list.add(c.name);
        return list;
    }

    @Test
    public void b4_drawerManagesCategoriesAddNoDuplicateReorderDelete() throws Exception {
        // The manager button only starts SortManagerActivity, so the test builds that activity
        // from the started intent itself.
        shelf.findViewById(R.id.book_shelf_manager).performClick();
        Intent intent = nextStarted();
        assertEquals(SortManagerActivity.class.getName(), intent.getComponent().getClassName());
        SortManagerActivity sort = Robolectric.buildActivity(SortManagerActivity.class, intent).setup().get();
        EditText edit = (EditText) sort.findViewById(R.id.sort_manager_edit);
        // The second "武侠" is ignored, leaving two categories.
        for (String name : new String[] { "武侠", "科幻", "武侠" }) {
            edit.setText(name);
            sort.findViewById(R.id.sort_manager_add).performClick();
        }
        assertEquals("[武侠, 科幻]", names(app.getDataAccess().getCategories()).toString());

        ListView list = (ListView) sort.findViewById(R.id.sort_manager_list);
        // Settling lays out the list, so getChildAt returns rows.
        AppStarter.settle(100);
        // A long press on row 1 picks it up. Releasing at one pixel below row 0's top drops it
        // there and swaps the two categories.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        View first = list.getChildAt(0);
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, first.getTop() + 1, 0));
        assertEquals("[科幻, 武侠]", names(app.getDataAccess().getCategories()).toString());

        // After the swap, row 0 is "科幻". Its delete button with confirmation leaves only "武侠".
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_cancel).performClick();
        confirm();
        assertEquals("[武侠]", names(app.getDataAccess().getCategories()).toString());
    }

    @Test
    public void b5_moreMenuTogglesSyncsSortsAndSearches() throws Exception {
        // Book 1003 is placed only on the server shelf of user 10001, so that a sync has something
        // to pull down.
        DataSet.User user = server.data.user(10001);
        DataSet.ShelfEntry entry = new DataSet.ShelfEntry();
        entry.bookId = 1003;
        entry.time = System.currentTimeMillis();
        user.shelf.put(1003, entry);
        SettingAccess.putSetting(app.getDataAccess(), "SettingCmfuToken", user.token);
        SettingAccess.putSetting(app.getDataAccess(), "SettingUserToken", "{\"UserId\":10001}");
        app.user = UserModel.parse("{\"UserId\":10001}");
        // Pausing and resuming makes the shelf pick up the newly signed-in user.
        controller.pause().resume();
        add(1001);
        page(-1);

        int listType = shelf.listType;
        // The switch entry flips listType between 0 and 1, so 1 - listType is the expected value.
        more(R.id.booksview_activity_more_swtich);
        assertEquals(1 - listType, shelf.listType);

        more(R.id.booksview_activity_more_sync);
        // Sync stores 1003 locally under user 10001 and sends the local 1001 to the server shelf.
        assertTrue(TestServer.await(() -> app.getDataAccess().getBookItem(1003, 10001L) != null, 5000));
        assertTrue(user.shelf.containsKey(1001));

        more(R.id.booksview_activity_more_sort);
        ListView choices = latestAlert().getListView();
        // The first sort choice stores "LastReadTime desc".
        choices.performItemClick(null, 0, 0);
        assertEquals("LastReadTime desc", SettingAccess.getSetting(app.getDataAccess(), "SettingSortField", ""));

        shelf.findViewById(R.id.main_top_search).performClick();
        ((EditText) shelf.findViewById(R.id.booksview_activity_search_edittext)).setText("大漠");
        assertTrue(TestServer.await(() -> shelf.booksViewPage.getPaused(), 5000));
    }

    void more(int item) throws Exception {
        // Opens the more-popup, clicks the given entry in the latest popup window, and then gives
        // its work 300 ms of settling.
        shelf.findViewById(R.id.main_top_more).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        AppStarter.settle(300);
    }

    @Test
    public void b6_emptyLocalShelfImportsAFile() throws Exception {
        // Places a readable .txt under a "books" folder in external storage, for the file browser
        // to find.
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "夜航.txt"));
        out.write("第一章 出发\n天黑了。".getBytes("UTF-8"));
        out.close();
        View page = drawer("本地书");
        // With no local books, the local drawer page shows its empty state and an import button.
        assertEquals(1, shelf.screenMode);
        page.findViewById(R.id.booksview_list_empty_button).performClick();
        Intent intent = nextStarted();
        assertEquals(FileBrowserActivity.class.getName(), intent.getComponent().getClassName());
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        ListView files = (ListView) browser.findViewById(R.id.file_browser_list);
        // If the browser lists a single entry, that entry is the folder. Otherwise the test finds
        // "books/" by name. Picking the file imports it with source "txt" and returns RESULT_OK.
        files.performItemClick(null, files.getAdapter().getCount() == 1 ? 0 : indexOf(files, "books/"), 0);
        files.performItemClick(null, indexOf(files, "夜航.txt"), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        BookItem2 book = app.getDataAccess().getBookByPath(new File(dir, "夜航.txt").getAbsolutePath());
        assertEquals("txt", book.source);
        // The browser's result is passed back to the shelf by hand so that it reloads and shows
        // the imported row.
        shadowOf(shelf).receiveResult(intent, Activity.RESULT_OK, null);
        AppStarter.settle(400);
        assertEquals(1, rows(current()));
    }

    /**
     * Compares every adapter item to the name with equals. A missing name fails the test with that
     * name as the message.
     */
    static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(list.getAdapter().getItem(i)))
                return i;
        throw new AssertionError(name);
    }

    @Test
    public void b7_continueBarAndDownloadBroadcast() throws Exception {
        add(1001);
        BookItem2 book = app.getDataAccess().getBookItem(1001, 0L);
        // A recent lastReadTime, together with the pause and resume, makes the continue bar show
        // this book. Clicking it opens the reader with the local id.
        book.lastReadTime = System.currentTimeMillis();
        app.getDataAccess().updateBook(book);
        controller.pause().resume();
        AppStarter.settle(200);
        View bar = shelf.findViewById(R.id.booksview_continue_read);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(AppStarter.textOf(bar).contains("星河剑歌"));
        bar.performClick();
        assertEquals(book.localBookId, nextStarted().getIntExtra("BookId", -1));

        assertEquals(1, rows(page(0)));
        // downloaded whole by the service: the row shows its reading state and "更新"
        ServiceController<DownloadService> service = Robolectric.buildService(
                DownloadService.class, new Intent("com.jaltelio.QDReader.ACTION_DOWNLOAD_BOOK").putExtra("QDBookId", 1001)).create();
        // The service downloads 1001 in the background. The test waits up to 10 s until its task
        // is gone and a latest chapter is stored.
        service.startCommand(0, 1);
        assertTrue(TestServer.await(() -> DownloadManager.getInstance().findTask(1001) == null
                && app.getDataAccess().getBookItem(1001, 0L).latestChapterId >= 0, 10000));
        service.destroy();
        View downloaded = row(page(0), 0);
        assertFalse(text(downloaded, R.id.bookPercent).contains("尚未下载"));
        assertEquals("更新", text(downloaded, R.id.booksview_list_item_menu_download));
        // A second book added now is not listed until the download-completed broadcast for it
        // arrives.
        add(1002);
        assertEquals(1, rows(current()));
        shelf.sendBroadcast(new Intent("com.jaltelio.QDReader.ACTION_BOOK_DOWNLOAD_COMPLETED").putExtra("QDBookId", 1002));
        AppStarter.settle(400);
        assertEquals(2, rows(current()));

        // a finished chapter updates that book's row only: with no download left its progress bar goes
        View done = row(current(), 0), other = row(current(), 1);
        // Both progress bars are forced visible, so that the broadcast's effect can be seen. Only
        // the row whose book id matches hides its bar.
        done.findViewById(R.id.downloadprogress).setVisibility(View.VISIBLE);
        other.findViewById(R.id.downloadprogress).setVisibility(View.VISIBLE);
        int doneId = ((BookItem2) done.findViewById(R.id.booksview_list_item_menu_download).getTag()).bookId;
        shelf.sendBroadcast(new Intent("com.jaltelio.QDReader.ACTION_CHAPTER_COMPLETE").putExtra("QDBookId", doneId));
        AppStarter.settle(100);
        assertEquals(View.GONE, done.findViewById(R.id.downloadprogress).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.downloadprogress).getVisibility());
    }
}
