/*
 * Robolectric tests drive the reader's menu, directory panel, progress popup, auto-scroll dialog
 * and speech controls, then check the renderer's position, the stored settings and shadow state
 * after each step. Each test stores a fresh txt book and opens it through ReaderTestSupport, and
 * reads private views and threads with ReflectionHelpers. Work finishes on the main looper or on
 * background threads (the page loader, the directory's chapter splitter), so the tests join those
 * threads and idle the looper before asserting anything. The menu helper is called again whenever
 * a current menu view is needed.
 */
package com.jaltelio.QDReader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.Bookmark;
import com.jaltelio.QDReader.ui.ReaderMenuView;
import com.jaltelio.QDReader.ui.pageflip.ScrollPageView2;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReaderControlsTest {
    /**
     * The menu has to be requested first, because that request is what fills pageMenuView; reading
     * the field without it gives no menu to click.
     */
    private static ReaderMenuView menu(TextReadActivity activity) {
        activity.readerPage.onMenuRequested();
        return activity.readerPage.getReadController().pageMenuView;
    }

    /** R7: a bookmark is added from the menu, listed in the directory, jumped to and deleted. */
    @Test
    public void bookmarksAddJumpDelete() throws Exception {
        TextReadActivity activity = ReaderTestSupport.open(ReaderTestSupport.txtBook("marks", 3));
        int local = activity.bookItem.localBookId;
        menu(activity).findViewById(R.id.readermenu_bookmark).performClick();
        ArrayList<Bookmark> marks = activity.getDataAccess().getBookmarks(local);
        assertEquals(1, marks.size());
        // The position is cloned so the saved pair stays independent of the arrays the renderer
        // returns after later page moves.
        int[] marked = activity.readerPage.getPageRenderer().getPosition().clone();
        // Volume-down is sent to move the reader away from the marked page, so the equality checks
        // below show that the bookmark jump worked and not that the page stayed put.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.showDirectoryPanel(0);
        // Opening the panel starts background loading, and settle waits for the page loader thread
        // and then runs the posted messages.
        ReaderTestSupport.settle(activity);
        com.jaltelio.QDReader.ui.v3.view.BookDirectoryView2 directory = ReflectionHelpers.getField(activity, "directoryView2");
        directory.showBookmarks();
        ListView list = directory.listView;
        // Row 0 is the one bookmark just added.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(marked[0], activity.readerPage.getPageRenderer().getPosition()[0]);
        assertEquals(marked[1], activity.readerPage.getPageRenderer().getPosition()[1]);
        // The delete choice is built by hand: the item id carries the bookmark's id and the group
        // id is 3, which is the input onContextItemSelected is given here to delete it.
        RoboMenuItem delete = new RoboMenuItem(marks.get(0).bookmarkId);
        delete.setGroupId(3);
        directory.onContextItemSelected(delete);
        // The delete waits for confirmation, and idling the looper runs whatever the OK button
        // posts before the store is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getDataAccess().getBookmarks(local).isEmpty());
    }

    /** R7: once the bookmark tab was shown, a long press on a chapter row of the directory tab offers no bookmark menu. */
    @Test
    public void chapterRowLongPressAfterBookmarks() throws Exception {
        TextReadActivity activity = ReaderTestSupport.open(ReaderTestSupport.txtBook("rows", 3));
        activity.showDirectoryPanel(0);
        com.jaltelio.QDReader.ui.v3.view.BookDirectoryView2 directory = ReflectionHelpers.getField(activity, "directoryView2");
        // The directory splits a txt book's chapters on loaderThread, which is null when no split
        // was started; join waits at most 10 seconds.
        Thread split = ReflectionHelpers.getField(directory, "loaderThread");
        if (split != null)
            split.join(10000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        directory.showBookmarks();
        // The order matters: the bookmark tab is shown first, then the chapter tab, and only then
        // is a chapter row long-pressed.
        directory.showDirectory(0);
        // Drawing a frame lays out the list, so getChildAt(0) returns a real row.
        ReaderTestSupport.drawFrame(activity);
        View row = directory.listView.getChildAt(0);
        assertNotNull(row);
        // performLongClick returns false when no listener took the press, so true would mean a
        // context menu handled it.
        assertFalse("a context menu opened on a chapter row", row.performLongClick());
    }

    /** R8: percent jump and next chapter from the progress panel, auto-scroll at a chosen speed, speech with a sleep timer. */
    @Test
    public void progressAutoScrollAndSpeech() throws Exception {
        TextReadActivity activity = ReaderTestSupport.open(ReaderTestSupport.txtBook("controls", 4));
        // a txt book's chapters are split the first time its directory opens
        activity.showDirectoryPanel(0);
        Thread split = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "directoryView2"), "loaderThread");
        if (split != null)
            split.join(10000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A book written with 4 chapters must split into exactly 4 names.
        assertEquals(4, activity.readerPage.getChapterNames().length);
        ReaderTestSupport.drawFrame(activity);
        // Back closes the directory panel, and drawFrame lets its slide animation reach the end
        // before isLeftPanelOpen is checked.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ReaderTestSupport.drawFrame(activity);
        assertFalse(((com.jaltelio.QDReader.ui.v3.view.SlidingPanelLayout) ReflectionHelpers.getField(activity, "slidingPanel")).isLeftPanelOpen());
        menu(activity).findViewById(R.id.readermenu_bookjump).performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View panel = popup.getContentView();
        ((EditText) panel.findViewById(R.id.percent)).setText("50");
        panel.findViewById(R.id.queding).performClick();
        float progress = activity.readerPage.getPageRenderer().getProgress();
        // Entering 50 percent must land between 0.4 and 0.6; the margin allows for the jump
        // stopping on a page boundary.
        assertTrue("progress " + progress, progress > 0.4f && progress < 0.6f);
        int chapter = activity.readerPage.getPageRenderer().getChapterIndex();
        // The next-chapter button sits in the same popup, so the index must rise by exactly one
        // from where the percent jump left it.
        panel.findViewById(R.id.btnNext).performClick();
        assertEquals(chapter + 1, activity.readerPage.getPageRenderer().getChapterIndex());

        menu(activity).findViewById(R.id.btnAutoScroll).performClick();
        // Item 0 of the speed dialog stores "20" and replaces the page view with ScrollPageView2;
        // back restores the normal page view.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("20", SettingAccess.getSetting(activity.getDataAccess(), "SettingAutoScroll", ""));
        assertTrue(activity.readerPage.getChildAt(0) instanceof ScrollPageView2);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.readerPage.getChildAt(0) instanceof ScrollPageView2);

        ReaderMenuView menu = menu(activity);
        menu.findViewById(R.id.btnTTS).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(tts);
        // The shadow engine never initialises on its own, so onInit(SUCCESS) is called by hand;
        // the reader then speaks the page, and the expected text drops CR and LF and collapses
        // whitespace runs to one space.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(activity.readerPage.getPageRenderer().getPageText().replaceAll("[\\r\\n]", "").replaceAll("\\s+", " "),
                shadowOf(tts).getLastSpokenText());
        // OK in the sleep-timer dialog, after the looper runs, leaves pageTurnTimer set on the
        // menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(ReflectionHelpers.getField(menu, "pageTurnTimer"));
        // onTtsStop must stop the engine that this same test created.
        activity.readerPage.onTtsStop();
        assertTrue(shadowOf(tts).isStopped());
    }
}
