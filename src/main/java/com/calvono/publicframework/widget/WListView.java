/*
 * A ListView with a text footer that shows the load state. setFootViewType sets the footer text,
 * and the footer is hidden while the text is empty. Only in load_over does a stop at the last row
 * or a footer click switch to loading and call onLoadMoreListener. The owner must then set
 * load_over, no_data or blank again, or no further load starts.
 */
package com.calvono.publicframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvono.publicframework.globalvariable.Constant;

/**
 * 带加载更多底栏的列表。setFootViewType 设定底栏状态；状态为 load_over（本页已加载，可能还有下一页）时，
 * 滑到最后一行或点击底栏就进入 loading 并通知 onLoadMoreListener。setScroll(true) 时列表按内容全部展开，
 * 用于嵌在 ScrollView 中。
 */
public class WListView extends ListView implements AbsListView.OnScrollListener {

    private final TextView footView;
    private Constant.FootViewType footViewType = Constant.FootViewType.blank;
    private String footbar_no_data_text = "没有更多数据了";
    private onLoadMoreListener loadMoreListener;
    private boolean scroll;

    public interface onLoadMoreListener {
        void onLoadMore();
    }

    public WListView(Context context) {
        this(context, null);
    }

    public WListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footView = new TextView(context);
        footView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footView.setPadding(padding, padding, padding, padding);
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // Added as a footer that cannot be selected, so getCount includes it and the last position
        // is the footer row.
        addFooterView(footView, null, false);
        setOnScrollListener(this);
        // Starts blank, which hides the footer until a state is set.
        setFootViewType(Constant.FootViewType.blank);
    }

    public void setLoadMoreListener(onLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setFootbar_no_data_text(String text) {
        footbar_no_data_text = text;
        // Only updates the shown text while in no_data; otherwise the text is kept for the next
        // time no_data is set.
        if (footViewType == Constant.FootViewType.no_data) footView.setText(text);
    }

    public void setFootViewType(Constant.FootViewType type) {
        footViewType = type;
        switch (type) {
            case loading:
                footView.setText("正在加载...");
                break;
            case load_over:
                footView.setText("加载更多");
                break;
            case no_data:
                footView.setText(footbar_no_data_text);
                break;
            default:
                footView.setText("");
                break;
        }
        // Hidden whenever the text is empty, which covers blank and an empty no_data text.
        footView.setVisibility(footView.getText().length() == 0 ? GONE : VISIBLE);
    }

    private void loadMore() {
        // Switching to loading before calling the listener means more scrolls or clicks do nothing
        // while a load runs.
        if (footViewType != Constant.FootViewType.load_over || loadMoreListener == null) return;
        setFootViewType(Constant.FootViewType.loading);
        loadMoreListener.onLoadMore();
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scroll) {
            // Integer.MAX_VALUE >> 2 with AT_MOST lets the list measure every row, so its height
            // is the full content, e.g. when it sits inside a ScrollView.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so this fires once scrolling stops with the footer row
        // visible.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
