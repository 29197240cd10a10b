// Stand-in for SmartRefreshLayout 1.x's ClassicsHeader (com.scwang.smartrefresh.layout.header): a text line showing the refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A bare TextView with fixed state text; the library's ClassicsHeader adds icons and a last-update
 * time.
 */
public class ClassicsHeader extends TextView {
    public static final int PULL = 0, RELEASE = 1, REFRESHING = 2, FINISHED = 3, FAILED = 4;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF666666);
        onStateChanged(PULL);
    }

    public void onStateChanged(int state) {
        switch (state) {
            case RELEASE: setText("释放立即刷新"); break;
            case REFRESHING: setText("正在刷新..."); break;
            case FINISHED: setText("刷新完成"); break;
            case FAILED: setText("刷新失败"); break;
            default: setText("下拉可以刷新"); break;
        }
    }
}
