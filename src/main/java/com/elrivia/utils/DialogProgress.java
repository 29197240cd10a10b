/*
 * A modal waiting dialog built from a fixed layout and style. Callers can set or hide a message
 * line, show an action button with its own click handler, and register a dismiss listener.
 */
package com.elrivia.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrivia.ui.R;

/**
 * 转圈的等待对话框，可带提示文字和一个按钮
 */
public class DialogProgress extends Dialog {

    private final TextView tvMessage;
    private final Button btnAction;

    public DialogProgress(Context context) {
        super(context, R.style.DialogProgress);
        setContentView(R.layout.dialog_progress_tip);
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        tvMessage = findViewById(R.id.dialog_progress_message);
        btnAction = findViewById(R.id.dialog_progress_button);
    }

    public void setText(CharSequence text) {
        tvMessage.setText(text);
        // Null or empty text hides the message with GONE, so it takes no space in the layout.
        tvMessage.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setButton(String text, View.OnClickListener listener) {
        btnAction.setText(text);
        btnAction.setOnClickListener(listener);
        // The button is made visible only here. Until setButton is called, the layout decides
        // whether it shows.
        btnAction.setVisibility(View.VISIBLE);
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }
}
