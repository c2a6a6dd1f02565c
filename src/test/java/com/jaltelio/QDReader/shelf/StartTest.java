/*
 * Checks the launch sequence by running AppStarter until MainGroupActivity and comparing the
 * classes of the screens it passed, in order, with an expected list. Several runs in one test
 * share the application's stored settings and database, so a second run sees what the first left
 * behind. Each test starts the BookServer first and stops it afterwards. The config tests prepare
 * Conf.json in the app's storage before the run, to decide whether CoverADActivity appears.
 */
package com.jaltelio.QDReader.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.service.download.DownloadService;
import com.jaltelio.QDReader.ui.ChuangriSplashActivity;
import com.jaltelio.QDReader.ui.CoverADActivity;
import com.jaltelio.QDReader.ui.IntroActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.SplashActivity;
import com.jaltelio.QDReader.ui.GroupActivity.BooksViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S1: the launcher leads to the main tabs, through the intro only on the first run; the bundled book is imported once. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    com.jaltelio.stub.server.BookServer server;

    @Before
    public void up() throws Exception {
        server = TestServer.start();
    }

    @After
    public void down() {
        TestServer.stop();
    }

    /**
     * Maps the screens AppStarter recorded to their classes and keeps their order, so an extra or
     * missing screen shows as a list mismatch.
     */
    static List<Class<?>> classes(AppStarter app) {
        List<Class<?>> list = new ArrayList<Class<?>>();
        for (Activity a : app.screens)
            list.add(a.getClass());
        return list;
    }

    @Test
    public void firstRunThroughIntroLaterStraightToShelf() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AppStarter first = new AppStarter();
        MainGroupActivity main = (MainGroupActivity) first.startUntil(MainGroupActivity.class, 30000);
        assertEquals(Arrays.asList(SplashActivity.class, ChuangriSplashActivity.class, IntroActivity.class, MainGroupActivity.class),
                classes(first));
        // After the intro, the tabs must come up on the shelf, as a BooksViewActivity.
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof BooksViewActivity);
        // Both settings must read "1" after the first run; the null default makes an unset key
        // fail the comparison.
        assertEquals("1", SettingAccess.getSetting(app.getDataAccess(), "SettingSkipIntro3_1_0", null));
        assertEquals("1", SettingAccess.getSetting(app.getDataAccess(), "InitLocalBook", null));
        // The bundled book must be stored with id 9001 under user 0.
        assertNotNull(app.getDataAccess().getBookItem(9001, 0L));

        AppStarter later = new AppStarter();
        // The second run expects no intro, so tapIntro is cleared for it.
        later.tapIntro = false;
        later.startUntil(MainGroupActivity.class, 30000);
        assertEquals(Arrays.asList(SplashActivity.class, ChuangriSplashActivity.class, MainGroupActivity.class), classes(later));
        // Exactly one row for book 9001 after two runs shows that the import ran only once.
        assertEquals(1, app.getDataAccess().getBooks("QDBookId=9001", -1L).size());
    }

    /** S1 with the splash ad switched on in the daily config (fetched by the download service's daily task): ad, then on to the tabs. */
    @Test
    public void splashAdOfTheDailyConfigShownBeforeTheTabs() throws Exception {
        // Set before the download service runs, so the daily config it fetches carries a splash
        // entry for book 1002.
        server.data.splashBookId = 1002;
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Creating the service starts its daily task. The test waits up to 10 seconds for
        // Conf.json to appear in storage, and destroys the service before launching, so the launch
        // reads a finished file.
        org.robolectric.android.controller.ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        assertTrue(TestServer.await(() -> new File(app.getStorage().getPath() + "Conf.json").exists(), 10000));
        service.destroy();
        AppStarter run = new AppStarter();
        run.startUntil(MainGroupActivity.class, 30000);
        assertEquals(Arrays.asList(SplashActivity.class, ChuangriSplashActivity.class, CoverADActivity.class, IntroActivity.class,
                MainGroupActivity.class), classes(run));
    }

    /** S1 with a stored daily config that has no splash entry: no ad, on to the intro and, once it was seen, straight to the tabs. */
    @Test
    public void configWithoutASplashEntryLeadsOnLikeNoConfig() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // A stored config with Result 0 and BeginnersGuide_Enable but no splash entry, written
        // before the first run so the launcher finds it without any fetch.
        java.nio.file.Files.write(new File(app.getStorage().getPath() + "Conf.json").toPath(),
                "{\"Result\":0,\"BeginnersGuide_Enable\":1}".getBytes("UTF-8"));
        // Without a splash entry the sequence matches a run with no config: no CoverADActivity.
        AppStarter first = new AppStarter();
        first.startUntil(MainGroupActivity.class, 30000);
        assertEquals(Arrays.asList(SplashActivity.class, ChuangriSplashActivity.class, IntroActivity.class, MainGroupActivity.class),
                classes(first));
        AppStarter later = new AppStarter();
        later.tapIntro = false;
        later.startUntil(MainGroupActivity.class, 30000);
        assertEquals(Arrays.asList(SplashActivity.class, ChuangriSplashActivity.class, MainGroupActivity.class), classes(later));
    }
}
