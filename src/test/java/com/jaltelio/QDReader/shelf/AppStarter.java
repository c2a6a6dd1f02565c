/*
 * Launches the app, steps through every screen it opens, and reads the visible text of a view tree
 * for assertions. startUntil polls the current activity for the next activity it started and
 * passes that intent to show. show builds the activity, records it in screens and settles the
 * looper. settle is the only way time moves forward for posted work, and startUntil calls it after
 * every step. textOf and collect walk the view tree on their own and share no state with the
 * launch path.
 */
package com.jaltelio.QDReader.shelf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.IntroActivity;
import com.jaltelio.QDReader_C151460.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as its launcher starts it under Robolectric: starts the manifest's launcher activity,
 * lets the main looper and the app's background threads run, and follows every activity the
 * current screen starts, until one of the given class is on screen.
 */
public final class AppStarter {
    /**
     * Holds every activity that show built, in start order. It is never cleared, so a second
     * startUntil on the same starter appends to the first run's list.
     */
    public final List<Activity> screens = new ArrayList<Activity>();
    /** Tap the intro's start button when the intro waits for the user. */
    public boolean tapIntro = true;

    /** Starts the launcher and follows the screens until an activity of class last is shown. */
    public Activity startUntil(Class<? extends Activity> last, long timeoutMillis) throws Exception {
        // Resolves the manifest's launcher entry for this package. If there is none, the intent is
        // null and show fails on getComponent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity current = show(launch);
        // The deadline uses wall-clock time. Each settle pass sleeps 10 ms, so the timeout counts
        // real waiting rather than the looper's simulated time.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!last.isInstance(current)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("stuck on " + current.getClass().getName());
            // getNextStartedActivity consumes the intent. Once current is replaced, any other
            // activities the old screen started are never followed.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                // The intro is clicked again on every 100 ms pass until it starts something. The
                // click is skipped once the intro is finishing, so the button is not pressed on a
                // screen that is leaving.
                if (tapIntro && current instanceof IntroActivity && !current.isFinishing())
                    current.findViewById(R.id.intro_btn).performClick();
                settle(100);
                continue;
            }
            current = show(next);
        }
        // Gives the final screen time to run its delayed loads before the caller inspects it.
        settle(300);
        return current;
    }

    /** Creates, starts and resumes the activity the intent names. */
    Activity show(Intent intent) throws Exception {
        // Needs an explicit component in the intent. A class that is not an Activity throws
        // ClassCastException here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        screens.add(activity);
        settle(50);
        return activity;
    }

    /** Runs posted work (delays included) and gives background threads a moment, ms times. */
    public static void settle(int millis) throws InterruptedException {
        // Runs millis / 10 passes, and each pass advances the main looper's clock by 100 ms. For
        // example, settle(100) gives 10 passes, which is about 1000 ms of simulated time and about
        // 100 ms of real sleep. settle(5) runs no passes at all, only the final idle.
        for (int i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Runs whatever is due now without moving the clock, so work posted during the last sleep
        // is not left behind.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible text views under view, in layout order. */
    public static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        // Every segment ends with " | ". The trim removes only the trailing space, so two texts
        // give "A | B |".
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so text inside hidden
        // containers is never collected.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped and newlines become spaces, so each TextView adds exactly
            // one segment.
            if (text != null && text.toString().trim().length() > 0)
                sb.append(text.toString().trim().replace('\n', ' ')).append(" | ");
        }
        // Depth-first, children in index order, so segments follow layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), sb);
        }
    }
}
