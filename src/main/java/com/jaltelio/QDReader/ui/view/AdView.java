/*
 * Loads and shows the ads of one named position. loadAd first checks a process-wide cache by key.
 * On a miss it fetches on a background thread, caches only a successful Data array and hands the
 * result to loadHandler, which runs showAds on the view's own thread. showAds rebuilds the
 * children from adList and gives each row an id for AdClickListener. openAd acts on one clicked ad
 * and sends type 3 replies to AdViewHandler.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.book.ImageLoader;
import com.jaltelio.QDReader.http.JsonRequest;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BrowserActivity;
import com.jaltelio.QDReader.ui.DailyReadingActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader_C151460.R;

import android.content.Intent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ad slot for one position key. The ads of a position come from the ad server as
 * {Result, Data:[{AdId, Type, Text, ImageUrl, Url, NewsId, BookId}]} and are cached per key for the
 * process. "noticepush" shows a one-line notice with a close button; a first ad with an image
 * shows as a banner (id 111) with a close button (id 999); otherwise each ad is a text line whose
 * id is its index. The slot stays hidden while it has no ads.
 */
public class AdView extends LinearLayout {
    static final String AD_URL = "http://api.reader.example/Ad/GetAdList.ashx?position=";
    /**
     * Static, so ads fetched once are reused by every AdView until removeAdCache drops the key.
     * Failed fetches are never stored, so they are retried on the next load.
     */
    static final HashMap adCache = new HashMap();

