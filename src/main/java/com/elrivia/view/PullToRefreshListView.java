/*
 * Tracks a pull through four states: idle, pulling, ready to release, and refreshing. It shows the
 * state by resizing a header TextView whose height starts at 0. The list listens to its own scroll
 * events to learn when the header row is first visible. onTouchEvent moves the state along, and
 * showHeader sets the header's height and text from the state. Every touch event still goes on to
 * ListView, so the list scrolls as usual.
 */
package com.elrivia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a header row that a pull down at its top reveals; pulled far enough and let go, it
 * calls the refresh listener and shows "正在刷新..." until onRefreshComplete. The header is row 0,
 * so item positions are one ahead of the adapter's. A screen that sets its own scroll listener
 * passes the scroll events on to onScroll and onScrollStateChanged.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final TextView header;
    private final int headerHeight;
    private OnRefreshListener refreshListener;
    private int state = STATE_IDLE;
    private int firstVisibleItem;
    private float downY = -1;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The release threshold is 48 dp in pixels, for example 96 px at density 2.
        headerHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // Passing false makes the header row unselectable.
        addHeaderView(header, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Hides the header again after a refresh.
     */
    public void onRefreshComplete() {
        state = STATE_IDLE;
        showHeader(0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A value of 0 means the header row is on screen, and a pull can start only then.
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press below the top stores -1, so dragging from there does not pull the
                // header.
                downY = firstVisibleItem == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // While refreshing, drags change nothing until onRefreshComplete is called.
                if (state == STATE_REFRESHING) break;
                // A drag that started lower and reaches the top partway through starts pulling
                // from where the finger is now.
                if (downY < 0 && firstVisibleItem == 0) downY = ev.getY();
                if (downY >= 0) {
                    // Halving the finger distance makes the header grow at half speed. With a 96
                    // px threshold, moving 250 px down gives 125 and the release state, while 150
                    // px gives 75 and the pull state.
                    int pulled = (int) ((ev.getY() - downY) / 2);
                    if (pulled > 0) {
                        state = pulled > headerHeight ? STATE_RELEASE : STATE_PULL;
                        showHeader(pulled);
                    } else if (state != STATE_IDLE) {
                        // Dragging back above the starting point collapses the header and returns
                        // to idle.
                        state = STATE_IDLE;
                        showHeader(0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (state == STATE_RELEASE) {
                    // The state changes before onRefresh runs, so a listener that calls
                    // onRefreshComplete right away still leaves the list idle.
                    state = STATE_REFRESHING;
                    showHeader(headerHeight);
                    if (refreshListener != null) refreshListener.onRefresh();
                } else if (state == STATE_PULL) {
                    // A pull let go before the threshold only hides the header again.
                    state = STATE_IDLE;
                    showHeader(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void showHeader(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
        // The text follows the state that is already set, so callers change state before calling
        // this.
        switch (state) {
            case STATE_RELEASE:
                header.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                header.setText("正在刷新...");
                break;
            default:
                header.setText("下拉刷新");
                break;
        }
    }
}
