/*
 * Builds a full-screen browser screen by inflating a layout with a top bar, a bottom bar, a
 * floating icon area and a WebView. The constructor wires every button and touch handler to helper
 * objects that receive this view, enables JavaScript and exposes a plugin object to pages, then
 * loads the given URL. The static helpers take the view as their first argument and read or change
 * its package-private fields. onLayout, onConfigurationChanged and showBottomBars share the offset
 * fields and the bottomShown flag.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.webview.QidianPlugin;
import com.jaltelio.QDReader_C151460.R;

/**
 * 网页浏览器视图，包含WebView及顶部、底部菜单条
 */
public final class BrowserView extends LinearLayout
{
	BaseActivity activity;
	
	LayoutInflater inflater;
	
	RelativeLayout topBar;
	LinearLayout bottomBar;
	RelativeLayout iconLayout;
	ImageView backButton;
	TextView titleText;
	Button stopButton, fullscreenButton, goBackButton, goForwardButton, refreshButton, moreButton;
	TranslateAnimation topMenuAnimation;
	Animation bottomEnterAnimation, bottomExitAnimation;
	ProgressBar progressBar;
	RelativeLayout topBackground;
	
	WebView webView;
	QidianPlugin plugin;
	String url;
	
	/**
	 * -999 is a sentinel meaning no custom icon position; onLayout moves iconLayout only when this
	 * holds a larger value.
	 */
	int layoutTopOffset = -999;
	/**
	 * Zero means the icon area's bottom edge has not been measured yet; onLayout fills it and
	 * onConfigurationChanged clears it.
	 */
	int bottomOffset;
	/**
	 * bottomShown starts true in the constructor, so showBottomBars does nothing until something
	 * sets it to false.
	 */
	boolean isShowing, bottomShown;

	private boolean showBottomBar = true;

	public BrowserView(Context context, String url, boolean showBottomBar)
	{
		super(context);

		// Throws ClassCastException unless the context is a BaseActivity, which is also used later
		// for animations, intents and finishing.
		this.activity = (BaseActivity)context;
		this.url = url;
		this.showBottomBar = showBottomBar;

		inflater = LayoutInflater.from(activity);
		RelativeLayout container = (RelativeLayout)inflater.inflate(R.layout.browser, null);
		addView(container, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		topBar = (RelativeLayout)container.findViewById(R.id.browser_top);
		bottomBar = (LinearLayout)container.findViewById(R.id.browser_bottom);
		// Only the visibility changes here; bottomShown is still set to true below even when the
		// bar is hidden.
		if (!showBottomBar) {
			bottomBar.setVisibility(View.GONE);
		}
		iconLayout = (RelativeLayout)container.findViewById(R.id.browser_icon);
		backButton = (ImageView)container.findViewById(R.id.btnBack);
		titleText = (TextView)container.findViewById(R.id.browser_title);
		stopButton = (Button)container.findViewById(R.id.browser_icon_stop);
		fullscreenButton = (Button)container.findViewById(R.id.browser_icon_fullscreen);
		goBackButton = (Button)container.findViewById(R.id.browser_bottom_goback);
		goForwardButton = (Button)container.findViewById(R.id.browser_bottom_goforward);
		refreshButton = (Button)container.findViewById(R.id.browser_bottom_refresh);
		moreButton = (Button)container.findViewById(R.id.browser_bottom_more);
		progressBar = (ProgressBar)container.findViewById(R.id.browser_progress);
		topBackground = (RelativeLayout)container.findViewById(R.id.browser_top_bg);
		
		// The icon area starts hidden, and showBottomBars hides it again whenever the bars come
		// back.
		iconLayout.setVisibility(View.GONE);
		
		backButton.setOnClickListener(buttonClickListener);
		stopButton.setOnClickListener(buttonClickListener);
		fullscreenButton.setOnClickListener(buttonClickListener);
		goBackButton.setOnClickListener(buttonClickListener);
		goForwardButton.setOnClickListener(buttonClickListener);
		refreshButton.setOnClickListener(buttonClickListener);
		moreButton.setOnClickListener(buttonClickListener);
		
		bottomEnterAnimation = AnimationUtils.loadAnimation(activity,R.anim.reader_menu_bottom_enter);
		// Fill-after keeps the bar at the animation's final position instead of snapping back.
		bottomEnterAnimation.setFillAfter(true);
		bottomExitAnimation = AnimationUtils.loadAnimation(activity,R.anim.reader_menu_bottom_exit);
		bottomExitAnimation.setFillAfter(true);
		// Only the exit animation gets a listener, so only the end of hiding triggers extra work.
		bottomExitAnimation.setAnimationListener(new BottomAnimationListener(this));
		bottomShown = true;
		
		stopButton.setOnTouchListener(buttonTouchListener);
		fullscreenButton.setOnTouchListener(buttonTouchListener);
		
		webView = (WebView)container.findViewById(R.id.appView);
		webView.setOnTouchListener(new WebViewTouchListener(this));
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);

		webView.setDownloadListener(new DownloadHandler(this, (byte) 0));
		webView.setWebChromeClient(new BrowserChromeClient(this, activity));
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.requestFocusFromTouch();
		WebSettings settings = webView.getSettings();
		
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        
		plugin = new QidianPlugin(activity);
		// Pages can call the plugin's exposed methods through the JavaScript name QidianPlugin,
		// which depends on JavaScript being enabled above.
		webView.addJavascriptInterface(plugin, "QidianPlugin");
		
		// Loading comes last, so the download, chrome and page clients are already attached for
		// the first page.
		webView.loadUrl(url);
	}

