/*
 * Passes the context and theme straight to CommonDialog and adds nothing of its own, so it behaves
 * exactly as CommonDialog does.
 */
package com.elrivia.ui.new_activity;

import android.content.Context;

import com.elrivia.ui.account.CommonDialog;

/**
 * 提示对话框/确认对话框 (see CommonDialog)
 */
public class CommonDialogs extends CommonDialog {

	/**
	 * An empty subtype, so any implementation of it is also a CommonDialog.DialogClickListener.
	 */
	public interface DialogClickListener extends CommonDialog.DialogClickListener {
	}

	public CommonDialogs(Context context, int theme) {
		super(context, theme);
	}
}
