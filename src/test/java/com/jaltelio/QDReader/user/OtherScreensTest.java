/*
 * Robolectric tests, using UserTestBase's helpers, of screens outside reading. They cover sending
 * and listing feedback, the more and about pages, the daily-reading notice and the in-app browser
 * with its page plugin, the female-site preference prompt, and a channel-specific startup check
 * for an installed app. Activities that a screen starts are rebuilt from their recorded intents,
 * because Robolectric records those intents without launching them.
 */
package com.jaltelio.QDReader.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.shelf.AppStarter;
import com.jaltelio.QDReader.ui.AppInfo;
import com.jaltelio.QDReader.ui.BrowserActivity;
import com.jaltelio.QDReader.ui.DailyReadingActivity;
import com.jaltelio.QDReader.ui.NewFeedBackActivity;
import com.jaltelio.QDReader.ui.SubmitFeedBackActivity;
import com.jaltelio.QDReader.ui.TestActivity;
import com.jaltelio.QDReader.ui.UpdateNotifyActivity;
import com.jaltelio.QDReader.ui.dialog.MyIsGirlDialog;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.webview.QidianPlugin;
import com.jaltelio.QDReader_C151460.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 15: feedback, about/more, ads and web pages, sharing, prompts. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends UserTestBase {
    @Test
    public void o1FeedbackIsSentAndListed() throws Exception {
        SubmitFeedBackActivity form = start(SubmitFeedBackActivity.class, null);
        form.findViewById(R.id.btnSubmitFeedBack).performClick();
        // An empty submit must only raise this toast; the form is then filled in and sent again.
        assertEquals("请输入您的意见和建议", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etFeedBack)).setText("翻页太慢");
        form.findViewById(R.id.btnSubmitFeedBack).performClick();
        // The form finishes once the submit completes, so the test polls isFinishing.
        assertTrue(await(() -> form.isFinishing()));
        NewFeedBackActivity list = start(NewFeedBackActivity.class, null);
        // A new feedback list must show the text just sent.
        assertTrue(await(() -> text(list.getWindow().getDecorView()).contains("翻页太慢")));
    }

    @Test
    public void o2MoreOpensAboutWithTheAgreementAndTheReminderManager() throws Exception {
        MoreActivity more = start(MoreActivity.class, null);
        // MoreActivity has already set RESULT_OK by the time it is started.
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        click(more, "更新提醒管理");
        assertTrue(next(more) instanceof UpdateNotifyActivity);
        click(more, "关于");
        Activity about = next(more);
        click(about, "用户协议");
        // The agreement opens as an alert dialog whose title is the entry's text.
        assertEquals("用户协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void o3NoticeAdOpensDailyReadingAndTheBrowserLoadsItsUrl() throws Exception {
        Activity shelf = tab(0);
        // The daily-reading entry appears only after the shelf has loaded, hence the wait.
        assertTrue(await(() -> find(shelf.getWindow().getDecorView(), "每日一读") != null));
        click(shelf, "每日一读");
        Activity daily = next(shelf);
        assertTrue(daily instanceof DailyReadingActivity);
        assertTrue(await(() -> text(daily.getWindow().getDecorView()).contains("查看本书")));
        BrowserActivity browser = start(BrowserActivity.class, new Intent().putExtra("Url", "http://m.reader.example/page.html"));
        // The Url extra is loaded as is into the appView web view.
        assertEquals("http://m.reader.example/page.html", shadowOf((android.webkit.WebView) browser.findViewById(R.id.appView)).getLastLoadedUrl());
        // the page plugin opens a book for the site's own pages only
        android.webkit.WebView web = (android.webkit.WebView) browser.findViewById(R.id.appView);
        QidianPlugin plugin = (QidianPlugin) shadowOf(web).getJavascriptInterface("QidianPlugin");
        // onPageStarted is what updates the plugin's site check. Here the host is another domain
        // and the site's name appears only in the path, so showBook must start nothing.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/reader.example/page.html", null);
        plugin.showBook(1001);
        assertEquals(null, shadowOf(browser).getNextStartedActivity());
        // A page on a subdomain of the site enables the plugin, so the same call now starts the
        // detail page with the book id.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://m.reader.example/page.html", null);
        plugin.showBook(1001);
        assertEquals(1001, shadowOf(browser).getNextStartedActivity().getIntExtra("QDBookId", 0));
    }

    @Test
    public void o5GirlPreferencePromptSwitchesTheSite() throws Exception {
        fetchConfig();
        // the detail page of a female-site book (FreeType 0) offers the daily config's site notice once
        Intent detail = new Intent().putExtra("QDBookId", 1004);
        ShowBookActivity book = start(ShowBookActivity.class, detail);
        assertTrue(await(() -> book.detailView.bookJson != null));
        // The prompt is started as an activity.
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(MyIsGirlDialog.class.getName(), prompt.getComponent().getClassName());
        // Opening the same book again and waiting 500 ms must start nothing, so the prompt is
        // offered only once.
        start(ShowBookActivity.class, detail);
        AppStarter.settle(500);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The recorded prompt intent is started by hand.
        MyIsGirlDialog girl = start(MyIsGirlDialog.class, prompt);
        assertEquals("女生偏好", ((android.widget.TextView) girl.findViewById(R.id.title)).getText().toString());
        girl.findViewById(R.id.login_btn).performClick();
        // Confirming switches the site type to 1 in memory and stores it as the string "1" under
        // SettingSiteTypeId.
        assertEquals(1, app.siteTypeId);
        assertEquals("1", SettingAccess.getSetting(app.getDataAccess(), "SettingSiteTypeId", ""));
    }

    @Test
    public void o6GuardChannelHearsNotInstalledAndTestActivityShowsItsBook() throws Exception {
        // The channel is set before tab 0 opens, because startup reads it.
        AppInfo.channel = "C1001";
        tab(0);
        // When the app is missing, startup stores the setting as the string "0" and shows a dialog
        // that says so.
        assertEquals("0", SettingAccess.getSetting(app.getDataAccess(), "SettingIsHas360Guard", ""));
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("没有安装360手机卫士"));
        TestActivity test = start(TestActivity.class, null);
        assertTrue(text(test.getWindow().getDecorView()).contains("呵呵"));
    }
}
