/*
 * A single-button notice dialog whose content text, content size, button text and listener are set
 * on the object before it is first shown. onCreate inflates the layout, binds the message and
 * button views, copies the stored values into them through initView, then initDialog blocks
 * cancelling by outside touch or the first back press and widens the window to five sixths of the
 * display width. Tapping the button passes the dialog to the listener's onLeftBtnClick and then
 * dismisses it. The listener type used is CommonDialog.DialogClickListener.
 */
package com.elrivia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;

/**
 * 提示对话框/确认对话框
 */
public class CommonDialogtwo extends Dialog implements android.view.View.OnClickListener {

	private CommonDialog.DialogClickListener listener;

	private TextView mContent = null;
	/**
	 * Zero means keep the layout's own text size; initView only calls setTextSize for a non-zero
	 * value.
	 */
	private float montentSize = 0;
	private TextView mCommonCancle;

	private String Content;
	private String leftBtnText;
	private String rightBtnText;
	Context context;

	public interface DialogClickListener {
		void onLeftBtnClick(Dialog dialog);

		void onRightBtnClick(Dialog dialog);
	}

	public CommonDialogtwo(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	public CommonDialogtwo(Context context) {
		super(context);
		this.context = context;
	}

	public float getContentSize() {
		return montentSize;
	}

	public void setContentSize(float montentSize) {
		this.montentSize = montentSize;
	}

	public CommonDialog.DialogClickListener getListener() {
		return listener;
	}

	public void setListener(CommonDialog.DialogClickListener listener) {
		this.listener = listener;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String getLeftBtnText() {
		return leftBtnText;
	}
	/**
	 * An argument of 1 disables the button and any other value enables it. The button is only
	 * looked up in onCreate, so this and the button text size and color setters need the dialog to
	 * have been created first.
	 */
	public void setEnabled(int enabled) {
		if(enabled==1){
			mCommonCancle.setEnabled(false);
		}else{
			mCommonCancle.setEnabled(true);
		}
	}

	/**
	 * Text and content setters take effect only when set before the first show, because initView
	 * reads them once from onCreate.
	 */
	public void setLeftBtnText(String leftBtnText) {
		this.leftBtnText = leftBtnText;

	}

	public String getRightBtnText() {
		return rightBtnText;
	}

	public void setRightBtnText(String rightBtnText) {
		this.rightBtnText = rightBtnText;
	}

	public void setBtnTextSize(int size) {
		mCommonCancle.setTextSize(size);
	}

	public void setBtnTextColor(int color) {
		mCommonCancle.setTextColor(color);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_layout_dilaogtwo);

		mCommonCancle = (TextView) findViewById(R.id.common_dialog_cancle);
		mContent = (TextView) findViewById(R.id.tv_pictwo);

		mCommonCancle.setOnClickListener(this);

		// The views must be bound before initView, which writes into them.
		initView();
		initDialog(context);

	}

	private void initDialog(Context cxt) {
		setCanceledOnTouchOutside(false);

		setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// A back key event with repeat count 0 (both the press and its release) is
					// consumed by returning true, so back does not close the dialog; repeated
					// events fall through to default handling.
					if (event.getRepeatCount() == 0) {

						return true;
					}
				}

                return false;
			}
		});

		Display displayMetrics = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Integer division runs before the multiply: a 1080-pixel display gives 1080 / 6 = 180,
		// then 180 * 5 = 900; 1085 also gives 900.
		layoutParams.width = displayMetrics.getWidth() / 6 * 5;
		getWindow().setAttributes(layoutParams);
	}

	private void initView() {
		// Only null hides the message view; an empty string still shows an empty view.
		if (getContent() == null) {
			mContent.setVisibility(View.GONE);
		} else {
			mContent.setText(getContent());
			if (getContentSize() != 0)
				mContent.setTextSize(getContentSize());
		}

		mCommonCancle.setText(getLeftBtnText());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_dialog_cancle) {

			// The listener is called before dismiss and must have been set, as it is not checked
			// for null.
			listener.onLeftBtnClick(this);
			dismiss();
		}

	}
}
