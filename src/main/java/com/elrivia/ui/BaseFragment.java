/*
 * Fragment base with two hooks, for loading network data and setting up views, that do nothing
 * unless a subclass overrides them.
 */
package com.elrivia.ui;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

	/**
	 * 子类在需要获取网络数据的时候，复写此方法
	 */
	protected void getData() {
		return;
	}

	/**
	 * 子类复写此方法，完成界面元素
	 */
	protected void initiaView(View view) {
		return;
	}
}
