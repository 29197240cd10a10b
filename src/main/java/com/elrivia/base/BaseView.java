package com.elrivia.base;

import android.content.Context;

/**
 * Base View.
 */

public interface BaseView {
    /**
     * 弹出一个toast消息
     *
     * @param message 提示内容
     */
    void showToast(String message);

    /**
     * 弹出一个toast消息
     *
     * @param resid 提示内容
     */
    void showToast(int resid);

    /**
     * Returns the Context behind this view, for callers that need one.
     */
    Context getMyContext();
}
