/*
 * Hosts a book's comment forum: a pull-to-refresh comment list with a tappable footer, a comment
 * box with an emoji grid, and Sina/Tencent Weibo toggles. The constructor inflates the layout,
 * wires every listener, shows the loading panel and requests an ad; the first load starts later
 * through loadNoImageSetting, and further pages come from reloadForum. Loading, posting and voting
 * run as tasks on the activity's background runner. The package-level listener and task classes
 * share the view's state through the static accessors. Weibo logins return through
 * onWeiboActivityResult and onTencentActivityResult, which the hosting activity has to forward.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.account.SinaAccountHelper;
import com.jaltelio.QDReader.components.ForumHelper;
import com.jaltelio.QDReader.components.ImageLoaderHelper;
import com.jaltelio.QDReader.components.LoginReporter;
import com.jaltelio.QDReader.model.ThirdPartyBinding;
import com.jaltelio.QDReader.tencentweibo.OAuthV2AuthorizeWebView;
import com.jaltelio.QDReader.tencentweibo.TencentAuthHelper;
import com.jaltelio.QDReader.tencentweibo.TencentWeiboApp;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.jaltelio.QDReader_C151460.R;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookForumView extends LinearLayout implements TextWatcher, AdapterView.OnItemClickListener {
    BaseActivity activity;
    LinearLayout loadingLayout;
    private ImageView faceButton = null;
    Button submitButton;
    EditText commentEditText;
    ForumHelper forumHelper;
    PullToRefreshListView forumListView;
    TextView footerNameView;
    LayoutInflater layoutInflater;
    LinearLayout footerLayout;
    private Weibo weiboAuth;
    Handler handler;
    /**
     * Page counter for LoadMoreForumTask; the constructor sets it to 1 and reloadForum raises it
     * before each background request.
     */
    int loadCount;
    Html.ImageGetter imageGetter;
    ArrayList footerItems;
    AdView adView;
    /**
     * Stays null until comments are loaded; loadNoImageSetting starts the first load only while it
     * is null.
     */
    JSONArray commentsArray;
    private SimpleAdapter emojiAdapter = null;
    boolean noImageMode;
    int forumType;
    ForumAdapter forumAdapter;
    private ArrayList emojiItems;
    private InputMethodManager inputMethodManager;
    private GridView emojiGridView;
    SimpleDateFormat dateFormat;
    private ImageLoaderHelper imageLoaderHelper;
    private int screenHeight;
    private int emojiGridHeight;
    /**
     * 1 when the Sina share toggle is lit (bound account with an unexpired token, or set by
     * setSinaChecked), otherwise 0; qqState follows the same rule for Tencent.
     */
    private int sinaState;
    private int qqState;
    private TextView sinaButton;
    private TextView qqButton;
    SsoHandler weiboSsoHandler;
    SinaAccountHelper accountHelper;
    TencentAuthHelper tencentAuthHelper;

    /**
     * Package-level static accessors let the listener and task classes in this package read and
     * reset the private fields without holding a reference to each field.
     */
    static GridView getEmojiGridView(BookForumView forum) {
        return forum.emojiGridView;
    }

    static InputMethodManager getInputMethodManager(BookForumView forum) {
        return forum.inputMethodManager;
    }

    static void setInputMethodManager(BookForumView forum,
            InputMethodManager imm) {
        forum.inputMethodManager = imm;
    }

    static TextView getSinaButton(BookForumView forum) {
        return forum.sinaButton;
    }

    static TextView getQqButton(BookForumView forum) {
        return forum.qqButton;
    }

    static ImageView getFaceButton(BookForumView forum) {
        return forum.faceButton;
    }

    static void resetSinaState(BookForumView forum) {
        forum.sinaState = 0;
    }

    static int getSinaState(BookForumView forum) {
        return forum.sinaState;
    }

    static void resetQqState(BookForumView forum) {
        forum.qqState = 0;
    }

    static int getQqState(BookForumView forum) {
        return forum.qqState;
    }

    static ImageLoaderHelper getImageLoaderHelper(BookForumView forum) {
        return forum.imageLoaderHelper;
    }

    /**
     * Only the exact text "1" turns no-image mode on, compared case-insensitively. The setting
     * defaults to "0", so a missing value means images are shown.
     */
    public final void loadNoImageSetting() {
        String noImageStr = SettingAccess
                .getSetting(activity.getDataAccess(),
                        "SettingBookStoreNoImage", "0");
        if (noImageStr.equalsIgnoreCase("1"))
            noImageMode = true;
        else
            noImageMode = false;

        // This guard stops a second call from queuing another full load once comments are present.
        if (commentsArray == null)
            activity.runInBackground(new LoadForumTask(this));
        return;
    }

    public final void reloadForum() {
        // The counter is raised before the task is queued, so the task sees the new value. The
        // first call after construction moves it from 1 to 2.
        this.loadCount++;
        this.activity.runInBackground(new LoadMoreForumTask(this));
    }

    public final void refreshAdapter() {
        // The adapter is created and attached once. Later calls only tell it that the comment data
        // changed.
        if (forumAdapter == null) {
            forumAdapter = new ForumAdapter(this, (byte) 0);
            forumListView.setAdapter(forumAdapter);
        }
        forumAdapter.notifyDataSetChanged();
    }

    // turns [fn=N] emoji tags into <img> tags that imageGetter resolves
    static Spanned parseEmojiHtml(BookForumView forum, String s) {
        // Reverses the tag format that onItemClick inserts. For example, "hi[fn=12]" becomes
        // "hi<img src='12' />", so imageGetter receives "12" as the image source.
        s = s.replaceAll("\\[fn=(\\d+)\\]", "<img src='$1' />");
        return Html.fromHtml(s, forum.imageGetter, null);
    }

    /**
     * Has to run after screenHeight and commentEditText are set, because the grid height and the
     * edit-box listeners depend on them. The constructor calls it only after both are assigned.
     */
    private void initEmojiGrid() {
        // emoji
        this.emojiItems = new ArrayList();
        // Builds 60 entries, so EmojiResources.ICONS must hold at least 60 icons. Grid position p
        // stands for emoji number p + 1.
        for (int i = 0; i < 60; i++) {
            Map map = new HashMap();
            map.put("itemImage", EmojiResources.ICONS[i]);
            this.emojiItems.add(map);
        }

        this.emojiGridView = (GridView) this.findViewById(R.id.emoji_content_gridview);
        this.emojiAdapter = new SimpleAdapter(
                this.activity,
                emojiItems,
                R.layout.fans_emoji_gridview_item,
                new String[] { "itemImage" },
                new int[] { R.id.emoji_image });
        this.emojiGridView.setAdapter(emojiAdapter);

        this.emojiGridView.setOnItemClickListener(this);
        this.inputMethodManager = (InputMethodManager) this.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The grid takes 38% of the screen height, truncated to an int; on a 1920-pixel screen
        // that gives 729 pixels.
        emojiGridHeight = (int) (screenHeight * 0.38);
        LinearLayout.LayoutParams param = (LayoutParams) this.emojiGridView
                .getLayoutParams();
        param.height = emojiGridHeight;
        this.emojiGridView.setLayoutParams(param);

        this.commentEditText.setOnTouchListener(new CommentEditTouchListener(this));
        this.commentEditText.addTextChangedListener(this);
    }

    @Override
    public final void onItemClick(AdapterView arg0, View arg1, int position,
            long arg3) {
        // The modulo keeps the index inside ICONS even if the grid position goes past the array
        // length.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                EmojiResources.ICONS[position % EmojiResources.ICONS.length]);
        ImageSpan imageSpan = new ImageSpan(this.activity, bitmap);
        // Text tags count from 1, so position 0 inserts "[fn=1]". The tag is what parseEmojiHtml
        // later turns back into an image.
        String fn = "[fn=" + (position + 1) + "]";
        SpannableString spanString = new SpannableString(fn);
        // the span covers the whole "[fn=N]" tag, whose length depends on the digits of N
        if ((position + 1) < 10) {
            spanString.setSpan(imageSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ((position + 1) >= 10 && (position + 1) < 100) {
            spanString.setSpan(imageSpan, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanString.setSpan(imageSpan, 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Appending puts the emoji at the end of the text, not at the cursor.
        this.commentEditText.append(spanString);

    }

    @Override
    public final void afterTextChanged(Editable arg0) {
    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }

    @Override
    public final void onTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open emoji grid and its keyboard, and consumes the key. Only when
        // the grid is not visible does the key go to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (this.emojiGridView.getVisibility() == View.VISIBLE) {
                this.inputMethodManager.hideSoftInputFromWindow(activity
                        .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                this.emojiGridView.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The context has to be a BaseActivity, since it is cast to one for the image loader and for
     * the activity field.
     */
    public BookForumView(Context context, int forumType) {
        super(context);

        // The handler and imageGetter are created first, because the emoji parsing and background
        // results depend on them.
        handler = new ForumHandler(this);
        imageGetter = new EmojiImageGetter(this);

        imageLoaderHelper = new ImageLoaderHelper(
                (BaseActivity) context);
        imageLoaderHelper.defaultImageResId = R.drawable.user_default;

        activity = (BaseActivity) context;

        this.forumType = forumType;

        accountHelper = new SinaAccountHelper(
                activity);
        accountHelper.setOnAuthListener(new SinaAuthCallback(this));

        tencentAuthHelper = new TencentAuthHelper(
                activity);

        layoutInflater = LayoutInflater.from(activity);
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
                R.layout.showbook_forum, null);
        this.addView(linearLayout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        weiboAuth = Weibo
                .getInstance(
                        "YOUR_WEIBO_APP_KEY",
                        "http://app.example");

        loadingLayout = (LinearLayout) linearLayout
                .findViewById(R.id.bookstore_loading);

        forumListView = (PullToRefreshListView) linearLayout
                .findViewById(R.id.showbook_forum_list);
        commentEditText = (EditText) linearLayout
                .findViewById(R.id.showbook_forum_edittext);
        submitButton = (Button) linearLayout
                .findViewById(R.id.showbook_forum_submit);

        TencentWeiboApp tencentApp = TencentWeiboApp
                .getInstance();
        tencentApp.init();

        sinaButton = (TextView) this.findViewById(R.id.sina);
        String sinaToken = null;
        long sinaExpire = 0;
        String qqToken = null;
        long qqExpire = 0;
        // A stored binding is looked up only for a logged-in user with a positive id. Otherwise
        // the token stays null and the toggle starts dark.
        if (this.accountHelper.currentUser != null) {
            if (this.accountHelper.currentUser
                    .userId > 0) {
                ThirdPartyBinding sinaUser = activity
                        .getDataAccess()
                        .getBinding(
                                this.accountHelper.currentUser.userId, "sina");
                sinaToken = sinaUser.token;
                sinaExpire = sinaUser.expireTime;
            }
        }
        if (this.tencentAuthHelper.currentUser != null) {
            if (this.tencentAuthHelper.currentUser
                    .userId > 0) {
                ThirdPartyBinding qqUser = activity
                        .getDataAccess()
                        .getBinding(
                                this.tencentAuthHelper.currentUser
                                        .userId, "qq");
                qqToken = qqUser.token;
                qqExpire = qqUser.expireTime;
            }
        }
        // A toggle lights up only for a non-empty token whose expiry, in epoch milliseconds, is
        // still in the future. The tag records the drawable shown, so the listeners can tell the
        // current look.
        if (sinaToken != null && !"".equals(sinaToken)
                && sinaExpire > System.currentTimeMillis()) {
            sinaButton.setTag(R.drawable.sina_small_icon_bright);
            sinaButton
                    .setBackgroundResource(R.drawable.sina_small_icon_bright);
            sinaState = 1;
        } else {
            sinaButton.setTag(R.drawable.sina_small_icon_dark);
            sinaButton.setBackgroundResource(R.drawable.sina_small_icon_dark);
            sinaState = 0;
        }

        qqButton = (TextView) this.findViewById(R.id.qq);
        if (qqToken != null && !"".equals(qqToken)
                && qqExpire > System.currentTimeMillis()) {
            qqButton.setTag(R.drawable.tencent_small_icon_bright);
            qqButton
                    .setBackgroundResource(R.drawable.tencent_small_icon_bright);
            qqState = 1;
        } else {
            qqButton.setTag(R.drawable.tencent_small_icon_dark);
            qqButton.setBackgroundResource(R.drawable.tencent_small_icon_dark);
            qqState = 0;
        }
        sinaButton.setOnClickListener(new SinaButtonClickListener(this));
        qqButton.setOnClickListener(new QqButtonClickListener(this));

        // The screen height is read before initEmojiGrid runs, which sizes the grid from it.
        screenHeight = this.activity.getResources().getDisplayMetrics().heightPixels;
        faceButton = (ImageView) this.findViewById(R.id.faceBt);
        faceButton.setTag(R.drawable.biaoqing);
        submitButton.setOnClickListener(new SubmitClickListener(this));

        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        this.findViewById(R.id.showbook_forum_layout1_button1)
                .setOnClickListener(new ForumButton1ClickListener(this, imm));
        this.findViewById(R.id.showbook_forum_layout1_button2)
                .setOnClickListener(new ForumButton2ClickListener(this, imm));
        commentEditText.setOnClickListener(new CommentEditClickListener(this));

        // firstly add emoji gridview
        initEmojiGrid();
        faceButton.setOnClickListener(new FaceButtonClickListener(this));

        // "kk" gives hours from 1 to 24, not 0 to 23.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");

        TextView msgTextView = (TextView) loadingLayout
                .findViewById(R.id.current_action);
        msgTextView.setText(msgTextView.getText() + "\n" + this.activity.getLoadingHint());
        // The loading panel stays visible and the list hidden until a load task swaps them.
        loadingLayout.setVisibility(View.VISIBLE);
        forumListView.setVisibility(View.GONE);

        forumHelper = new ForumHelper(
                activity);
        loadCount = 1;

        this.footerLayout = (LinearLayout) layoutInflater.inflate(
                R.layout.bookstore_booklist_footer, null);
        // The footer is added as a list footer and acts as a clickable row, handled by
        // ForumFooterClickListener.
        this.forumListView.addFooterView(this.footerLayout);
        OnClickListener footerClickListener = new ForumFooterClickListener(this);
        this.footerLayout.setOnClickListener(footerClickListener);
        this.footerNameView = (TextView) this.footerLayout
                .findViewById(R.id.bookstore_booklist_footer_name);

        this.footerItems = new ArrayList();
        this.forumListView.setOnItemClickListener(new ForumItemClickListener(this));

        this.forumListView.setOnRefreshListener(new ForumRefreshListener(this));

        adView = (AdView) findViewById(R.id.forum_ad);
        adView.setPosition("ShowBook_Forum");
        adView.loadAd();
    }

    public final void startWeiboAuth() {
        // A new SsoHandler is made on each call and kept, so onWeiboActivityResult can pass the
        // activity result to the latest one. The auth outcome goes to accountHelper.
        weiboSsoHandler = new SsoHandler(
                activity, weiboAuth);
        this.weiboSsoHandler.authorize(accountHelper);
    }

    public final void launchTencentAuth() {
        Intent intent = new Intent(activity,
                OAuthV2AuthorizeWebView.class);
        if (this.tencentAuthHelper.oAuth != null)
            intent.putExtra("oauth",
                    this.tencentAuthHelper.oAuth);
        // Request code 2 is the value onTencentActivityResult checks before reading the returned
        // OAuth data.
        activity.startActivityForResult(intent, 2);
    }

    public final void setSinaChecked() {
        sinaButton.setTag(R.drawable.sina_small_icon_bright);
        sinaButton.setBackgroundResource(R.drawable.sina_small_icon_bright);
        sinaState = 1;
    }

    public final void setQqChecked() {
        qqButton.setTag(R.drawable.tencent_small_icon_bright);
        qqButton.setBackgroundResource(R.drawable.tencent_small_icon_bright);
        qqState = 1;
    }

    public final void onWeiboActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (weiboSsoHandler != null) {
            weiboSsoHandler.authorizeCallBack(requestCode, resultCode,
                    data);
        }
    }

    public final void onTencentActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Both codes must equal 2. When the OAuth status is 0, the login is saved and reported.
        // Auth state and user info are refreshed, and the QQ toggle is lit, in either status case.
        if (requestCode == 2 && resultCode == 2) {
            this.tencentAuthHelper.oAuth = (OAuthV2) data
                    .getExtras().getSerializable("oauth");
            if (tencentAuthHelper.oAuth
                    .getStatus() == 0) {
                Toast.makeText(activity.getApplicationContext(), "登录成功",
                        Toast.LENGTH_SHORT).show();
                this.tencentAuthHelper.saveLogin();
                LoginReporter
                        .report(activity,
                                this.tencentAuthHelper.loginInfo);
            }
            tencentAuthHelper.refreshAuthState();
            tencentAuthHelper.refreshUserInfo();

            setQqChecked();
        }
    }

    static void submitComment(BookForumView forum) {
        String cmtContent = forum.commentEditText.getText().toString();
        // An empty comment only shows a prompt. Nothing is sent, and no dialog is opened.
        if (cmtContent.length() <= 0) {
            forum.activity.toast.show(forum.activity, "请输入您要发表的评论", Toast.LENGTH_SHORT);
        } else {
            InputMethodManager imm = (InputMethodManager) forum.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(forum.commentEditText.getWindowToken(), 0);

            String shortContent = cmtContent;
            // The short form is the first 30 characters; a 45-character comment gives its first
            // 30. The task receives both the short and the full text.
            if (cmtContent.length() > 30) {
                shortContent = cmtContent.substring(0, 30);
            }

            // The dialog is indeterminate and cancelable, and it is stored on the activity, so
            // code outside this method can close it.
            forum.activity.progressDialog = ProgressDialog.show(forum.activity, null, "正在发表评论,请稍候...\n"
                    + forum.activity.getLoadingHint(), true, true);

            forum.activity.runInBackground(new SubmitCommentTask(forum, shortContent,
                    cmtContent));
        }
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The null check lets this run even when the edit box is not set.
        if (this.commentEditText != null) {
            imm.hideSoftInputFromWindow(
                    this.commentEditText.getWindowToken(), 0);
        }
    }

    public final void voteOnPoll(
            final JSONObject comment, final int toPosition,
            final int optionIndex) {
        try {
            // A comment already marked isVote only shows a notice and returns. If reading the flag
            // throws, the exception is printed and the vote task is still queued.
            if (comment.has("isVote") && comment.getBoolean("isVote")) {
                Toast.makeText(this.activity, "已经投过票了!", Toast.LENGTH_SHORT)
                        .show();
                comment.put("isVote", true);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.activity.runInBackground(new VoteTask(this, comment,
                toPosition, optionIndex));
    }

}
