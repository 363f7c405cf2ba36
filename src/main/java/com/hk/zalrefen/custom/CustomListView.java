/*
 * dispatchTouchEvent follows a downward drag while the list is at its top and moves the header
 * through PULL, RELEASE and REFRESHING, and setState sets the padding, text and spinner for each
 * state. The refresh listener is called once per release past the header height; until
 * onRefreshComplete is called the header stays open and drags are ignored. onScrollChanged calls
 * the load-more listener when the last row comes into view and makes no further call until
 * onLoadMoreComplete clears the loading flag.
 */
package com.hk.zalrefen.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more. Its refresh header is header view 0, hidden by a
 * negative top padding until the list is pulled down.
 */
public class CustomListView extends ListView {

    /**
     * DONE hides the header, PULL and RELEASE follow the finger, and REFRESHING holds it fully
     * open.
     */
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

    private LinearLayout headView;
    private ProgressBar progressBar;
    private TextView tipsText;
    private int headHeight;
    private float startY;
    private int state = DONE;
    private boolean atEnd, loading;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadListener;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50dp in pixels; it serves both as the hiding padding and as the release threshold.
        headHeight = (int) (50 * getResources().getDisplayMetrics().density);
        headView = new LinearLayout(context);
        headView.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        tipsText = new TextView(context);
        tipsText.setTextColor(0xff666666);
        headView.addView(progressBar);
        headView.addView(tipsText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headHeight));
        // Added as not selectable, so it is no item; getHeaderViewsCount still counts it in the
        // end check.
        addHeaderView(headView, null, false);
        setState(DONE);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void onRefreshComplete() {
        setState(DONE);
    }

    public void setOnLoadListener(OnLoadMoreListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Must follow each onLoadMore, or no later load is requested.
     */
    public void onLoadMoreComplete() {
        loading = false;
        // 仍在底部时，下次滚动或布局再加载
        atEnd = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a refresh listener, or while a refresh runs, touches pass on unchanged.
        if (refreshListener != null && state != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (getFirstVisiblePosition() != 0) {
                        // 还没到顶部，从到顶时开始计算
                        startY = ev.getY();
                    } else if (ev.getY() > startY) {
                        // The drag is halved: with headHeight 150 px, a 300 px drag gives dy 150,
                        // RELEASE and padding 0, showing the whole header; a 100 px drag gives dy
                        // 50, PULL and padding -100.
                        int dy = (int) ((ev.getY() - startY) / 2);
                        setState(dy >= headHeight ? RELEASE : PULL);
                        headView.setPadding(0, dy - headHeight, 0, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A release past the threshold starts the refresh; a shorter pull sets DONE,
                    // which hides the header again.
                    if (state == RELEASE) {
                        setState(REFRESHING);
                        refreshListener.onRefresh();
                    } else if (state == PULL) {
                        setState(DONE);
                    }
                    break;
            }
        }
        // The event still reaches the list, so scrolling works as usual during a pull.
        return super.dispatchTouchEvent(ev);
    }

    // AbsListView calls this after every scroll and layout.
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The header is part of getCount, so a list holding only the header is never at the end;
        // with 1 header and 10 rows the count is 11 and the end is reached when position 10 is
        // last visible.
        boolean end = getCount() > getHeaderViewsCount() && getLastVisiblePosition() == getCount() - 1;
        if (end && !atEnd && !loading && loadListener != null) {
            loading = true;
            loadListener.onLoadMore();
        }
        // Remembering the edge makes load-more fire on reaching the end, not on every scroll while
        // the end is in view.
        atEnd = end;
    }

    private void setState(int state) {
        this.state = state;
        progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        if (state == DONE) {
            headView.setPadding(0, -headHeight, 0, 0);
            tipsText.setText("下拉刷新");
        } else if (state == REFRESHING) {
            headView.setPadding(0, 0, 0, 0);
            tipsText.setText("正在刷新...");
        } else {
            tipsText.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
