/*
 * Robolectric tests that drive the user-centre screens end to end against the test server. Each
 * test signs a user in through TestServer or the login dialog, opens an activity by tab or by
 * intent, clicks views found by text or id, and then checks both the rendered window text and the
 * server's DataSet records. The app and server data come from UserTestBase and are shared within a
 * test, so tests change balances, tokens and bought chapters directly before a screen reads them.
 * Screens fill in after clicks rather than at once, so checks wait on an await condition; plain
 * assertions that follow one rely on that wait having seen the loaded screen.
 */
package com.jaltelio.QDReader.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.service.download.DownloadService;
import com.jaltelio.QDReader.sign.CalendarActivity;
import com.jaltelio.QDReader.ui.BuyBagActivity;
import com.jaltelio.QDReader.ui.ChargeMainActivity;
import com.jaltelio.QDReader.ui.MessageActivity;
import com.jaltelio.QDReader.ui.v3.UserActivity;
import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;
import com.jaltelio.QDReader_C151460.R;

import java.util.TreeSet;

import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.stub.server.DataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 12: the user centre (tab 3), login, avatar, charge, logs, bags, sign-in calendar, messages. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends UserTestBase {
    /**
     * Reads the activity's whole window from its decor view, so a check matches text anywhere in
     * the layout rather than in a single view.
     */
    static String screen(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    @Test
    public void u1CentreShowsTheSignedOutProfileThenTheUsersData() throws Exception {
        // Tab 3 is the user centre; nobody is signed in yet, so the signed-out profile must show
        // first.
        Activity centre = tab(3);
        assertTrue(await(() -> screen(centre).contains("尚未登录示例账户")));
        TestServer.signIn(10001);
        // Set before the broadcast so that the reload it triggers reads 300 rather than the
        // earlier balance.
        server.data.user(10001).balance = 300;
        // Signing in on the server alone does not redraw the centre; this login-success broadcast
        // is what makes it reload the user's data.
        app.sendBroadcast(new Intent("ACTION_NEW_TASK_LOGIN_SUCCESS"));
        assertTrue(await(() -> screen(centre).contains("书友甲")));
        // Checked without waiting: once the nickname appears, the same reload is expected to have
        // filled the balance and task rows.
        assertTrue(screen(centre).contains("300 点"));
        assertTrue(screen(centre).contains("3 个任务未完成"));
        assertTrue(screen(centre).contains("移动币：0 点"));
    }

    @Test
    public void u2LoginPopupSignsInThroughTheSdkAndMovesTheGuestShelf() throws Exception {
        Activity centre = tab(3);
        assertTrue(await(() -> screen(centre).contains("点击登录")));
        ((com.jaltelio.QDReader.ui.BaseActivity) centre).addToBookshelf(1001, "星河剑歌", "林远", false, "test", "");
        click(centre, "点击登录");
        Activity popup = next(centre);
        assertTrue(popup instanceof LoginPopupwindowActivity);
        popup.findViewById(R.id.login_btn).performClick();
        // The login button opens the SDK's form as an AlertDialog; its first EditText takes the
        // account name and the second the password.
        AlertDialog sdk = ShadowAlertDialog.getLatestAlertDialog();
        View form = sdk.getWindow().getDecorView();
        edits(form).get(0).setText("reader1");
        edits(form).get(1).setText("123456");
        sdk.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> popup.isFinishing()));
        // RESULT_OK is set only after the credentials succeed, and uid 10001 is then the signed-in
        // user.
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertEquals(10001, app.getUid());
        // Book 1001 now belongs to user 10001, which proves the guest shelf was moved on sign-in.
        assertNotNull(app.getDataAccess().getBookItem(1001, 10001));
    }

    @Test
    public void u3NicknameEditAndAvatarUploadReachTheServer() throws Exception {
        TestServer.signIn(10001);
        Activity centre = tab(3);
        assertTrue(await(() -> screen(centre).contains("书友甲")));
        centre.findViewById(R.id.bookstore_usercenter_img).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.qd_list_dialog_listview);
        // Row 0 is chosen by calling the list's item listener directly with a freshly built row
        // view; it leads to the nickname popup.
        menu.getOnItemClickListener().onItemClick(menu, menu.getAdapter().getView(0, null, menu), 0, 0);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The edit box is found by its current text, the present nickname.
        EditText name = (EditText) find(popup.getContentView(), "书友甲");
        name.setText("新书友");
        find(popup.getContentView(), "确定").performClick();
        assertTrue(await(() -> screen(centre).contains("新书友")));
        // The server record must change too, not only the screen.
        assertEquals("新书友", server.data.user(10001).nickName);
        Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // onActivityResult is protected, so it is called by reflection with request code 117,
        // RESULT_OK and a 200x200 bitmap in the "data" extra; this must lead to the upload toast
        // checked next.
        ReflectionHelpers.callInstanceMethod(Activity.class, centre, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 117),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK), ReflectionHelpers.ClassParameter.from(Intent.class, crop));
        assertTrue(await(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void u4SmsChargeSendsTheOrderButCreditsNothing() throws Exception {
        TestServer.signIn(10001);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // the default SmsManager asks a telephony service Robolectric lacks for its subscription
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        ChargeMainActivity charge = start(ChargeMainActivity.class, new Intent().putExtra("Source", "UserCenter"));
        click(charge, "联通短信充值");
        Activity sms = next(charge);
        Spinner goods = (Spinner) sms.findViewById(R.id.goods_spinner);
        // Pay is clicked only once the spinner holds its three goods.
        assertTrue(await(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 3));
        sms.findViewById(R.id.pay).performClick();
        // the order's "提示" alert follows the progress dialog (also an AlertDialog) once the order has come
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "提示".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
        // Confirming the order alert is the step that sends the SMS.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null));
        assertEquals("10660000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // The message is the order prefix followed by the uid, so user 10001 gives CZ1#10001.
        assertEquals("CZ1#10001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        // Sending the SMS leaves the balance at 0; this flow credits nothing.
        assertEquals(0, server.data.user(10001).balance);
    }

    @Test
    public void u5ConsumeLogListsBoughtChaptersAndChargeLogIsEmpty() throws Exception {
        TestServer.signIn(10001);
        // One bought chapter, 100104 of book 1001, gives the consume log a single row.
        server.data.user(10001).bought.put(1001, new TreeSet<Integer>(java.util.Arrays.asList(100104)));
        Activity centre = tab(3);
        assertTrue(await(() -> screen(centre).contains("书友甲")));
        centre.findViewById(R.id.bookstore_usercenter_history).performClick();
        Activity consume = next(centre);
        assertTrue(await(() -> screen(consume).contains("《星河剑歌》第四章")));
        // 25 bought chapters: page 2 fails once, and the footer loads it again
        DataSet.User user = server.data.user(10001);
        for (int n = 0; n < 24; n++)
            user.bought.get(1001).add(server.data.addChapter(1001, "加" + n, true).id);
        consume.finish();
        // The first log is closed and reopened so the list is fetched again with all 25 bought
        // chapters.
        centre.findViewById(R.id.bookstore_usercenter_history).performClick();
        Activity log = next(centre);
        ListView rows = (ListView) log.findViewById(R.id.lstlist);
        // 21 rows are the 20 entries of the first page plus the footer at index 20.
        assertTrue(await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 21));
        String token = user.token;
        // A token the server does not know makes the request for page 2 fail, so the first footer
        // click shows the error toast.
        user.token = "signed-out";
        View footer = rows.getAdapter().getView(20, null, rows);
        footer.performClick();
        assertTrue(await(() -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        // Restoring the token lets the second footer click fetch the other 5 entries: 20 + 5 +
        // footer = 26 rows.
        user.token = token;
        footer.performClick();
        assertTrue(await(() -> rows.getAdapter().getCount() == 26));
        // The chapter bought first sits at index 24, the last of the 25 entries.
        assertTrue(text(rows.getAdapter().getView(24, null, rows)).contains("第四章"));
        centre.findViewById(R.id.bookstore_usercenter_chargelog).performClick();
        Activity charges = next(centre);
        // No charge was recorded for this user, so the empty view must show.
        assertTrue(await(() -> charges.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE));
    }

    @Test
    public void u6ActiveCodeIsCheckedAndTheMonthlyBagNeedsARecharge() throws Exception {
        TestServer.signIn(10001);
        // the daily config turns the active-code entry on; the stand-in checks the code
        fetchConfig();
        Activity centre = tab(3);
        assertTrue(await(() -> screen(centre).contains("激活码")));
        click(centre, "激活码");
        Activity code = next(centre);
        // A wrong code first must leave the screen open with the error text.
        edits(code.getWindow().getDecorView()).get(0).setText("WRONG");
        click(code, "确定");
        assertTrue(await(() -> screen(code).contains("激活码无效或已使用")));
        // Any code from the server's set is accepted, and the screen finishes on success.
        edits(code.getWindow().getDecorView()).get(0).setText(server.data.activeCodes.iterator().next());
        click(code, "确定");
        assertTrue(await(() -> code.isFinishing()));
        BuyBagActivity bag = start(BuyBagActivity.class, null);
        assertTrue(await(() -> find(bag.getWindow().getDecorView(), "10册月租包") != null));
        click(bag, "10册月租包");
        // Checked at once: the click alone shows the notice, as the user's balance does not cover
        // the bag.
        assertTrue(screen(bag).contains("不足,请先充值"));
        bag.findViewById(R.id.rent_ok_btn).performClick();
        // Confirming then leads to the charge screen instead of a purchase.
        assertEquals(ChargeMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void u7CalendarSignsInForTodayFromTheTask() throws Exception {
        TestServer.signIn(10001);
        CalendarActivity calendar = start(CalendarActivity.class, null);
        assertTrue(await(() -> screen(calendar).contains("奖励10点")));
        // The task reward row shows and no day of this month is signed yet.
        assertTrue(screen(calendar).contains("本月已签到0天"));
        ((View) find(calendar.getWindow().getDecorView(), "奖励10点").getParent()).performClick();
        assertTrue(await(() -> screen(calendar).contains("本月已签到1天")));
        assertTrue(screen(calendar).contains("已完成"));
    }

    @Test
    public void u8NoticeFromTheNotifierOpensTheMessages() throws Exception {
        // Creating the download service and starting it once (flags 0, start id 1) must post
        // notification id 1, the message notice.
        Robolectric.buildService(DownloadService.class, new Intent()).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(await(() -> shadowOf(nm).getNotification(1) != null));
        Notification notice = shadowOf(nm).getNotification(1);
        // The intent saved in the PendingIntent tells where tapping the notice leads; it is then
        // used to start the message screen.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        MessageActivity messages = start(MessageActivity.class, open);
        assertTrue(screen(messages).contains("欢迎使用本阅读器"));
    }

    @Test
    public void wrongPasswordKeepsTheLoginOpenAndSignedOut() throws Exception {
        // Opened with "regist" set, the popup shows its register text, yet the same login button
        // opens the SDK form.
        LoginPopupwindowActivity popup = start(LoginPopupwindowActivity.class, new Intent().putExtra("regist", true));
        assertTrue(text(popup.getWindow().getDecorView()).contains("注册新账号"));
        popup.findViewById(R.id.login_btn).performClick();
        AlertDialog sdk = ShadowAlertDialog.getLatestAlertDialog();
        edits(sdk.getWindow().getDecorView()).get(0).setText("reader1");
        edits(sdk.getWindow().getDecorView()).get(1).setText("wrong");
        sdk.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> popup.getString(R.string.denglushibai).equals(ShadowToast.getTextOfLatestToast())));
        // A failed login keeps the popup open with its button enabled, and uid stays 0, meaning
        // signed out.
        assertTrue(!popup.isFinishing() && popup.findViewById(R.id.login_btn).isEnabled());
        assertEquals(0, app.getUid());
    }

    @Test
    public void signInFromTheCentreOpensTheCalendarAndVipUpgradeIsRefusedUnpaid() throws Exception {
        TestServer.signIn(10001);
        Activity centre = tab(3);
        assertTrue(await(() -> screen(centre).contains("书友甲")));
        centre.findViewById(R.id.bookstore_usercenter_sign_layout).performClick();
        // Tapping the sign row signs in for today, shows a toast and then starts the calendar.
        assertTrue(await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("签到成功")));
        assertEquals(CalendarActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        centre.findViewById(R.id.bookstore_usercenter_upgrade).performClick();
        View vip = shadowOf(app).getLatestPopupWindow().getContentView();
        // The upgrade costs 2000 points; the user's balance is below that, so the upgrade is
        // refused with a toast.
        assertTrue(await(() -> text(vip).contains("升级VIP需要2000点")));
        vip.findViewById(R.id.update_layout).performClick();
        assertTrue(await(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The account list's row of that user. */
    static View account(ListView list, long userId) {
        // Rows are matched on text starting with "账号 " and the uid; getView builds a new view each
        // time, so the returned row is a fresh one, and a missing uid fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (text(list.getAdapter().getView(i, null, list)).startsWith("账号 " + userId))
                return list.getAdapter().getView(i, null, list);
        throw new AssertionError("no account " + userId);
    }

    @Test
    public void accountListSwitchesToASavedAccount() throws Exception {
        // 10001 signs in and out while the list is never opened: no token of it is kept
        TestServer.signIn(10001);
        // Each sign-in is paired with moving the shelf to that uid, as the login flow does; after
        // both, the list holds two accounts.
        BookShelfHelper.moveBooksToUser(10001, app.getDataAccess());
        TestServer.signIn(10002);
        BookShelfHelper.moveBooksToUser(10002, app.getDataAccess());
        UserActivity accounts = start(UserActivity.class, null);
        ListView list = (ListView) accounts.findViewById(R.id.user_listview);
        assertEquals(2, list.getAdapter().getCount());
        // 10001 has no kept token, so picking it opens the login popup while 10002 stays signed in
        // with its token unchanged.
        account(list, 10001).performClick();
        assertEquals(LoginPopupwindowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10002, app.getUid());
        assertEquals(server.data.user(10002).token, SettingAccess.getSetting(app.getDataAccess(), "SettingCmfuToken", ""));

        // signed in again, 10001 switches to 10002, whose token the list kept
        TestServer.signIn(10001);
        BookShelfHelper.moveBooksToUser(10001, app.getDataAccess());
        accounts = start(UserActivity.class, null);
        list = (ListView) accounts.findViewById(R.id.user_listview);
        // 10002's token was kept, so picking it switches at once: uid and stored token become
        // 10002's and the list closes.
        account(list, 10002).performClick();
        assertEquals(10002, app.getUid());
        assertEquals(server.data.user(10002).token, SettingAccess.getSetting(app.getDataAccess(), "SettingCmfuToken", ""));
        assertTrue(accounts.isFinishing());
    }
}
