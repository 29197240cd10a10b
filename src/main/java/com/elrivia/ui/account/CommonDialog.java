/*
 * Shows a message with up to two buttons. Texts set before onCreate are kept in fields and applied
 * once the layout is inflated; texts set later go straight to the views. A click on either button
 * reports to the listener, if one is set, and then always dismisses the dialog. onCreate also
 * sizes the window to five sixths of the display width.
 */
package com.elrivia.ui.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrivia.ui.R;

/**
 * 提示对话框/确认对话框: a message with a left and a right button
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

	private DialogClickListener listener;

	private TextView mContent;
	private TextView mLeftBtn;
	private TextView mRightBtn;

	private String content;
	private String leftBtnText;
	private String rightBtnText;

	public interface DialogClickListener {
		void onLeftBtnClick(Dialog dialog);

		void onRightBtnClick(Dialog dialog);
	}

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommonDialog(Context context) {
		super(context);
	}

	public DialogClickListener getListener() {
		return listener;
	}

	public void setListener(DialogClickListener listener) {
		this.listener = listener;
	}

	public void setContent(String content) {
		this.content = content;
		// The views exist only after onCreate, so before then the text is only stored.
		if (mContent != null) {
			mContent.setText(content);
		}
	}

	public void setLeftBtnText(String leftBtnText) {
		this.leftBtnText = leftBtnText;
		if (mLeftBtn != null) {
			initButton(mLeftBtn, leftBtnText);
		}
	}

	public void setRightBtnText(String rightBtnText) {
		this.rightBtnText = rightBtnText;
		if (mRightBtn != null) {
			initButton(mRightBtn, rightBtnText);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_layout_dilaog);

		mContent = (TextView) findViewById(R.id.common_dialog_content);
		mLeftBtn = (TextView) findViewById(R.id.common_dialog_cancle);
		mRightBtn = (TextView) findViewById(R.id.common_dialog_ok);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);

		mContent.setText(content);
		initButton(mLeftBtn, leftBtnText);
		initButton(mRightBtn, rightBtnText);

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// The division runs before the multiplication and rounds down first: a 1080-pixel display
		// gives 180 * 5 = 900.
		layoutParams.width = display.getWidth() / 6 * 5;
		getWindow().setAttributes(layoutParams);
	}

	// A button without text is not shown.
	private void initButton(TextView button, String text) {
		button.setText(text);
		// A null text hides the button; an empty string keeps it visible with no text.
		button.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (v.getId() == R.id.common_dialog_cancle) {
				listener.onLeftBtnClick(this);
			} else if (v.getId() == R.id.common_dialog_ok) {
				listener.onRightBtnClick(this);
			}
		}
		// This runs after the listener callback, so the dialog closes even when no listener is
		// set.
		dismiss();
	}
}
