/*
 * Asks the user to confirm receipt through a fixed two-button layout. Only the confirm button
 * reports to ClickListener, always with code 2. Cancel closes the dialog silently, so the caller
 * receives nothing in that case.
 */
package com.calvono.publicframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.tool.ClickListener;

public class ConfirmationReceiptDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tvTitle;
    private View viewLine;
    private TextView tvMsg;
    private TextView tvCancel;
    private TextView tvQueren;
    private ClickListener clickListener;

    public ConfirmationReceiptDialog(@NonNull Context context, ClickListener clickListener) {
        // The dialogStyle theme is applied through the Dialog constructor before the content view
        // is set.
        super(context, R.style.dialogStyle);
        setContentView(R.layout.dialog_confirmation_receipt);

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
        if (v.getId() == R.id.tv_cancel) {//取消
            dismiss();
        } else if (v.getId() == R.id.tv_queren) {//确定
            // The callback runs before dismiss(); with no listener the tap still closes the
            // dialog.
            if (null != clickListener) clickListener.click(2);
            dismiss();
        }
    }
}