	/**
	 * Field initializers run after super() returns but before the constructor body, so these
	 * listeners already exist when the buttons are wired.
	 */
	View.OnClickListener buttonClickListener = new BrowserActionClickListener(this);

	View.OnTouchListener buttonTouchListener = new DragTouchListener(this);

	/**
	 * 判断是否有消息处理，true代表已经处理过了，false代表没有消息可以处理
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		// Back walks the WebView history and finishes the activity once no history is left; it is
		// reported as handled either way, and other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (webView.canGoBack()) {
				webView.goBack();
			}
			else {
				activity.finish();
			}
			result = true;
		}
		return result;
	}

	/** 设备状态切换如（例如屏幕旋转会受到影响） */
	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		// Clearing the cached offset makes the next onLayout re-measure the icon area for the new
		// orientation or size.
		bottomOffset = 0;
	}

    /**
	 * 布局时记录图标区域的底部位置，并按偏移量重新放置图标区域
	 */
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		
		// The first layout after construction or a configuration change captures the icon area's
		// bottom edge.
		if (bottomOffset == 0) {
			bottomOffset = iconLayout.getBottom();
		}
		
		if (layoutTopOffset > -999)
		{
			// Moves the icon area to the stored top offset while keeping its current height and
			// the full width.
			iconLayout.layout(l, layoutTopOffset, r, layoutTopOffset + iconLayout.getHeight());
		}
	}

	/**
	 * 判断是否为SMS协议，并打开短信发送界面
	 * @param url 要判断的网址
	 */
	static void handleSmsUrl(BrowserView browser, String url)
	{
		String phone = null;
		String body = null;
		boolean res = false;
		if (url != null && url.length() > 0)
		{
			// The URL is trimmed before the prefix check, and the check is case-sensitive.
			url = url.trim();
			// For "sms:123?body=hi" the phone is "123" (from index 4 to the '?') and the body is
			// "hi" (everything after the first '='); "sms:123" gives phone "123" and no body.
			res = url.startsWith("sms:");
			if (res)
			{
				if (url.indexOf("?") != -1)
				{
					phone = url.substring(4, url.indexOf("?"));
					// A URL ending in '?', or one with no '=', leaves body null.
					if (!url.endsWith("?") && url.indexOf("=") != -1) {
						body = url.substring(url.indexOf("=") + 1);	
					}
				}
				else {
					phone = url.substring(4);
				}
			}
		}
		
		if (res)
		{
		    // Non-sms URLs set no flag and start nothing; the phone part is passed on without
		    // decoding.
		    Uri uri = Uri.parse("smsto:" + phone);
		    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		    if (body != null && body.length() > 0) {
		        it.putExtra("sms_body", body);
		    }
		    browser.activity.startActivity(it);
		}
	}

	/**
	 * 更新导航切换按钮的状态
	 */
	static void updateNavButtons(BrowserView browser)
	{
		// Each button's enabled state mirrors whether the WebView has history in that direction.
		if (browser.webView.canGoBack()) {
			browser.goBackButton.setEnabled(true);
		}
		else {
			browser.goBackButton.setEnabled(false);
		}
		if (browser.webView.canGoForward()) {
			browser.goForwardButton.setEnabled(true);
		}
		else {
			browser.goForwardButton.setEnabled(false);
		}
	}
	
	/**
	 * 顶部、底部菜单条显示出来
	 */
	static void showBottomBars(BrowserView browser)
	{
		// The guard stops the enter animations from restarting while the bars are already shown.
		if (!browser.bottomShown)
		{
			browser.bottomShown = true;
			browser.bottomBar.setVisibility(View.VISIBLE);
			browser.topBar.setVisibility(View.VISIBLE);
			browser.topBar.setClickable(true);
			browser.bottomBar.setClickable(true);
			browser.iconLayout.setVisibility(View.GONE);
			
			//TranslateAnimation(float fromX, float toX, float fromY, float toY)：水平移动的起始位置，水平移动的结束位置，垂直移动的起始位置，垂直移动的结束位置
			browser.topMenuAnimation = new TranslateAnimation(0.0f, 0.0f, 0-browser.topBackground.getHeight(), 0.0f);
			browser.topMenuAnimation.setFillAfter(true);
			//设置动画持续时间
			browser.topMenuAnimation.setDuration(200);
			
			browser.bottomBar.startAnimation(browser.bottomEnterAnimation);
			browser.topBar.startAnimation(browser.topMenuAnimation);
		}
	}
}
