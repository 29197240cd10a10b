/*
 * Shows a two-button confirmation dialog from a fixed layout and reports the choice through
 * ClickListener: code 1 for the cancel button and 2 for the confirm button. Either button then
 * closes the dialog.
 */
package com.calvono.publicframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.tool.ClickListener;

public class CancelOrderDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tvTitle;
    private View viewLine;
    private TextView tvMsg;
    private TextView tvCancel;
    private TextView tvQueren;
    private ClickListener clickListener;

    public CancelOrderDialog(@NonNull Context context, ClickListener clickListener) {
        super(context, R.style.dialogStyle);
        setContentView(R.layout.dialog_cancell_order);

        tvTitle = findViewById(R.id.tv_title);
        viewLine = findViewById(R.id.view_line);
        tvMsg = findViewById(R.id.tv_msg);
        tvCancel = findViewById(R.id.tv_cancel);
        tvQueren = findViewById(R.id.tv_queren);
        tvCancel.setOnClickListener(this);
        tvQueren.setOnClickListener(this);
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            // The listener runs before dismiss(), while the dialog is still showing; if no
            // listener was given, the tap just closes the dialog.
            if (null != clickListener) clickListener.click(1);
            dismiss();
        } else if (v.getId() == R.id.tv_queren) {
            if (null != clickListener) clickListener.click(2);
            dismiss();
        }
    }
}
