/*
 * Shared fixture and helpers for the user-area tests. up() starts the test server and takes the
 * Robolectric application as BaseApplication before each test; down() stops the server afterwards.
 * start brings an activity through setup and lets posted work run for 50 ms; tab and next build on
 * it. await polls a condition for up to five seconds. find, edits and click walk view trees
 * depth-first in child order, so "first match" and list indexes follow the layout.
 */
package com.jaltelio.QDReader.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.shelf.AppStarter;
import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.stub.server.BookServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The stand-in server, the app, and the few steps every user-area test takes. */
public abstract class UserTestBase {
    /**
     * Set by up() before every test. Tests read and change its data field to set up and check
     * server-side state.
     */
    BookServer server;
    BaseApplication app;

    @Before
    public void up() throws Exception {
        server = TestServer.start();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void down() {
        TestServer.stop();
    }

    /** The daily config, as the download service's daily task fetches and keeps it. */
    void fetchConfig() throws Exception {
        // Only create() is called, so the service's own start-up work fetches the daily config.
        // The service is destroyed once AppConfig returns a config, so it does not outlive this
        // call.
        org.robolectric.android.controller.ServiceController<com.jaltelio.QDReader.service.download.DownloadService> service =
                Robolectric.buildService(com.jaltelio.QDReader.service.download.DownloadService.class).create();
        org.junit.Assert.assertTrue(await(() -> new com.jaltelio.QDReader.support.AppConfig(app).getConfig() != null));
        service.destroy();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        // A null intent becomes an empty Intent. setup() takes the activity through create, start
        // and resume until it is visible.
        T activity = Robolectric.buildActivity(cls, intent == null ? new Intent() : intent).setup().get();
        // The 50 ms settle lets work the activity posted while starting run before the caller
        // inspects it.
        AppStarter.settle(50);
        return activity;
    }

    /** The tab the main screen shows for the extra MainScreen = tab. */
    static Activity tab(int tab) throws Exception {
        MainGroupActivity main = start(MainGroupActivity.class, new Intent().putExtra("MainScreen", tab));
        // MainGroupActivity hosts its tabs through a LocalActivityManager. The current activity
        // there is the tab chosen by the MainScreen extra.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** Starts the activity that from started last. */
    static Activity next(Activity from) throws Exception {
        // Reads the application-wide queue of started intents. When nothing was started the intent
        // is null and the next line throws NullPointerException, failing the test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class is resolved from the intent's component name and started with that same
        // intent, so its extras reach it.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static boolean await(Callable<Boolean> done) throws Exception {
        // Polls through TestServer.await with a 5000 ms limit. Callers wrap the result in
        // assertTrue.
        return TestServer.await(done, 5000);
    }

    /** The visible text under the view, or clicks the visible text view whose text starts with text. */
    static String text(View view) {
        return AppStarter.textOf(view);
    }

    static View find(View view, String text) {
        // A view that is GONE or INVISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        // This is a prefix match, and the first hit in depth-first order wins. A short text can
        // therefore match a longer label that comes earlier.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    static java.util.List<android.widget.EditText> edits(View view) {
        java.util.List<android.widget.EditText> list = new java.util.ArrayList<android.widget.EditText>();
        // Unlike find, visibility is not checked here, so hidden fields count too. Indexes follow
        // depth-first layout order.
        if (view instanceof android.widget.EditText)
            list.add((android.widget.EditText) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            list.addAll(edits(((ViewGroup) view).getChildAt(i)));
        return list;
    }

    static void click(Activity activity, String text) {
        // If no visible text starts with the given text, find returns null and this throws
        // NullPointerException.
        find(activity.getWindow().getDecorView(), text).performClick();
    }
}
