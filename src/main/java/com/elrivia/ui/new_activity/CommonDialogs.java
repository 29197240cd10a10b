package com.elrivia.ui.new_activity;

import android.content.Context;

import com.elrivia.ui.account.CommonDialog;

/**
 * The prompt of the about pages (Farment3, AboutUsFragment): a CommonDialog with content, left and
 * right buttons and its DialogClickListener.
 */
public class CommonDialogs extends CommonDialog {

    public CommonDialogs(Context context, int theme) {
        super(context, theme);
    }
}
