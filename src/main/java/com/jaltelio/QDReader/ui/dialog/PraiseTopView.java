/*
 * Inflates the praise top layout, shows a loading state and starts a PraiseRankFetchTask through
 * the host TextReadActivity. updateView, via the static updateContent, fills the chapter and book
 * praise counts from praiseInfo and the first and latest user names from topUsers. It switches
 * between the info and notice layouts, and an outside CancelListener can be stored with
 * setCancelListener.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PraiseTopView extends LinearLayout {
    TextReadActivity activity;
    int bookId;
    TextView bookText;
    TextView cancelButton;
    CancelListener cancelListener;
    int chapterId;
    TextView chapterText;
    LinearLayout contentLayout;
    public LinearLayout rootView;
    LinearLayout.LayoutParams layoutParams;
    LinearLayout loadingLayout;
    LayoutInflater inflater;
    JSONArray topUsers;
    JSONObject praiseInfo;
    LinearLayout noticeLayout;
    LinearLayout infoLayout;
    LinearLayout firstUsernameLayout;
    LinearLayout latestUsernameLayout;
    TextView firstUsername;
    TextView latestUsername;
    
    Handler handler = new PraiseHandler(this);
    
    com.jaltelio.QDReader.support.ReaderHelper helper;
    
    public PraiseTopView(Context context, int bookId, int chapterId) {
        super(context);
        // The context is cast, so building this view with any context other than a
        // TextReadActivity throws ClassCastException.
        this.activity = (TextReadActivity) context;
        this.bookId = bookId;
        this.chapterId = chapterId;
        inflater = LayoutInflater.from(activity);
        // Inflated without a parent, then added with fill-parent params so the inflated root fills
        // this view.
        rootView = (LinearLayout) inflater.inflate(R.layout.praise_dialog_top_layout, null);
        layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(rootView, layoutParams);
        
        cancelButton = (TextView) rootView.findViewById(R.id.praise_dialog_top_cancel_btn);
        chapterText = (TextView) rootView.findViewById(R.id.praise_dialog_top_chapter_txt);
        bookText = (TextView) rootView.findViewById(R.id.praise_dialog_top_book_txt);
        noticeLayout = (LinearLayout) rootView.findViewById(R.id.praise_top_notice_layout);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.praise_top_info_layout);
        firstUsernameLayout = (LinearLayout) rootView.findViewById(R.id.first_praise_username_layout);
        latestUsernameLayout = (LinearLayout) rootView.findViewById(R.id.lastest_praise_username_layout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.praise_top_content);
        
        firstUsername = (TextView) rootView.findViewById(R.id.first_praise_username);
        latestUsername = (TextView) rootView.findViewById(R.id.lastest_praise_username);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.praise_top_loading);
        
        // Starts in the loading state; updateContent does not change these two layouts.
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        
        if (null == helper) {
        	helper = new com.jaltelio.QDReader.support.ReaderHelper(activity);
        }
        // Started only after every view is looked up, so any update it triggers finds the views in
        // place.
        activity.runTask(new PraiseRankFetchTask(this));
        cancelButton.setOnClickListener(new CallbackClickListener(this));
    }

    public final void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
    
    final void updateView() { updateContent(this); }

    static void updateContent(PraiseTopView ptv)
    {
    	try {
            // Each count is set only when its key exists, and the value is wrapped in a red font
            // tag, so a ChapterTotalgreat of 12 shows 12 in red inside the sentence.
            if (ptv.praiseInfo != null && ptv.praiseInfo.has("ChapterTotalgreat"))
                ptv.chapterText.setText(Html.fromHtml("共有 <font color='red'>" + ptv.praiseInfo.getString("ChapterTotalgreat") + "</font> 位读者赞过本章"));
            if (ptv.praiseInfo != null && ptv.praiseInfo.has("Booktotalgreat"))
                ptv.bookText.setText(Html.fromHtml("本书共被赞过 <font color='red'>" + ptv.praiseInfo.getString("Booktotalgreat") + "</font> 次"));
            // A null or empty array shows the notice layout instead of the info layout.
            if (ptv.topUsers != null && ptv.topUsers.length() > 0)
            {
            	ptv.infoLayout.setVisibility(View.VISIBLE);
            	ptv.noticeLayout.setVisibility(View.GONE);
                
                // An empty name hides its row rather than showing a blank one.
                String firstUsernameTxt = ptv.topUsers.getJSONObject(0).getString("UserName");

                if ("".equals(firstUsernameTxt)) {
                	ptv.firstUsernameLayout.setVisibility(View.GONE);
                } else {
                	ptv.firstUsernameLayout.setVisibility(View.VISIBLE);
                	ptv.firstUsername.setText(firstUsernameTxt);
                }

                // Reading index 1 needs at least two entries; with only one, getJSONObject throws
                // and the catch below ends the update, so the latest-name row keeps its earlier
                // state while the first-name row is already set.
                String latestUsernameTxt = ptv.topUsers.getJSONObject(1).getString("UserName");

                if ("".equals(latestUsernameTxt)) {
                	ptv.latestUsernameLayout.setVisibility(View.GONE);
                } else {
                	ptv.latestUsernameLayout.setVisibility(View.VISIBLE);
                	ptv.latestUsername.setText(latestUsernameTxt);
                }
            }
            else
            {
            	ptv.infoLayout.setVisibility(View.GONE);
            	ptv.noticeLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
