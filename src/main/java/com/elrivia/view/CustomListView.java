/*
 * A ListView that measures itself tall enough to lay out every row instead of scrolling them
 * within a fixed height.
 */
package com.elrivia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class CustomListView extends ListView {
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {//通过重新测量模式控制高度，实现多条目的同时展开
		// The size is shifted down two bits so it fits MeasureSpec's size field, whose top two
		// bits hold the mode.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);//父类执行此方法之后，通知子项测量宽高。
	}
}
