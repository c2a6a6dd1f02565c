/*
 * Tests the search screen on its own against the stub server, building a new SearchMainActivity
 * for each step instead of navigating to it. names reads book names straight from the result
 * list's adapter, and shows polls that string until it matches. History lives outside the
 * activity, which is why a newly built screen still lists earlier keywords.
 */
package com.jaltelio.QDReader.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.v3.SearchMainActivity;
import com.jaltelio.QDReader_C151460.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** T7: hot words, history, the search button, sort tabs, the filter's result and tag search on the search screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void up() throws Exception {
        TestServer.start();
        // Clears the static hot-word cache, so every test loads hot words from the server rather
        // than reusing an earlier test's list.
        SearchMainActivity.hotKeywords = null;
    }

    @After
    public void down() {
        TestServer.stop();
    }

    /**
     * Builds each data row with getView(i, null, list), so rows that are off screen are read as
     * well, and header and footer rows are excluded. A leading bracketed tag is removed, so
     * "[x]Name" becomes "Name". Every name ends with a comma, and an empty list gives "".
     */
    static String names(SearchMainActivity search) {
        ListView list = (ListView) search.bookList.findViewById(R.id.lstBooklist);
        StringBuilder sb = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.bookstore_booklist_item_name);
            sb.append(name.getText().toString().replaceAll("^\\[.*?\\]", "")).append(',');
        }
        return sb.toString();
    }

    static SearchMainActivity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(SearchMainActivity.class, intent).setup().get();
    }

    /** Waits for the results list to show these book names. */
    static void shows(SearchMainActivity search, String expected) throws Exception {
        // A RuntimeException while the list is not ready yet counts as no match. The boolean
        // result is ignored, and the assertEquals below reports the final mismatch on timeout.
        TestServer.await(() -> {
            try {
                return expected.equals(names(search));
            } catch (RuntimeException notYet) {
                return false;
            }
        }, 5000);
        assertEquals(expected, names(search));
    }

    @Test
    public void hotWordHistorySortFilterAndTag() throws Exception {
        SearchMainActivity search = open(new Intent());
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.searchview_main_hot);
        // Hot words arrive asynchronously, so the test waits until at least one is shown.
        TestServer.await(() -> hot.getChildCount() > 0, 5000);
        assertEquals("龙脉觉醒", ((TextView) hot.getChildAt(0)).getText().toString());
        // Clicking the second hot word searches for it and shows exactly one book.
        hot.getChildAt(1).performClick();
        shows(search, "星河剑歌,");
        // After that search, the search button finishes the screen.
        search.searchButton.performClick();
        assertTrue(search.isFinishing());

        search = open(new Intent());
        // A new screen lists the last searched keyword first in its history.
        assertEquals("星河剑歌", ((TextView) ((ViewGroup) search.findViewById(R.id.searchview_main_history)).getChildAt(0)).getText());
        search.keywordEdit.setText("长");
        search.searchButton.performClick();
        shows(search, "长街灯火,");

        search.keywordEdit.setText("");
        ((ViewGroup) search.findViewById(R.id.dependent_content)).getChildAt(1).performClick();
        shows(search, "龙脉觉醒,星河剑歌,大漠孤城,长街灯火,云上花开,");
        search.findViewById(R.id.bigSearch_fliter).performClick();
        // The filter screen's result is fed back by hand. category=4 in the returned RequestUrl
        // narrows the list to one book.
        Intent request = shadowOf(search).getNextStartedActivity();
        shadowOf(search).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("RequestUrl", "&sort=-1&category=4&size=6&action=-1&update=-1&other=-1a-1a-1"));
        shows(search, "云上花开,");

        // YingXiangKeyWord opens the screen already searching that tag.
        search = open(new Intent().putExtra("YingXiangKeyWord", "都市"));
        shows(search, "长街灯火,");
        // the filter keeps the tag search
        search.findViewById(R.id.bigSearch_fliter).performClick();
        // This filter result must not replace the tag search, so the list stays the same.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("RequestUrl", "&sort=-1&category=2&size=6&action=5&update=-1&other=-1a-1a-1"));
        shows(search, "长街灯火,");

        search = open(new Intent());
        // Clear empties the stored history, and the view drops all its entries.
        search.findViewById(R.id.searchview_main_clear).performClick();
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.searchview_main_history)).getChildCount());
    }
}
