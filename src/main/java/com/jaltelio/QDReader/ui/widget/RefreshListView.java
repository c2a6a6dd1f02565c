/*
 * Wraps a ListView that turns a downward drag from the top into a refresh, and a scroll to the
 * last row into a load-more request; both are reported through OnRefreshListener. The pull is
 * shown by growing the list's top padding, and dispatchDraw paints a state label into that gap.
 * onTouchEvent moves the state IDLE→PULLING→RELEASE, startRefresh enters REFRESHING and schedules
 * completeTask, and onLoadComplete returns to IDLE and zeroes the padding, whether it is reached
 * by the timeout, an adapter data change or a caller. The list is its own scroll listener and
 * forwards scroll events to the caller's listener.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Holds the pull-to-refresh list and its listener. In XML the list is named
 * com.jaltelio.QDReader.ui.widget.RefreshListView$PullToRefreshListView.
 */
public final class RefreshListView {

    /**
     * onPullStart when a pull from the top begins, onRefresh when it is released far enough,
     * onLoadMore when a scroll brings the last row into view (if enabled). All run on the UI thread.
     */
    public interface OnRefreshListener {
        void onPullStart();

        void onRefresh();

        void onLoadMore();
    }

    public static class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
        /**
         * PULLING while the pull is shorter than threshold(), RELEASE once it reaches it,
         * REFRESHING from a release or startRefresh until onLoadComplete.
         */
        static final int IDLE = 0, PULLING = 1, RELEASE = 2, REFRESHING = 3;
        int state = IDLE;
        /**
         * Y where the pull began; -1 means no pull is tracked, which makes the computed pull 0.
         */
        float startY = -1;
        boolean refreshEnabled = true;
        boolean pullEnabled = true;
        boolean loadMoreEnabled = false;
        /**
         * Starts true, so nothing fires before the user scrolls. A non-idle scroll state clears
         * it, and the first onScroll that reaches the bottom sets it again, so one scroll gesture
         * sends at most one onLoadMore.
         */
        boolean loadMoreSent = true;
        OnRefreshListener refreshListener;
        AbsListView.OnScrollListener scrollListener;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Posted 3000 ms after startRefresh, so a refresh ends even if nothing else reports
         * completion.
         */
        final Runnable completeTask = new Runnable() {
            public void run() {
                onLoadComplete();
            }
        };
        /**
         * Any change notification from the current adapter ends a running refresh.
         */
        final DataSetObserver dataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                onLoadComplete();
            }
        };

        public PullToRefreshListView(Context context) {
            super(context);
            init();
        }

        public PullToRefreshListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            // 14 dp in pixels: at density 2.0 the label text is 28 px.
            paint.setTextSize(14 * getResources().getDisplayMetrics().density);
            paint.setColor(0xff666666);
            paint.setTextAlign(Paint.Align.CENTER);
            // Goes to super because this class's own setOnScrollListener only stores a delegate;
            // the list itself must stay the real listener for load-more detection to run.
            super.setOnScrollListener(this);
        }

        public final void setOnRefreshListener(OnRefreshListener listener) {
            refreshListener = listener;
        }

        public final void setRefreshEnabled(boolean enabled) {
            refreshEnabled = enabled;
        }

        public final void setPullEnabled(boolean enabled) {
            pullEnabled = enabled;
        }

        public final void setLoadMoreEnabled(boolean enabled) {
            loadMoreEnabled = enabled;
        }

        /** Ends a refresh: the pull area closes. Also called when the adapter's data changes, or 3 s after the release. */
        public final void onLoadComplete() {
            // Drops a pending timeout first, so the 3 s task of this refresh cannot fire later and
            // close a following refresh early.
            removeCallbacks(completeTask);
            if (state != IDLE) {
                state = IDLE;
                // Only the top padding is reset; left, right and bottom are kept as they were.
                setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
            }
        }

        public final void refreshView() {
            onLoadComplete();
            invalidateViews();
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // Moves the observer from the old adapter to the new one, so only the current
            // adapter's changes end a refresh.
            if (getAdapter() != null)
                getAdapter().unregisterDataSetObserver(dataObserver);
            super.setAdapter(adapter);
            if (adapter != null)
                adapter.registerDataSetObserver(dataObserver);
        }

        @Override
        public void setOnScrollListener(AbsListView.OnScrollListener listener) {
            // Only stores the caller's listener; onScrollStateChanged and onScroll forward to it.
            scrollListener = listener;
        }

        private boolean atTop() {
            // True when position 0 is first and its top is not above the top padding, or when
            // there are no children. Example: padding 0 and first child top -5 means scrolled, so
            // not at top.
            return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // With no listener, refresh or pull disabled, or a refresh running, events go straight
            // to the ListView.
            if (refreshListener != null && refreshEnabled && pullEnabled && state != REFRESHING) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can start only from a down at the top; otherwise tracking stays off
                    // until a move finds the list at the top.
                    startY = atTop() ? event.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (startY < 0 && atTop())
                        startY = event.getY();
                    // Half the finger travel becomes the pull. Dragging 120 px below startY gives
                    // pull 60 and a top padding of 60 px; at density 1 that passes threshold 50,
                    // so the state is RELEASE.
                    int pull = startY < 0 ? 0 : (int) ((event.getY() - startY) / 2);
                    if (pull > 0) {
                        if (state == IDLE)
                            refreshListener.onPullStart();
                        state = pull >= threshold() ? RELEASE : PULLING;
                        setPadding(getPaddingLeft(), pull, getPaddingRight(), getPaddingBottom());
                        // Consuming the move stops the list from scrolling while the padding
                        // follows the finger.
                        return true;
                    } else if (state != IDLE) {
                        // Dragging back up to or above startY closes the pull area.
                        onLoadComplete();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    // From RELEASE, both up and cancel start a refresh; from any other state the
                    // area just closes.
                    if (state == RELEASE) {
                        startRefresh();
                        return true;
                    }
                    onLoadComplete();
                    break;
                }
            }
            // Reached for unconsumed events, including every down, so the list still scrolls and
            // handles clicks.
            return super.onTouchEvent(event);
        }

        /** Shows the refreshing state and calls onRefresh, as a released pull does. */
        public final void startRefresh() {
            // Holds the area open at exactly threshold() height. This works with no pull at all,
            // so code can start a refresh directly.
            state = REFRESHING;
            setPadding(getPaddingLeft(), threshold(), getPaddingRight(), getPaddingBottom());
            postDelayed(completeTask, 3000);
            if (refreshListener != null)
                refreshListener.onRefresh();
        }

        private int threshold() {
            // 50 dp in pixels: 100 px at density 2.0.
            return (int) (50 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // Drawn after the rows, centred horizontally. With padding 60 and text size 28, the
            // baseline is at 60/2 + 28/2 = 44.
            if (state != IDLE && getPaddingTop() > 0) {
                // One label per state: PULLING, RELEASE, and REFRESHING for everything else that
                // passes the check above.
                String text = state == PULLING ? "下拉刷新" : state == RELEASE ? "松开刷新" : "正在刷新...";
                canvas.drawText(text, getWidth() / 2f, getPaddingTop() / 2f + paint.getTextSize() / 2, paint);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any drag or fling re-arms load-more; an idle state leaves the flag as it is.
            if (scrollState != SCROLL_STATE_IDLE)
                loadMoreSent = false;
            if (scrollListener != null)
                scrollListener.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollListener != null)
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // Header and footer views are not counted, so a list holding only those never asks for
            // more.
            int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
            if (loadMoreEnabled && refreshListener != null && !loadMoreSent && rows > 0
                    && firstVisibleItem + visibleItemCount >= totalItemCount) {
                loadMoreSent = true;
                refreshListener.onLoadMore();
            }
        }
    }
}
