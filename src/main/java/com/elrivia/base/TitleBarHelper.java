/*
 * Fills in a shared title bar view: it shows the left navigation image with a click handler and
 * sets the title text from a string or a resource. Each setter looks its view up by id and returns
 * this, so calls can be chained.
 */
package com.elrivia.base;

import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvono.publicframework.R;

/**
 * 自定义titleBar辅助类
 */

public class TitleBarHelper {
    private final View mTitleView;

    public TitleBarHelper(View titleBarView) {
        this.mTitleView = titleBarView;
        // The field is assigned before the check, but a null view still fails here rather than in
        // a later setter.
        if (titleBarView == null)
            throw new NullPointerException("titleView must not be null.");
    }

    public TitleBarHelper setNavigationClickListener(View.OnClickListener listener) {
        ImageView imgLeft = (ImageView) mTitleView.findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置title
     *
     * @param tittle title
     * @return this
     */
    public TitleBarHelper setTitle(CharSequence tittle) {
        TextView txtTitle = (TextView) mTitleView.findViewById(R.id.txt_title);
        txtTitle.setText(tittle);
        return this;
    }

    /**
     * 设置title
     *
     * @param titleResId titleResId
     * @return this
     */
    public TitleBarHelper setTitle(@StringRes int titleResId) {
        TextView txtTitle = (TextView) mTitleView.findViewById(R.id.txt_title);
        txtTitle.setText(titleResId);
        return this;
    }

}
