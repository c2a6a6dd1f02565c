/*
 * Builds a store title bar in code: a back button on the left, a centred title and a right-hand
 * row of gender, filter, search and menu buttons, all sent to one TitleClickListener that tells
 * them apart by view id. The title text and background follow activity.app.siteTypeId through
 * updateTitle, and toggleGender asks a BookStoreActivity to switch to the other preference.
 * showMenu builds a new popup each call and keeps it in menu so dismissMenu can close it.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.GroupActivity.BookStoreActivity;
import com.jaltelio.QDReader_C151460.R;

/**
 * Title bar of the book store screens: back (only outside the tab host), title, boy/girl
 * preference, filter, search and a menu with reading history and charge.
 */
public class BookStoreTitleView extends RelativeLayout {
    /**
     * Set by casting the constructor's context, so the view must be created with a BaseActivity or
     * construction throws.
     */
    public BaseActivity activity;
    public TextView titleText;
    /**
     * Points at this view itself; updateTitle paints the background through it.
     */
    public View titleBar;
    public ChannelBookListView channelView;
    /**
     * The last popup opened by showMenu; stays null until the first one.
     */
    PopupWindow menu;

    public BookStoreTitleView(Context context) {
        super(context);
        init(context);
    }

    public BookStoreTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        activity = (BaseActivity) context;
        titleBar = this;
        int pad = activity.dpToPx(10F);
        setPadding(pad, pad, pad, pad);
        View.OnClickListener listener = new TitleClickListener(this);
        TextView back = button(R.id.bookstore_back, "返回", listener);
        // The back button is shown only when the activity has no parent activity, that is when it
        // is not embedded in another activity.
        back.setVisibility(activity.getParent() == null ? VISIBLE : GONE);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleText = new TextView(context);
        titleText.setTextSize(18F);
        titleText.setTextColor(0xffffffff);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(titleText, center);
        LinearLayout right = new LinearLayout(context);
        right.addView(button(R.id.boy_or_girl, "男/女", listener));
        right.addView(button(R.id.bookstore_filter_btn, "筛选", listener));
        right.addView(button(R.id.bookstore_search_btn, "搜索", listener));
        right.addView(button(R.id.bookstore_menu_btn, "更多", listener));
        LayoutParams end = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        end.addRule(ALIGN_PARENT_RIGHT);
        addView(right, end);
        // Called last so titleText and titleBar both exist before updateTitle writes to them.
        updateTitle();
    }

    /**
     * Every bar and menu button is a plain white TextView with an id for the shared listener to
     * switch on and 6dp of side padding.
     */
    private TextView button(int id, String text, View.OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setText(text);
        view.setTextColor(0xffffffff);
        view.setPadding(activity.dpToPx(6F), 0, activity.dpToPx(6F), 0);
        view.setOnClickListener(listener);
        return view;
    }

    public final void setTitle(String title) {
        titleText.setText(title);
    }

    /** Shows the current boy/girl preference as the title and bar colour. */
    public final void updateTitle() {
        // siteTypeId 1 picks the girl title and background; any other value falls back to the boy
        // ones.
        boolean girl = activity.app.siteTypeId == 1;
        titleText.setText(girl ? "女生偏好" : "男生偏好");
        titleBar.setBackgroundResource(girl ? R.drawable.topbg_girl : R.drawable.topbg_red);
    }

    public final void toggleGender(View view) {
        // Outside a BookStoreActivity the tap does nothing; inside one the switch goes to the
        // opposite of the current siteTypeId, 1 going to boy and anything else to girl.
        if (activity instanceof BookStoreActivity) {
            if (activity.app.siteTypeId == 1)
                ((BookStoreActivity) activity).switchToBoyPreference();
            else
                ((BookStoreActivity) activity).switchToGirlPreference();
        }
    }

    public final void showMenu(View anchor) {
        LinearLayout items = new LinearLayout(getContext());
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackgroundColor(0xff444444);
        // The menu items use BookStoreTitleClickListener, a different class from the bar's
        // TitleClickListener.
        View.OnClickListener listener = new BookStoreTitleClickListener(this);
        items.addView(button(R.id.read_history, "阅读历史", listener));
        items.addView(button(R.id.goto_charge, "充值", listener));
        for (int i = 0; i < items.getChildCount(); i++)
            items.getChildAt(i).setPadding(activity.dpToPx(12F), activity.dpToPx(10F), activity.dpToPx(12F), activity.dpToPx(10F));
        // Focusable popup; with a background drawable set and outside touch allowed, a touch
        // outside the popup closes it.
        menu = new PopupWindow(items, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        menu.setOutsideTouchable(true);
        menu.setBackgroundDrawable(new ColorDrawable(0));
        menu.showAsDropDown(anchor, 0, 0, Gravity.RIGHT);
    }

    public final void dismissMenu() {
        // Does nothing before the first showMenu; afterwards it dismisses the most recent popup.
        if (menu != null)
            menu.dismiss();
    }
}
