/*
 * Runs the reader on book 1001 from the stub server and checks what the chapter error renderer
 * draws, downloads, shows in a toast and deletes for locked, leased and wrongly keyed chapters. up
 * starts the server, signs in user 10001, loads the chapter list and opens the reader, keeping its
 * renderer. Each test prepares chapter files through leased, sets the server time setting and
 * calls show, which jumps, drains the main looper and draws into a recording Page. downloadAsked
 * reads the service intents the app started, so it must run after the step that should or should
 * not start a download.
 */
package com.jaltelio.QDReader.pagination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Looper;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.service.download.DownloadTimeHelper;
import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.stub.server.BookServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job R1 on the qd renderer (ChapterErrorHandler) as the reader opens an online book: a VIP chapter
 * stays locked until bought, a leased chapter is readable until its lease ends, a damaged file is
 * reported.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineBookReaderTest {
    /** Keeps the texts a page draws and where. */
    public static class Page extends Canvas {
        /**
         * Each drawn string is appended with a newline, so tests find text with indexOf on the
         * whole record.
         */
        public final StringBuilder texts = new StringBuilder();
        PointF button;

        public Page() {
            // A real 480 by 800 bitmap gives the canvas a fixed size to lay out and draw into.
            super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.append(text).append('\n');
            // When the drawn text equals this label, keeps a point 5 px right of and 5 px above
            // its origin, so containsPoint can be tested on the label.
            if (text.equals("\u4e0b\u8f7d"))
                button = new PointF(x + 5, y - 5);
        }

        @Override
        public void drawPosText(String text, float pos[], Paint paint) {
            // Text drawn with explicit glyph positions is recorded as well, so no drawing path is
            // missed.
            texts.append(text).append('\n');
        }
    }

    private BookServer server;
    private BaseApplication app;
    private TextReadActivity activity;
    private ChapterErrorHandler renderer;

    @Before
    public void up() throws Exception {
        server = TestServer.start();
        TestServer.signIn(10001);
        app = BaseApplication.getInstance();
        assertEquals(0, BookShelfHelper.loadBookChapters(1001, app, app.getDataAccess()));
        activity = LocalBookReaderTest.start(app.getDataAccess().getBookItem(1001, app.getUid()));
        // The cast holds only while the reader installs a ChapterErrorHandler; otherwise every
        // test fails here with ClassCastException.
        renderer = (ChapterErrorHandler) activity.readerPage.getPageRenderer();
    }

    @After
    public void down() {
        // Stops the server after every test, so each test starts a fresh one in up.
        TestServer.stop();
    }

    private Page show(int index) {
        renderer.jumpToChapter(index);
        // Jumping posts work to the main looper, and idling runs it before drawing, so the page
        // shows the chapter just chosen.
        shadowOf(Looper.getMainLooper()).idle();
        Page page = new Page();
        renderer.drawPage(page);
        return page;
    }

    private boolean downloadAsked(int chapterId) {
        // Takes started service intents one by one until one carries a "Chapter" parcel with this
        // id, so intents it has read are gone for later calls.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
            if (i.hasExtra("Chapter") && ((ChapterItem) i.getParcelableExtra("Chapter")).chapterId == chapterId)
                return true;
        return false;
    }

    private ChapterItem leased(int index, String key) throws Exception {
        ChapterItem chapter = (ChapterItem) activity.chapterList.get(index);
        // The chapter text is encrypted with the book id, chapter id, the book's update time and
        // the given key, so a different key gives a file the reader cannot use.
        byte data[] = crypto.ChapterCipher.encrypt(1001, chapter.chapterId, server.data.book(1001).chapter(chapter.chapterId).text.getBytes("UTF-8"),
                server.data.book(1001).updateTime, key);
        Files.write(new File(DownloadTimeHelper.getPath(1001, chapter.chapterId)).toPath(), data);
        // The recorded time 2030-01-02 is the line the tests cross: a server time of 2030-01-01
        // reads the chapter, 2030-01-03 does not.
        DownloadTimeHelper.recordDownloadTime(1001, DownloadTimeHelper.parseTime("2030-01-02 00:00:00"), chapter);
        chapter.downloadState = 2;
        // The state is set both on the in-memory item and in the stored chapter row, so the
        // renderer and the database agree.
        BookDataAccess.forBook(app, 1001, app.getUid()).updateChapterStatus(chapter.chapterId, 2);
        return chapter;
    }

    @Test
    public void vipChapterLockedUntilBoughtAndLeaseExpires() throws Exception {
        ChapterItem vip = (ChapterItem) activity.chapterList.get(3);
        assertEquals(1, vip.isVip);
        Page locked = show(3);
        assertTrue(locked.texts.toString(), locked.texts.indexOf("\u9700\u8981\u4e0b\u8f7d\u540e\u624d\u80fd\u9605\u8bfb\u3002") >= 0);
        assertTrue("download button", renderer.containsPoint(locked.button));
        // Until the chapter is listed as free, drawing the locked page must not start a download.
        assertFalse(downloadAsked(vip.chapterId));

        activity.freeChapterIds = new int[] {vip.chapterId};
        Page bought = show(3);
        assertTrue(downloadAsked(vip.chapterId));
        assertTrue(bought.texts.indexOf("\u6b63\u5728\u6253\u5f00\u56fe\u4e66...") >= 0);

        // With the user's own key and a server time before the recorded one, the page must begin
        // with the chapter name followed by the first four characters of its text.
        ChapterItem rented = leased(4, app.user.userKey);
        SettingAccess.putSetting(app.getDataAccess(), "SettingServerTime", "2030-01-01 00:00:00");
        show(4);
        String text = server.data.book(1001).chapter(rented.chapterId).text;
        assertTrue(renderer.getPageText().startsWith(rented.chapterName + text.substring(0, 4)));
        SettingAccess.putSetting(app.getDataAccess(), "SettingServerTime", "2030-01-03 00:00:00");
        Page expired = show(4);
        // Once the server time passes the recorded one, a toast appears, the text is no longer
        // drawn and the chapter file is deleted.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u79df\u8d41"));
        assertTrue(expired.texts.indexOf(text.substring(0, 4)) < 0);
        assertFalse(new File(DownloadTimeHelper.getPath(1001, rented.chapterId)).exists());
    }

    @Test
    public void vipFileForAnotherKeyIsDamaged() throws Exception {
        // A file encrypted with another key is reported in an alert dialog, though its lease is
        // still running.
        leased(5, "someone-else");
        SettingAccess.putSetting(app.getDataAccess(), "SettingServerTime", "2030-01-01 00:00:00");
        show(5);
        assertEquals("\u7ae0\u8282\u6587\u4ef6\u5df2\u635f\u574f\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** A locked chapter has no text: a new line spacing lays out nothing and returns. */
    @Test
    public void lineSpacingOnLockedChapterFinishes() throws Exception {
        show(3);
        Thread relayout = new Thread(() -> renderer.setLineSpacing(1.5f));
        // As a daemon the thread cannot keep the JVM alive if setLineSpacing never returns, and
        // join waits at most 5000 ms.
        relayout.setDaemon(true);
        relayout.start();
        relayout.join(5000);
        assertFalse("setLineSpacing still running after 5 s", relayout.isAlive());
    }

    /** 50 % of six chapters is the start of the fourth (index 3), read back as progress 0.5. */
    @Test
    public void percentJumpLandsInMiddleChapter() throws Exception {
        leased(3, app.user.userKey);
        SettingAccess.putSetting(app.getDataAccess(), "SettingServerTime", "2030-01-01 00:00:00");
        ChapterItem free = (ChapterItem) activity.chapterList.get(2);
        // The free chapter at index 2 is stored as plain UTF-8 at the fallback path with state 1,
        // next to the leased chapter at index 3.
        Files.write(new File(DownloadTimeHelper.getFallbackPath(1001, free.chapterId)).toPath(),
                server.data.book(1001).chapter(free.chapterId).text.getBytes("UTF-8"));
        free.downloadState = 1;
        activity.readerPage.jumpToPercent(50);
        assertEquals(0.5f, renderer.getProgress(), 0.02f);
        assertEquals(3, renderer.getChapterIndex());
    }
}
