/*
 * Shows a launch screen whose branding panels depend on the channel string, plus an optional
 * animated full-size splash image, while a background thread seeds the local bookshelf. On first
 * launch, initLocalBook reads a bundled JSON book description from assets, inserts the book,
 * copies its cover, and stores its chapter list and chapter texts. It then records a setting so
 * that seeding runs only once, and every launch imports bundled books through BookShelfHelper.
 * After seeding returns, goToMainDelayed waits one second on the main thread and hands over to the
 * next splash activity, so startup takes seeding time plus that delay.
 */
package com.jaltelio.QDReader.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.component.BookFileLoader;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.support.AppConfig;
import com.jaltelio.QDReader.support.AssetUtil;
import com.jaltelio.QDReader.support.DialogUtil;
import com.jaltelio.QDReader.util.StringHelper;
import com.jaltelio.QDReader_C151460.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private BookFileLoader bookFileLoader;

    /**
     * Created during construction on the main thread, so runnables posted to it from the seeding
     * thread run on the UI thread.
     */
    Handler handler = new Handler();
    ProgressDialog progressDialog4;
    AppConfig localBookManager;

    LinearLayout qhSplash;
    LinearLayout leidianSplash;
    ImageView splitLine;
    ImageView bigSplashImg;
    LinearLayout sougouSplash;
    LinearLayout anzhiSplash;
    Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localBookManager = new AppConfig(this);
        setContentView(R.layout.splash_new_layout);

        localBookManager = new AppConfig(this);
        bookFileLoader = new BookFileLoader(this);
        qhSplash = (LinearLayout) this.findViewById(R.id.qh_splash);
        leidianSplash = (LinearLayout) this.findViewById(R.id.splash_360leidian);
        splitLine = (ImageView) this.findViewById(R.id.split_line);
        bigSplashImg = (ImageView) this.findViewById(R.id.big_splash_img);
        sougouSplash = (LinearLayout) this.findViewById(R.id.sougou_splash);
        anzhiSplash = (LinearLayout) this.findViewById(R.id.anzhi_splash);

        // The first branch needs an exact, case-insensitive match with one of two codes, while the
        // later branches test case-sensitive prefixes in order. A channel is handled by the first
        // check it meets, and a channel that matches none hides every panel.
        if (AppInfo.channel.equalsIgnoreCase("360") || AppInfo.channel.equalsIgnoreCase("36")) {
            qhSplash.setVisibility(View.VISIBLE);
            leidianSplash.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
            sougouSplash.setVisibility(View.GONE);
            anzhiSplash.setVisibility(View.GONE);
        } else if (AppInfo.channel.startsWith("C")) {
            qhSplash.setVisibility(View.VISIBLE);
            leidianSplash.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
            sougouSplash.setVisibility(View.GONE);

            // This branch reuses the first panel but replaces its caption text.
            TextView qhText = (TextView) findViewById(R.id.qh_splash_textview);
            qhText.setText("特供：360手机助手电子书频道");
            anzhiSplash.setVisibility(View.GONE);
        } else if (AppInfo.channel.startsWith("360leidian")) {
            qhSplash.setVisibility(View.GONE);
            leidianSplash.setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.VISIBLE);
            sougouSplash.setVisibility(View.GONE);
            anzhiSplash.setVisibility(View.GONE);
        } else if (AppInfo.channel.startsWith("sougou_")) {
            qhSplash.setVisibility(View.GONE);
            leidianSplash.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
            sougouSplash.setVisibility(View.VISIBLE);
            anzhiSplash.setVisibility(View.GONE);
        } else if (AppInfo.channel.startsWith("anzhi_")) {
            qhSplash.setVisibility(View.GONE);
            leidianSplash.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
            sougouSplash.setVisibility(View.GONE);
            anzhiSplash.setVisibility(View.VISIBLE);
        } else {
            qhSplash.setVisibility(View.GONE);
            leidianSplash.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
            sougouSplash.setVisibility(View.GONE);
            anzhiSplash.setVisibility(View.GONE);
        }

        // 大图片闪屏
        String channelName = localBookManager.getChannelName();
        // If no drawable comes back, the image view is still made visible, just without a
        // background or the slide-in animation.
        if (localBookManager.shouldShowBigSplash()) { // 是否显示大图闪屏
            bigSplashImg.setVisibility(View.VISIBLE);
            Drawable d = localBookManager.loadSplashDrawable(channelName);
            if (d != null) {
                bigSplashImg.setBackgroundDrawable(d);
                bigSplashImg.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
            }

        }

        // Seeding does database and file work, so it runs off the UI thread. The hand-off is
        // scheduled only after initLocalBook returns, which also happens when its try block
        // failed, because those errors are caught and logged there.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                initLocalBook(SplashActivity.this);

                goToMainDelayed();
            }
        });
        thread.start();
    }

    // 跳到下一个页面
    public final void goToMainDelayed() {
        // Posts to the main-thread handler with a 1000 ms delay. The isFinishing check stops a
        // splash that is already closing from launching the next screen.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    startActivity(new Intent(SplashActivity.this, ChuangriSplashActivity.class));
                    finish();
                }
            }
        }, 1000L);
    }

    /**
     * Seeds the bundled book only while the InitLocalBook setting is not "1". Either way it ends
     * by importing bundled books through BookShelfHelper.
     */
    static void initLocalBook(SplashActivity activity) {

        Context context = activity.getApplicationContext();
        DataStore ds = activity.getDataAccess();

        SettingItem setting = ds.getSettingItem("InitLocalBook");
        // A missing setting row counts as not yet seeded.
        boolean inited = setting != null && setting.value.equalsIgnoreCase("1");
        if (inited) {
            BookShelfHelper.importBundledBooks(activity.getApplicationContext(), activity.getDataAccess());
            return;
        }

        // 只执行一次的代码块，break 用于提前结束
        do {
            BookDataAccess da = null;
            try {

                byte[] data = AssetUtil.readAsset(context, "book/book.txt");
                if (data == null) {
                    break;
                }
                // Decoded with the platform default charset, unlike the chapter texts, which are
                // decoded as UTF-8.
                String str = new String(data);
                JSONObject obj = new JSONObject(str);
                BookItem2 book = new BookItem2();
                book.bookId = obj.getInt("BookId");
                book.bookName = obj.getString("BookName");
                book.ownerState = 0;
                // Book and cover paths append the id and an extension to the storage directories;
                // for example, id 1001 gives a book directory path ending in 1001.qd and a cover
                // directory path ending in 1001.jpg.
                book.filePath = ds.app.getStorage().getBookDir() + book.bookId + ".qd";
                book.source = "qd";
                book.addTime = System.currentTimeMillis();
                book.author = obj.getString("Author");
                book.coverPath = ds.app.getStorage().getCoverDir() + book.bookId + ".jpg";
                book.downloadState = 0;
                book.bookStatus = obj.getString("BookStatus");
                book.addTime = 0L;

                // The book row is inserted before the cover and chapters, so a later failure
                // leaves the book on the shelf with whatever was stored up to that point.
                ds.insertBook(book);

                // Cover copy errors are caught here on their own, so a missing or unreadable cover
                // does not stop the chapter import.
                try {
                    InputStream is = context.getResources().getAssets().open("book/cover.jpg");
                    FileOutputStream os = new FileOutputStream(new File(book.coverPath));
                    byte[] buffer = new byte[1024];
                    while (true) {
                        // read returns -1 at end of stream, and each chunk of up to 1024 bytes is
                        // written with its real count.
                        int count = is.read(buffer);
                        if (count < 0) {
                            break;
                        }
                        os.write(buffer, 0, count);
                    }
                    is.close();
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                da = BookDataAccess.forBook(ds.app, book.bookId, 0L);

                // Chapter entries use short keys: c id, n name, v VIP flag, p position, t update
                // time, w word count, vc volume code. A missing key makes the getter throw, which
                // skips the rest of seeding through the outer catch.
                JSONArray chapters = obj.getJSONArray("Chapters");
                ArrayList<ChapterItem> list = new ArrayList<ChapterItem>();
                for (int i = 0; i < chapters.length(); ++i) {
                    JSONObject chapter = (JSONObject) chapters.opt(i);
                    ChapterItem item = new ChapterItem();
                    item.chapterId = chapter.getInt("c");
                    item.chapterName = chapter.getString("n");
                    item.isVip = chapter.getInt("v");
                    item.position = chapter.getInt("p");
                    item.updateTime = chapter.getLong("t");
                    item.wordCount = chapter.getInt("w");
                    item.volumeCode = chapter.getString("vc");
                    list.add(item);
                }
                da.insertChapters(list);

                // Each file in book/chapters is named after its chapter id. A name that is not an
                // integer throws NumberFormatException, which lands in the outer catch.
                String[] file = context.getResources().getAssets().list("book/chapters");

                // All chapter texts and status updates are written in one transaction, and status
                // 1 is set right after each chapter's text is saved.
                da.beginTransaction();
                for (String s : file) {
                    int cid = Integer.valueOf(s);
                    data = AssetUtil.readAsset(context, "book/chapters/" + s);
                    String txt = new String(data, "UTF-8");
                    da.saveChapterContent(cid, txt);
                    da.updateChapterStatus(cid, 1);
                }
                da.setTransactionSuccessful();
                da.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (da != null) {
                    da.close();
                }
                // Runs on success, failure and the early break alike, so seeding is attempted only
                // once per data store.
                ds.putSetting("InitLocalBook", "1");
            }
            break;
        } while (true);
        BookShelfHelper.importBundledBooks(activity.getApplicationContext(), activity.getDataAccess());
    }

    /**
     * Thin static wrapper over StringHelper.convert that passes both arguments through unchanged.
     */
    public static String transform(String text, String toT) {
        return StringHelper.convert(text, toT);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so it does not outlive the
        // window.
        if (progressDialog4 != null) {
            DialogUtil.dismissDialog(progressDialog4);
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        super.onDestroy();
    }
}
