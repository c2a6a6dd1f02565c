/*
 * Robolectric tests of the find tab and the screens it leads to, built on UserTestBase helpers
 * such as tab, start, click, next, await and text. They check the tab's entries, run a shake
 * search with a simulated accelerometer, browse the game centre, and check how the list of all
 * games reuses its two-per-row views. Shake tests register an accelerometer with the shadow sensor
 * manager before they start the activity.
 */
package com.jaltelio.QDReader.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.jaltelio.QDReader.Game.GameBaseActivity;
import com.jaltelio.QDReader.Game.GameDetailActivity;
import com.jaltelio.QDReader.ui.v3.ShakeActivity;
import com.jaltelio.QDReader_C151460.R;

import com.jaltelio.QDReader.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** Issue 13: the find tab (tab 2), shake for a book, the game centre. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest extends UserTestBase {
    @Test
    public void f1FindTabLeadsToShakeGamesAndSignIn() throws Exception {
        Activity find = tab(2);
        String shown = text(find.getWindow().getDecorView());
        // All three entries must appear in the text gathered from the whole window.
        assertTrue(shown.contains("摇一摇") && shown.contains("游戏中心") && shown.contains("签到"));
        click(find, "游戏中心");
        // Clicking the game-centre entry must start GameBaseActivity.
        assertTrue(next(find) instanceof GameBaseActivity);
    }

    @Test
    public void f2ShakeSearchesShowsRecordsAndOpensABook() throws Exception {
        // Every media source reports a 100 ms duration with no preparation delay, so the shake
        // sound can be prepared. The next test leaves this out.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeActivity shake = start(ShakeActivity.class, null);
        // An acceleration of 20 on the x axis is the shake that starts the search.
        SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 20, 0, 0 }).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        ListView results = (ListView) shake.findViewById(R.id.shake_list);
        // The results arrive later, so the test polls until the adapter exists and holds three
        // rows.
        assertTrue(await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 3));
        assertTrue(text(results.getAdapter().getView(0, null, results)).contains("星河剑歌"));
        ((SlidingDrawer) shake.findViewById(R.id.slidingdrawer)).open();
        // The record list in the drawer holds the same three entries.
        assertEquals(3, ((ListView) shake.findViewById(R.id.shake_recore_list)).getAdapter().getCount());
        // Clicking result row 1 must start the detail page for book id 1002.
        shadowOf(results).performItemClick(1);
        Intent detail = shadowOf(shake).getNextStartedActivity();
        assertEquals(1002, detail.getIntExtra("QDBookId", 0));
    }

    /** Without its shake sound (the player could not be made) a shake still searches. */
    @Test
    public void f2ShakeWithoutItsSoundStillSearches() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeActivity shake = start(ShakeActivity.class, null);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 20, 0, 0 }).build());
        ListView results = (ListView) shake.findViewById(R.id.shake_list);
        // The search still fills three rows, even though the sound player could not be made.
        assertTrue(await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 3));
    }

    @Test
    public void f3GameCentreFrontPageDetailAndMyGames() throws Exception {
        TestServer.signIn(10001);
        GameBaseActivity games = start(GameBaseActivity.class, null);
        assertTrue(await(() -> find(games.getWindow().getDecorView(), "仙剑奇缘") != null));
        ((android.view.View) find(games.getWindow().getDecorView(), "仙剑奇缘").getParent()).performClick();
        Activity detail = next(games);
        assertTrue(detail instanceof GameDetailActivity);
        assertTrue(await(() -> text(detail.getWindow().getDecorView()).contains("角色扮演")));
        click(games, "我的游戏");
        // After switching to my games, the empty-list message must disappear once the games load.
        assertTrue(await(() -> !text(games.getWindow().getDecorView()).contains("还没有玩过的游戏")));
    }

    /** All games two a row: the row of the lone third game, recycled for the first row, shows that row's second game. */
    @Test
    public void f4RecycledGameRowShowsTheSecondGame() throws Exception {
        TestServer.signIn(10001);
        GameBaseActivity games = start(GameBaseActivity.class, null);
        click(games, "我的游戏");
        // under the tabs and the front page: the "my games" panel, whose third child is the list of all games
        ViewGroup screen = (ViewGroup) ((ViewGroup) games.findViewById(android.R.id.content)).getChildAt(0);
        // The list of all games is the panel's third child; a change to that layout breaks this
        // lookup.
        ListView list = (ListView) ((ViewGroup) screen.getChildAt(2)).getChildAt(2);
        // With two games to a row, three games round up to two rows.
        assertTrue(await(() -> list.getAdapter().getCount() == 2));
        // Row 1 holds only the third game. Passing it as convertView for row 0 reuses it, so its
        // second slot must be shown again, filled with the second game.
        View row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
        assertEquals("三国风云", ((TextView) row.findViewById(R.id.gameNameTwo)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.gameNameTwo).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgTwo).getVisibility());
    }
}
