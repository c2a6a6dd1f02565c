/*
 * Robolectric tests of the online reader, run against a stub book server that is started before
 * each test and stopped after it. They cover the stored chapter list, free and locked chapters,
 * saving the position, rebuilding the page view, opening from a book's detail page, praise dialogs
 * and directory downloads. Robolectric only records services that are started, so runDownloads
 * drains that queue and hands each chapter-download intent to one DownloadService. Most checks
 * poll TestServer.await for up to 10 seconds. They call runDownloads inside each poll because the
 * reader can ask for more chapters while the test waits.
 */
package com.jaltelio.QDReader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.pagination.ChapterErrorHandler;
import com.jaltelio.QDReader.pagination.OnlineBookReaderTest;
import com.jaltelio.QDReader.service.download.DownloadService;
import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.stub.server.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ReaderOnlineTest {
    /**
     * Returned by TestServer.start. Tests read its book data (chapter ids and text) to learn what
     * the reader should show.
     */
    private BookServer server;
    /**
     * Built lazily by runDownloads so that later intents reach the same service instance; it stays
     * null in tests that never download.
     */
    private ServiceController<DownloadService> service;

    @Before
    public void up() throws Exception {
        server = TestServer.start();
    }

    @After
    public void down() {
        // Only a service some test created is destroyed. JUnit makes a new instance for each test
        // method, so every test starts with this field null.
        if (service != null)
            service.destroy();
        TestServer.stop();
    }

    /** Runs the chapter downloads the reader asked DownloadService for. */
    private void runDownloads(BaseApplication app) {
        Intent intent;
        // getNextStartedService pops the next recorded intent, so each intent is handled once and
        // the loop ends when the queue is empty.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents for other actions are skipped. The prefix test also accepts longer actions:
            // for example, ACTION_DOWNLOAD_CHAPTERS starts with ACTION_DOWNLOAD_CHAPTER and is run
            // too.
            if (intent.getAction() == null || !intent.getAction().startsWith("com.jaltelio.QDReader.ACTION_DOWNLOAD_CHAPTER"))
                continue;
            // The first matching intent builds and creates the service; later intents are
            // delivered to that same instance through withIntent.
            if (service == null)
                service = Robolectric.buildService(DownloadService.class, intent).create();
            else
                service.withIntent(intent);
            // Delivers the current intent to onStartCommand with flags 0 and startId 1.
            service.startCommand(0, 1);
        }
    }

    /** R1: an online book's chapter list is stored, its free chapter downloaded and shown, a VIP chapter stays locked, and the position comes back. */
    @Test
    public void onlineBookDownloadsFreeChapterAndLocksVip() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        final TextReadActivity activity = ReaderTestSupport.openOnline(1001);
        final BookItem2 book = app.getDataAccess().getBookItem(1001, app.getUid());
        assertNotNull(book);
        assertTrue(activity.readerPage.getPageRenderer() instanceof ChapterErrorHandler);
        // The chapter list is already filled once the activity opens, and its size equals the
        // server's chapter count.
        assertEquals(server.data.book(1001).chapters.size(), activity.chapterList.size());
        final String text = server.data.book(1001).chapters.get(0).text;
        assertTrue(TestServer.await(() -> {
            runDownloads(app);
            String page = activity.readerPage.getPageRenderer().getPageText();
            // Only the first 10 characters of the trimmed chapter text are matched, so the stub's
            // first chapter needs at least 10 characters after trimming.
            return page != null && page.contains(text.trim().substring(0, 10));
        }, 10000));
        // Chapter index 3 must stay locked: each poll draws the page into a Page and looks for the
        // fixed notice string among its texts.
        activity.readerPage.onChapterSelected(3);
        final OnlineBookReaderTest.Page locked = new OnlineBookReaderTest.Page();
        assertTrue(TestServer.await(() -> {
            runDownloads(app);
            activity.readerPage.getPageRenderer().drawPage(locked);
            return locked.texts.indexOf("\u9700\u8981\u4e0b\u8f7d\u540e\u624d\u80fd\u9605\u8bfb\u3002") >= 0;
        }, 10000));
        activity.readerPage.onChapterSelected(1);
        // The position's first element is a chapter id, so it is compared with the second entry's
        // chapterId, not with the index 1.
        final int second = ((com.jaltelio.QDReader.model.ChapterItem) activity.chapterList.get(1)).chapterId;
        assertTrue(TestServer.await(() -> {
            runDownloads(app);
            int[] at = activity.readerPage.getPageRenderer().getPosition();
            return at != null && at[0] == second;
        }, 10000));
        // The timer tick writes the reading position. The check below reads the book again by its
        // local id and expects the chapter id in chapterIndex.
        activity.readerPage.onTimerTick();
        // the qd position is (chapter id, offset): stored as the book's reading position
        assertEquals(second, app.getDataAccess().getBookItem(book.localBookId).chapterIndex);
    }

    /** R1: a book opened at a chapter (extra ChapterIndex, as the update notice does) keeps the page read on when the page view is rebuilt. */
    @Test
    public void bookOpenedAtAChapterKeepsThePageReadOnWhenRebuilt() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        // Opening and finishing once stores the book, so the intent below can name it by its
        // localBookId.
        ReaderTestSupport.openOnline(1001).finish();
        final int first = server.data.book(1001).chapters.get(0).id, second = server.data.book(1001).chapters.get(1).id;
        Intent intent = new Intent(app, TextReadActivity.class)
                .putExtra("BookId", app.getDataAccess().getBookItem(1001, app.getUid()).localBookId).putExtra("ChapterIndex", first);
        final TextReadActivity activity = Robolectric.buildActivity(TextReadActivity.class, intent).setup().get();
        ReaderTestSupport.settle(activity);
        // Each poll that sees a chapter other than the second turns one page, walking from the
        // first chapter into the second. No page is turned while there is no position yet.
        assertTrue(TestServer.await(() -> {
            runDownloads(app);
            int[] at = activity.readerPage.getPageRenderer().getPosition();
            if (at != null && at[0] != second)
                activity.readerPage.getPageRenderer().nextPage();
            return at != null && at[0] == second;
        }, 10000));
        // A copy of the position reached, compared after the rebuild.
        int[] read = activity.readerPage.getPageRenderer().getPosition().clone();
        activity.readerPage.onMenuDismiss();
        // the rebuilt page view loads its chapter again on a worker: wait until it has a position
        assertTrue(TestServer.await(() -> activity.readerPage.getPageRenderer().getPosition() != null, 10000));
        // Compares the chapter id and the offset element by element, so the same chapter at
        // another page would fail.
        org.junit.Assert.assertArrayEquals(read, activity.readerPage.getPageRenderer().getPosition());
    }

    /** R1 from T8: 阅读 on the detail page of a book not on the shelf shows its first chapter, and page turns reach the next. */
    @Test
    public void bookReadFromItsDetailPageShowsItsChapters() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        // The detail page is built directly for book 1001, which is not on the shelf in this test.
        final com.jaltelio.QDReader.ui.v3.ShowBookActivity detail = Robolectric.buildActivity(com.jaltelio.QDReader.ui.v3.ShowBookActivity.class,
                new Intent(app, com.jaltelio.QDReader.ui.v3.ShowBookActivity.class).putExtra("QDBookId", 1001)).setup().get();
        final android.widget.ListView info = (android.widget.ListView) detail.detailView.findViewById(com.jaltelio.QDReader_C151460.R.id.lstBooklist);
        // Waits for both the book JSON and the list adapter, since the read button exists only in
        // a row the adapter can build.
        assertTrue(TestServer.await(() -> detail.detailView.bookJson != null && info.getAdapter() != null, 10000));
        info.getAdapter().getView(0, null, info).findViewById(com.jaltelio.QDReader_C151460.R.id.bookstore_showbook_read).performClick();
        Intent read;
        // Skips every started activity until the reader's. This depends on the reader being among
        // the recorded intents.
        while (!(read = shadowOf(app).getNextStartedActivity()).getComponent().getClassName().equals(TextReadActivity.class.getName()))
            ;
        // Robolectric does not launch the recorded intent, so the reader is built from it by hand.
        final TextReadActivity activity = Robolectric.buildActivity(TextReadActivity.class, read).setup().get();
        assertTrue(TestServer.await(() -> activity.readerPage != null, 10000));
        ReaderTestSupport.settle(activity);
        assertEquals(server.data.book(1001).chapters.size(), activity.chapterList.size());
        final String text = server.data.book(1001).chapters.get(0).text;
        assertTrue(TestServer.await(() -> {
            runDownloads(app);
            String page = activity.readerPage.getPageRenderer().getPageText();
            return page != null && page.contains(text.trim().substring(0, 10));
        }, 10000));
        final int second = server.data.book(1001).chapters.get(1).id;
        // Each poll runs downloads and turns one page until the position's chapter id equals the
        // second chapter's id.
        assertTrue(TestServer.await(() -> {
            runDownloads(app);
            activity.readerPage.getPageRenderer().nextPage();
            return activity.readerPage.getPageRenderer().getPosition()[0] == second;
        }, 10000));
    }

    /** R10: a tap on the page's praise strip asks, OK praises the chapter on the server, and the next tap shows the ranking. */
    @Test
    public void praiseAndRanking() throws Exception {
        TestServer.signIn(10001);
        BaseApplication app = BaseApplication.getInstance();
        final TextReadActivity activity = ReaderTestSupport.openOnline(1001);
        assertTrue(TestServer.await(() -> {
            runDownloads(app);
            // Waits until the current chapter reports downloadState 1 before the page is touched.
            return activity.readerPage.getCurrentChapter() != null && activity.readerPage.getCurrentChapter().downloadState == 1;
        }, 10000));
        android.view.View page = activity.readerPage.getChildAt(0);
        // The touch lands at mid-width, 5 pixels above the page's bottom edge, inside the praise
        // strip.
        float x = page.getWidth() / 2f, y = page.getHeight() - 5;
        long t = android.os.SystemClock.uptimeMillis();
        // A down event alone opens the question dialog; no up event is sent.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.findViewById(com.jaltelio.QDReader_C151460.R.id.praise_dialog_ok_btn).performClick();
        // praiseInfo is set on the current chapter once the praise has gone through the server.
        assertTrue(TestServer.await(() -> activity.readerPage.getCurrentChapter().praiseInfo != null, 10000));
        t = android.os.SystemClock.uptimeMillis();
        // The same touch a second time opens the ranking dialog instead of the question.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        final android.app.Dialog top = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Polls the ranking dialog's top-chapter text until it contains the digit 1.
        assertTrue(TestServer.await(() -> ((android.widget.TextView) top.findViewById(
                com.jaltelio.QDReader_C151460.R.id.praise_dialog_top_chapter_txt)).getText().toString().contains("1"), 10000));
    }

    /** R7: in the directory's edit mode chosen chapters are sent to DownloadService (ACTION_DOWNLOAD_CHAPTERS). */
    @Test
    public void directoryDownloadsChosenChapters() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        // on the shelf as the store's add button stores it
        org.json.JSONObject json = new com.jaltelio.QDReader.http.JsonRequest(app).fetchJson(
                "http://api.reader.example/Client/IGetBookInfo.aspx?BookId=1001&Version=2&ChapterId=0&Full=1", "UTF-8");
        com.jaltelio.QDReader.model.BookShelfHelper.saveBookFromJson(1001, json, app, false);
        // The reader opens the stored shelf item rather than an online id.
        final TextReadActivity activity = ReaderTestSupport.open(app.getDataAccess().getBookItem(1001, app.getUid()));
        activity.showDirectoryPanel(0);
        // Idling the main looper lets the directory panel finish its posted work before the view
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The directory view is read through reflection by its field name.
        com.jaltelio.QDReader.ui.v3.view.BookDirectoryView directory = org.robolectric.util.ReflectionHelpers.getField(activity, "directoryView");
        directory.findViewById(com.jaltelio.QDReader_C151460.R.id.v3_directory_qd_edit).performClick();
        android.widget.ListView list = directory.directoryList;
        // Row indexes count the list's header rows first, so headers + 2 is the third chapter
        // entry.
        int row = list.getHeaderViewsCount() + 2;
        com.jaltelio.QDReader.model.ChapterItem chosen = (com.jaltelio.QDReader.model.ChapterItem) list.getAdapter().getItem(row);
        // In edit mode this click marks the chapter as chosen. A null view still reaches the
        // list's item listener.
        list.performItemClick(null, row, 0);
        // Drains every service started so far, so the next getNextStartedService returns the one
        // the redownload button sends.
        while (shadowOf(app).getNextStartedService() != null)
            ;
        directory.findViewById(com.jaltelio.QDReader_C151460.R.id.v3_directory_qd_redownload).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals("com.jaltelio.QDReader.ACTION_DOWNLOAD_CHAPTERS", sent.getAction());
        assertEquals(1001, sent.getIntExtra("QDBookId", 0));
        java.util.ArrayList<com.jaltelio.QDReader.model.ChapterItem> chapters = sent.getParcelableArrayListExtra("ChapterList");
        // Exactly one chapter was chosen, so the list holds only that one.
        assertEquals(1, chapters.size());
        assertEquals(chosen.chapterId, chapters.get(0).chapterId);
    }
}