    BaseActivity activity;
    String adKey;
    int adType;
    int bookId;
    JSONArray adList;
    ProgressDialog progressDialog;
    String pageName;
    String positionName;
    String adId = "";
    private String url;
    private String newsId;
    final Handler handler = new AdViewHandler(this);
    final View.OnClickListener clickListener = new AdClickListener(this);
    /**
     * Bound to the looper of the thread that builds the view, so the background result is applied
     * on that thread, where showAds may change views.
     */
    final Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null list, from a failed fetch, makes showAds hide the slot.
            adList = (JSONArray) msg.obj;
            showAds();
        }
    };

    public AdView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Activity host = (Activity) context;
        // The context must be an Activity. When it is not a BaseActivity, its parent activity is
        // used instead, and that one must be a BaseActivity or the cast fails.
        activity = (BaseActivity) (host instanceof BaseActivity ? host : host.getParent());
        pageName = activity.getClass().getSimpleName();
        setOrientation(VERTICAL);
        // Hidden until showAds finds at least one ad.
        setVisibility(GONE);
    }

    public AdView(Context context, String key) {
        this(context);
        setPosition(key);
    }

    /**
     * adKey drives both loading and the choice of layout. The setter aliases below all end here,
     * and none of them loads by itself.
     */
    public void setPosition(String key) {
        adKey = key;
        positionName = key;
    }

    public void setAdSlot(String key) { setPosition(key); }

    public void start() { loadAd(); }

    public void setAdName(String key) { setPosition(key); }

    public void setSlot(String key) { setPosition(key); }

    public void setAdId(String key) { setPosition(key); }

    public void load() { loadAd(); }

    public void loadAd(String key) {
        setPosition(key);
        loadAd();
    }

    public void loadAd() {
        // Without a position there is nothing to fetch, and the slot keeps its current state.
        if (adKey == null) {
            return;
        }
        JSONArray cached = (JSONArray) adCache.get(adKey);
        if (cached != null) {
            adList = cached;
            showAds();
            return;
        }
        // The key is copied so that a setPosition during the fetch cannot change the key the
        // result is cached under.
        final String key = adKey;
        activity.runInBackground(new Runnable() {
            public void run() {
                JSONObject json = new JsonRequest(activity).fetchJson(AD_URL + key, "UTF-8");
                // Only a reply with Result 0 counts, and a missing Result reads as -1. A missing
                // or non-array Data gives null.
                JSONArray list = json != null && json.optInt("Result", -1) == 0 ? json.optJSONArray("Data") : null;
                if (list != null) {
                    adCache.put(key, list);
                }
                loadHandler.sendMessage(loadHandler.obtainMessage(0, list));
            }
        });
    }

    static void removeAdCache(String key) {
        adCache.remove(key);
    }

    final void showAds() {
        // Children are cleared first so repeated calls, from the cache or a reload, never stack
        // rows.
        removeAllViews();
        if (adList == null || adList.length() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        JSONObject first = adList.optJSONObject(0);
        // adId always follows the first ad, whichever layout is chosen.
        adId = first.optString("AdId");
        // The position key, not the ad, picks the layout. Only noticepush uses the notice row, and
        // only this branch records the first ad's Type and BookId.
        if ("noticepush".equals(adKey)) {
            adType = first.optInt("Type");
            bookId = first.optInt("BookId");
            LinearLayout row = new LinearLayout(getContext());
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Width 0 with weight 1 lets the text take all the space the close mark leaves.
            row.addView(line(R.id.noticepush_text, first.optString("Text")), new LayoutParams(0, -2, 1.0F));
            row.addView(line(R.id.noticepush_close, "×"));
        } else if (first.optString("ImageUrl").length() > 0) {
            // Kept for the banner's click and read through getUrl and getNewsId.
            url = first.optString("Url");
            newsId = first.optString("NewsId");
            ImageView banner = new ImageView(getContext());
            banner.setId(111);
            banner.setOnClickListener(clickListener);
            banner.setAdjustViewBounds(true);
            new ImageLoader(activity).loadCover(first.optString("ImageUrl"), banner);
            addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(line(999, "关闭"));
        } else {
            // Each text line's id is its index in adList, so a tap on id 2 refers to adList item
            // 2. The close line uses 999.
            for (int i = 0; i < adList.length(); i++) {
                addView(line(i, adList.optJSONObject(i).optString("Text")), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            addView(line(999, "关闭"));
        }
    }

    private TextView line(int id, String text) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setText(text);
        // Padding is 8dp left and right and 4dp top and bottom, converted through the activity.
        view.setPadding(activity.dpToPx(8), activity.dpToPx(4), activity.dpToPx(8), activity.dpToPx(4));
        view.setOnClickListener(clickListener);
        return view;
    }

    /** Type 0 daily reading, 1 a book's page, 2 a web page, 3 a server action whose reply is shown. */
    final void openAd(JSONObject ad) {
        // Taken from the clicked ad, so it can differ from the first ad's id that showAds set.
        adId = ad.optString("AdId");
        int type = ad.optInt("Type");
        Intent intent = null;
        if (type == 0) {
            intent = new Intent(activity, DailyReadingActivity.class);
        } else if (type == 1) {
            intent = new Intent(activity, ShowBookActivity.class);
            intent.putExtra("QDBookId", ad.optInt("BookId"));
        } else if (type == 2) {
            intent = new Intent(activity, BrowserActivity.class);
            intent.putExtra("Url", ad.optString("Url"));
        } else if (type == 3) {
            final String actionUrl = ad.optString("Url");
            // The dialog is indeterminate and can be cancelled by the user; the request keeps
            // running either way.
            progressDialog = ProgressDialog.show(activity, "", "正在提交,请稍候", true, true);
            activity.runInBackground(new Runnable() {
                public void run() {
                    JSONObject reply = new JsonRequest(activity).fetchJson(actionUrl, "UTF-8");
                    // The reply, null included, goes to handler as what 1.
                    handler.sendMessage(handler.obtainMessage(1, reply));
                }
            });
        }
        // Only types 0 to 2 set an intent; type 3 and unknown types start no activity.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * getUrl and getNewsId return null until a banner has been shown, because only the banner
     * branch of showAds sets them.
     */
    static String getUrl(AdView view) {
        return view.url;
    }

    static String getNewsId(AdView view) {
        return view.newsId;
    }

    static void showMessage(AdView view, String message) {
        Toast.makeText(view.activity, message, Toast.LENGTH_SHORT).show();
    }
}
