/*
 * Screen-level services a view can offer to its presenter: a Context and Activity, short and long
 * toasts, and a progress indicator. BasePresenter uses it to get a Context.
 */
package com.elrivia.base.better.mvp;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.StringRes;

public interface IHelper {

    /**
     * 获取当前上下文
     *
     * @return 当前上下文
     */
    Context getContext();

    /**
     * 显示消息
     */
    void toast(@StringRes final int res);

    /**
     * 显示消息
     */
    void toast(final CharSequence message);


    /**
     * 显示消息
     */
    void longToast(@StringRes final int res);

    /**
     * 显示消息
     */
    void longToast(final CharSequence message);

    Activity getActivity();

    void showProgress();

    void showProgress(final CharSequence message);

    void showProgress(@StringRes final int res);

    void dismissProgress();

}
