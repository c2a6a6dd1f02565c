package com.jaltelio.QDReader.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader_C151460.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PageTurnTest {
    private static final int[] MODES = { R.id.readermenu_pageflip, R.id.readermenu_pageflip1, R.id.readermenu_pageflip2,
            R.id.readermenu_pageflip3, R.id.readermenu_pageflip4, R.id.readermenu_pageflip5, R.id.readermenu_pageflip6 };

    /** R6: every page-turn mode of the menu installs its view; a drag from the right draws and, like a right tap, turns forward, a left tap back. */
    @Test
    public void eachModeTurnsPages() throws Exception {
        TextReadActivity activity = ReaderTestSupport.open(ReaderTestSupport.txtBook("modes", 4));
        for (int mode = 0; mode < MODES.length; mode++) {
            activity.readerPage.onMenuRequested();
            activity.readerPage.getReadController().pageMenuView.findViewById(MODES[mode]).performClick();
            ReaderTestSupport.settle(activity);
            assertEquals(mode, activity.readerPage.getPageSwitchValue());
            int[] before = activity.readerPage.getPageRenderer().getPosition().clone();
            View page = activity.readerPage.getChildAt(0);
            // A drag from the lower right towards the middle: forward in every mode.
            float x = page.getWidth() * 5 / 6f;
            float y = page.getHeight() * 5 / 6f;
            long t = SystemClock.uptimeMillis();
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 1; step <= 3; step++)
                page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, x - step * x / 6, y - step * y / 6, 0));
            // Mid-drag each mode draws its pages with their shadows.
            page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x / 2, y / 2, 0));
            int[] after = activity.readerPage.getPageRenderer().getPosition().clone();
            assertFalse("mode " + mode, Arrays.equals(before, after));
            // A tap on the left (upper) side turns back one page, one on the right (lower) side forward.
            tap(activity, page, page.getWidth() / 6f, page.getHeight() / 6f);
            assertArrayEquals("back in mode " + mode, before, activity.readerPage.getPageRenderer().getPosition());
            tap(activity, page, x, y);
            assertArrayEquals("forward in mode " + mode, after, activity.readerPage.getPageRenderer().getPosition());
        }
    }

    /** Cover mode: a fast upward fling animates from where the finger went down; a slow drag down settles over the page height. */
    @Test
    public void coverModeJudgesFlingsByTheVerticalSpeed() throws Exception {
        TextReadActivity activity = ReaderTestSupport.open(ReaderTestSupport.txtBook("cover", 4));
        activity.readerPage.onMenuRequested();
        activity.readerPage.getReadController().pageMenuView.findViewById(R.id.readermenu_pageflip2).performClick();
        ReaderTestSupport.settle(activity);
        View page = activity.readerPage.getChildAt(0);
        float x = page.getWidth() * 5 / 6f, y = page.getHeight() * 5 / 6f;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 3; step++)
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, x, y - step * y / 4, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y / 4, 0));
        // a fling starts the turn from the finger's start; a slow release would move it to an edge
        assertEquals(y, ReflectionHelpers.<Float>getField(page, "curPos"), 0f);

        // a slow drag down settles the page over its height
        y = page.getHeight() / 3f;
        t += 1000;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_MOVE, x, y + 15, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_MOVE, x, y + 30, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, y + 30, 0));
        assertEquals(page.getHeight() - y, ReflectionHelpers.<Float>getField(page, "dragDistance"), 0f);
    }

    private static void tap(TextReadActivity activity, View page, float x, float y) throws Exception {
        Thread.sleep(550);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ReaderTestSupport.drawFrame(activity);
    }
}
