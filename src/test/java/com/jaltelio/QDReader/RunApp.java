/*
 * Each run brackets the app with the book server: @Before starts TestServer, and @After stops it
 * even when run throws. run uses AppStarter to launch the app until a MainGroupActivity appears or
 * 60000 ms pass. It then prints every activity the starter recorded, marking finished ones, and
 * last the activity shown in the main tab host.
 */
package com.jaltelio.QDReader;

import android.app.Activity;

import com.jaltelio.QDReader.shelf.AppStarter;
import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.MainGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (not a test: CI leaves it out by its name):
 *   mvn test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the book-server stand-in, points the app at it, starts the app from its manifest launcher
 * under Robolectric and prints each screen it goes through (class and shown text), ending on the
 * main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Before
    public void server() throws Exception {
        TestServer.start();
    }

    @After
    public void stop() {
        TestServer.stop();
    }

    @Test
    public void run() throws Exception {
        AppStarter app = new AppStarter();
        MainGroupActivity main = (MainGroupActivity) app.startUntil(MainGroupActivity.class, 60000);
        for (Activity screen : app.screens) {
            System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? " (done)" : ""));
            System.out.println("   " + AppStarter.textOf(screen.getWindow().getDecorView()));
        }
        // The main screen hosts its tabs through a LocalActivityManager; a null current activity
        // prints as none.
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        System.out.println("== main tab: " + (tab == null ? "none" : tab.getClass().getName()));
    }
}
