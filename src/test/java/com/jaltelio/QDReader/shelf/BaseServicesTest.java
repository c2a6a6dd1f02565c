/*
 * Checks the services a shelf screen offers through the shared fixture's app, shelf and stub
 * server. mission() reads back the new-user mission stage that adding a book advances. Opening a
 * book is checked through the reader intent the app starts and the chapters stored afterwards.
 */
package com.jaltelio.QDReader.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.UserModel;
import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** S3: a screen's base services: add to shelf (with the new-user mission), open a book, the daily quote. */
@RunWith(RobolectricTestRunner.class)
public class BaseServicesTest extends ShelfTestBase {
    /**
     * Returns "" when the mission setting was never written.
     */
    String mission() {
        return SettingAccess.getSetting(app.getDataAccess(), "SettingForNewMission", "");
    }

    @Test
    public void addToShelfCountsTheMissionOnlyForASignedInUser() throws Exception {
        // Sets the stage to "bookshelf" so the add has a stage to advance. With no user signed in,
        // the add moves it to "readrefresh" and the toast carries the log-in prompt.
        SettingAccess.putSetting(app.getDataAccess(), "SettingForNewMission", "bookshelf");
        add(1001);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("加入书架成功,请登录后查看"));
        assertEquals("readrefresh", mission());
        assertNotNull(app.getDataAccess().getBookItem(1001, 0L));

        // Signing in needs all three: the server token of user 10001, the stored user JSON, and
        // app.user.
        SettingAccess.putSetting(app.getDataAccess(), "SettingCmfuToken", server.data.user(10001).token);
        SettingAccess.putSetting(app.getDataAccess(), "SettingUserToken", "{\"UserId\":10001}");
        app.user = UserModel.parse("{\"UserId\":10001}");
        // Resets the stage, because the first add already moved it past "bookshelf".
        SettingAccess.putSetting(app.getDataAccess(), "SettingForNewMission", "bookshelf");
        add(1002);
        // For a signed-in user the stage reaches "read" asynchronously, so the test polls for up
        // to 5 s.
        assertTrue(TestServer.await(() -> "read".equals(mission()), 5000));
        assertEquals("加入书架成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openBookFetchesAnUnknownBookFirst() throws Exception {
        // Book 1003 is not stored locally, so the reader starts only after a background fetch.
        // That is why the test polls for the started activity.
        shelf.openBook(1003, "test");
        assertTrue(TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Intent read = nextStarted();
        assertEquals(TextReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(1003, read.getIntExtra("QDBookId", 0));
        // Five stored chapters show that the fetch saved the book before the reader opened.
        assertEquals(5, BookDataAccess.forBook(app, 1003, 0L).getChapterList().size());

        shelf.openBook(4242, "test");
        // An id the fetch cannot resolve produces only the failure toast.
        assertTrue(TestServer.await(() -> "打开阅读失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(shelf.getDailyQuote().startsWith("每日一句:"));
    }
}
