// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (com.scwang.smartrefresh.layout.footer): a text line showing the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A bare TextView with fixed text per state; the library's ClassicsFooter also shows arrow and
 * progress icons.
 */
public class ClassicsFooter extends TextView {
    public static final int PULL = 0, RELEASE = 1, LOADING = 2, FINISHED = 3, FAILED = 4, NO_MORE = 5;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF666666);
        onStateChanged(PULL);
    }

    public void onStateChanged(int state) {
        switch (state) {
            case RELEASE: setText("释放立即加载"); break;
            case LOADING: setText("正在加载..."); break;
            case FINISHED: setText("加载完成"); break;
            case FAILED: setText("加载失败"); break;
            case NO_MORE: setText("没有更多数据了"); break;
            default: setText("上拉加载更多"); break;
        }
    }
}
