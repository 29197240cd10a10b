/*
 * Behaves exactly like CommonDialog. The nested listener declares nothing new, so it carries the
 * parent's left and right button callbacks.
 */
package com.elrivia.ui.account;

import android.content.Context;

/**
 * 提示对话框/确认对话框 (see CommonDialog)
 */
public class CommonDialogssss extends CommonDialog {

	public interface DialogClickListener extends CommonDialog.DialogClickListener {
	}

	public CommonDialogssss(Context context, int theme) {
		super(context, theme);
	}

	public CommonDialogssss(Context context) {
		super(context);
	}
}
