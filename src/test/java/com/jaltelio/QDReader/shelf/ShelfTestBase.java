/*
 * Drives the shelf tab of MainGroupActivity for shelf tests. up() starts the BookServer before it
 * builds the activity, so the server setting already points at that server when the shelf loads.
 * It then keeps the embedded BooksViewActivity in shelf. Tests change books through add(), move
 * the pager with page() or drawer(), and read the page on screen through current(), row() and
 * rows(); page() and drawer() both end by calling current(). down() stops the server after every
 * test.
 */
package com.jaltelio.QDReader.shelf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.GroupActivity.BooksViewActivity;
import com.jaltelio.stub.server.BookServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main screen on the shelf tab, with the book-server stand-in running, and the steps shelf tests share. */
public abstract class ShelfTestBase {
    BookServer server;
    BaseApplication app;
    ActivityController<MainGroupActivity> controller;
    MainGroupActivity main;
    BooksViewActivity shelf;

    @Before
    public void up() throws Exception {
        server = TestServer.start();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // MainScreen 0 must open the tab group on BooksViewActivity, or the cast below fails with
        // a ClassCastException.
        controller = Robolectric.buildActivity(MainGroupActivity.class, new Intent().putExtra("MainScreen", 0)).setup();
        main = controller.get();
        shelf = (BooksViewActivity) main.getLocalActivityManager().getCurrentActivity();
        AppStarter.settle(300);
    }

    @After
    public void down() {
        TestServer.stop();
    }

    /** Adds a book of the stand-in as the store does (BaseActivity.addToBookshelf); it lands in shelf category 0. */
    void add(int bookId) throws Exception {
        // Name and author come from the server's DataSet for the same id, so the shelf entry
        // matches what the server holds for that book.
        shelf.addToBookshelf(bookId, server.data.book(bookId).name, server.data.book(bookId).author, false, "test", "");
        AppStarter.settle(200);
    }

    /** Shows the shelf page of category id (after a list refresh, as onResume does). */
    View page(int categoryId) throws Exception {
        // The refresh comes first so that the item list read next holds the categories stored now.
        shelf.refreshBookList();
        // Pages follow the list the shelf shows: shelfItems when logged in, otherwise
        // recentReadItems in screenMode 0 and localBooks in any other mode.
        ArrayList items = app.isLoggedIn() ? shelf.shelfItems : shelf.screenMode == 0 ? shelf.recentReadItems : shelf.localBooks;
        // The page index is the item's position in that list: for ids [0, 5, 7] and categoryId 5
        // the pager goes to page 1. With no match the pager stays where it was. With duplicate ids
        // the last match wins, because the loop never stops early.
        for (int i = 0; i < items.size(); i++)
            if (((BookItem) items.get(i)).id == categoryId)
                shelf.booksViewPage.setCurrentPage(i);
        AppStarter.settle(400);
        return current();
    }

    /** Picks a shelf in the drawer as the user does: the title opens the drawer, the shelf's row closes it and shows that shelf. */
    View drawer(String name) throws Exception {
        shelf.findViewById(com.jaltelio.QDReader_C151460.R.id.main_top_textview).performClick();
        AppStarter.settle(600);
        ListView shelves = (ListView) shelf.findViewById(com.jaltelio.QDReader_C151460.R.id.categorylist);
        // Rows that are not a BookItem are skipped, and every row with exactly that name is
        // clicked; if no name matches, nothing is clicked.
        for (int i = 0; i < shelves.getAdapter().getCount(); i++)
            if (shelves.getAdapter().getItem(i) instanceof BookItem && name.equals(((BookItem) shelves.getAdapter().getItem(i)).name))
                shelves.performItemClick(null, i, 0);
        AppStarter.settle(800);
        return current();
    }

    /** The shelf page on screen now. */
    View current() {
        // A page counts as on screen when its left edge equals the pager's scroll offset: with
        // 480-pixel pages and scrollX 960, that is the child at left 960. A pager resting between
        // pages matches no child, and the call fails.
        ViewGroup pager = (ViewGroup) shelf.booksViewPage.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX())
                return child;
        }
        throw new AssertionError("no shelf page on screen");
    }

    /** The row views of a list page, bound by its adapter. */
    static View row(View page, int position) {
        ListView list = (ListView) page.findViewById(com.jaltelio.QDReader_C151460.R.id.localbooklist);
        // Adapter positions include the header views, so position 0 with one header binds adapter
        // item 1. A null convertView binds a fresh view on each call.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    static int rows(View page) {
        ListView list = (ListView) page.findViewById(com.jaltelio.QDReader_C151460.R.id.localbooklist);
        // Counts data rows only: 1 header, 1 footer and an adapter count of 6 give 4.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the positive button of the dialog shown last (its handler runs on the main looper). */
    static void confirm() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppStarter.settle(100);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static Intent nextStarted() {
        // Robolectric removes the intent it returns, so each call yields the next started screen
        // only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
