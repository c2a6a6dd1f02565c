/*
 * Horizontal three-panel container. Left, center and right vertical LinearLayouts sit side by
 * side, the side panels at one fixed dp width and the center at the full width. Which part shows
 * depends on the horizontal scroll. After the first measure it scrolls past the left panel so the
 * center fills the view. showLeftPanel and animatePanelScroll start 500 ms Scroller animations
 * that computeScroll replays frame by frame, while leftOpen and rightOpen record which side is
 * open.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.jaltelio.QDReader.ui.BaseActivity;

/**
 * ViewGroup that add a scroller.
 */
public final class SlidingPanelLayout extends ViewGroup {

    public SlidingPanelLayout(Context context) {
        super(context);
        // The context must be a BaseActivity because dpToPx comes from it; any other context
        // throws ClassCastException here.
        this.activity = (BaseActivity) context;
        this.scroller = new Scroller(this.activity);
        this.leftPanel = new LinearLayout(this.activity);
        this.leftPanel.setOrientation(LinearLayout.VERTICAL);
        // Adding order fixes the children as left, center, right, which onLayout turns into
        // left-to-right positions.
        super.addView(this.leftPanel);
        this.centerPanel = new LinearLayout(this.activity);
        this.centerPanel.setOrientation(LinearLayout.VERTICAL);
        super.addView(this.centerPanel);
        this.rightPanel = new LinearLayout(this.activity);
        this.rightPanel.setOrientation(LinearLayout.VERTICAL);
        super.addView(this.rightPanel);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top,
    int right, int bottom) {
        
        // Places each child that is not GONE (visibility 8) right after the previous one at its
        // measured size. E.g. side widths 420 and center 1080 put the center at x 420–1500 and the
        // right panel at 1500–1920.
        int leftToRight = 0;
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != 8) {
                int j = child.getMeasuredWidth();
    
                child.layout(leftToRight, 0, leftToRight + j,
                        child.getMeasuredHeight());
                leftToRight += j;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {   
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both specs must be EXACTLY (1073741824); a wrap_content or unspecified parent makes
        // measuring throw.
        if (MeasureSpec.getMode(widthMeasureSpec) != 1073741824)
        throw new IllegalStateException("error mode.");
        if (MeasureSpec.getMode(heightMeasureSpec) != 1073741824) {
        throw new IllegalStateException("error mode.");
        }
        // Both side panels get one exact width from panelWidthDp through dpToPx. The center gets
        // the parent's own width spec, so it is exactly as wide as this view.
        int i = MeasureSpec.makeMeasureSpec(this.activity.dpToPx(this.panelWidthDp),
        MeasureSpec.EXACTLY);
        this.leftPanel.measure(i, heightMeasureSpec);
        this.centerPanel.measure(widthMeasureSpec, heightMeasureSpec);
        this.rightPanel.measure(i, heightMeasureSpec);

        // Runs only once. Scrolling by the left panel's width hides it and shows the center; later
        // measures keep the current scroll.
        if (!this.initialized) {
        scrollTo(this.leftPanel.getMeasuredWidth(), 0);
        this.initialized = true;
        }
    }

    @Override
    public void computeScroll()
    {
      // Called as the view draws. While the scroller runs it moves to the current x and requests
      // another frame, stopping when the animation ends.
      if (this.scroller.computeScrollOffset()) {
        scrollTo(this.scroller.getCurrX(), 0);
        postInvalidate();
      }
    }

    public void setDefaultWidth()
    {
      // Takes effect at the next measure pass; the default is 280 dp.
      this.panelWidthDp = 390;
    }

    public void setLeftView(View view){
        if(this.leftPanel.getChildCount() > 0){
            this.leftPanel.removeAllViews();
        }
        // Replaces any previous content; -1, -1 is MATCH_PARENT both ways, so the view fills the
        // panel.
        this.leftPanel.addView(view, -1, -1);
      }

    public void setCenterView(View view){
    	if(this.centerPanel.getChildCount() > 0){
            this.centerPanel.removeAllViews();
        }
    	this.centerPanel.addView(view, -1, -1);
    }

    /**
     * Ignored while either panel is open or the left panel is empty. Otherwise it scrolls left
     * until the left panel is fully shown over 500 ms; leftOpen becomes true as the animation starts.
     */
    public void showLeftPanel(){
        if ((this.leftOpen) || (this.rightOpen)) {
          return;
        }else if(this.leftPanel.getChildCount() <= 0){
        	return;
        }
        // Scrolling back to x 0 reveals the left panel; from the initial offset, e.g. 420, the
        // distance is -420.
        int distance = 0 - getScrollX();
        this.scroller.startScroll(getScrollX(), 0, distance, 0, 500);
        invalidate();
        leftOpen = true;
    }

    public boolean animatePanelScroll()
    {
        boolean result = true;
    	// While an animation is still running nothing new starts, yet true is returned.
    	if (!this.scroller.isFinished()) {
        }else if (this.leftOpen) {
            // Scrolls right by the left panel's width, back to the center.
            int distance = this.leftPanel.getWidth();
            this.scroller.startScroll(getScrollX(), 0, distance, 0, 500);
            invalidate();
            this.leftOpen = false;
        }else if(this.rightOpen){
            // Scrolls left by the right panel's width, back to the center.
            int distance = 0 - this.rightPanel.getWidth();
            this.scroller.startScroll(getScrollX(), 0, distance, 0, 500);
            invalidate();
            this.rightOpen = false;
        }else
        	result = false;
        
        // false only when no animation was running and neither side was open.
        return result;
      }

    public boolean isLeftPanelOpen()
    {
      return this.leftOpen;
    }

    public boolean isRightPanelOpen(){
        return this.rightOpen;
    	
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
    	
        // Keeps the default ViewGroup interception, leaving touch handling to the children.
        return super.onInterceptTouchEvent(event);
    } 
    
    private BaseActivity activity;
    private LinearLayout leftPanel;
    /**
     * Set as soon as an opening animation starts, not when it finishes.
     */
    private boolean leftOpen;
    private long lastActionTime = 0L;
    private LinearLayout centerPanel;
    /**
     * Width in dp of each side panel; setDefaultWidth raises it to 390.
     */
    private int panelWidthDp = 280;
    private Scroller scroller;
    private LinearLayout rightPanel;

    private boolean rightOpen;
    private boolean initialized = false;
}
