/*
 * Builds a chapter ad dialog entirely in code and drives its close button from a worker thread.
 * show() starts a CountdownRunnable that posts to this dialog's main-looper handler. The handler
 * relabels the button and finally enables it, while the image and the corner icon respond to taps
 * at once.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ChapterData;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.ShowADActivity;
import com.jaltelio.QDReader_C151460.R;

/**
 * The chapter ad: the ad image (a tap opens its address in ShowADActivity), a corner close icon
 * and a close button that counts down 5..1 (CountdownRunnable, messages what 1 with the seconds
 * left, then what 2) before it can be used. No layout file holds it, so the views are built here
 * with the ids the first commit used (imgAD, btnClose, imgClose).
 */
public final class ADDialog extends Dialog implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imgAD:
            // Opens the ad in ShowADActivity, started from the owning activity; the dialog itself
            // stays open.
            Intent intent = new Intent(activity, ShowADActivity.class);
            intent.putExtra("url", chapterData.getUrlInfo().getUrl());
            activity.startActivity(intent);
            break;
        case R.id.btnClose:
        case R.id.imgClose:
            dismiss();
        default:
            break;
        }
    }

    @Override
    public final void show() {
        // The window is shown before the countdown thread starts, and every call to show() starts
        // a fresh thread.
        super.show();
        new Thread(new CountdownRunnable(this)).start();
    }

    static Handler getHandler(ADDialog dialog) {
        return dialog.handler;
    }

    public ADDialog(BaseActivity activity, ChapterData chapterData, Bitmap image) {
        super(activity);
        this.activity = activity;
        this.chapterData = chapterData;
        // Must come before setContentView, since Android only accepts window features before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout frame = new FrameLayout(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setBackgroundColor(Color.WHITE);
        adView = new ImageView(activity);
        adView.setId(R.id.imgAD);
        if (image != null)
            adView.setImageBitmap(image);
        adView.setOnClickListener(this);
        // A non-positive width or height from the chapter data falls back to -2 (WRAP_CONTENT);
        // for example, width 0 and height 300 give a wrap-width, 300-pixel-high image.
        column.addView(adView, new LinearLayout.LayoutParams(chapterData.getWidth() > 0 ? chapterData.getWidth() : -2,
                chapterData.getHeight() > 0 ? chapterData.getHeight() : -2));
        closeButton = new TextView(activity);
        closeButton.setId(R.id.btnClose);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setPadding(20, 10, 20, 10);
        // Starts disabled and only setCountdown with zero or less enables it, while the corner
        // icon stays usable throughout.
        closeButton.setEnabled(false);
        closeButton.setOnClickListener(this);
        column.addView(closeButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        frame.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView closeIcon = new ImageView(activity);
        closeIcon.setId(R.id.imgClose);
        closeIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeIcon.setOnClickListener(this);
        frame.addView(closeIcon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(frame);
        setCountdown(5);
    }

    private void setCountdown(int seconds) {
        // A positive count gives the label with the seconds in parentheses and keeps the button
        // disabled, so 3 shows the count 3; zero or below shows the bare label and enables the
        // button.
        closeButton.setText(seconds > 0 ? "\u5173\u95ed(" + seconds + ")" : "\u5173\u95ed");
        closeButton.setEnabled(seconds <= 0);
    }

    /**
     * Bound to the main looper so the countdown thread's updates touch the views on the UI thread;
     * field initializers run before the constructor body, so the handler exists before any thread
     * can use it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)
                setCountdown(msg.arg1);
            else if (msg.what == 2)
                setCountdown(0);
        }
    };
    private final BaseActivity activity;
    private final ChapterData chapterData;
    private final ImageView adView;
    private final TextView closeButton;
}
