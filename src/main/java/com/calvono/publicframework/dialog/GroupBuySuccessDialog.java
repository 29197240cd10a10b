/*
 * Shows a fixed group-buy success layout with a close icon and two text actions. All three taps
 * only dismiss the dialog, and the class exposes no callback of its own, so the three differ only
 * in which view was pressed.
 */
package com.calvono.publicframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.View.RichTextView;

public class GroupBuySuccessDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tvJxgg;
    /**
     * Declared as a RichTextView but used here only as a click target.
     */
    private RichTextView tvCkxq;
    private ImageView imgClose;

    public GroupBuySuccessDialog(@NonNull Context context) {
        super(context, R.style.dialogStyle);
        setContentView(R.layout.dialog_group_buy_success);

        this.context = context;
        tvJxgg = findViewById(R.id.tv_jxgg);
        tvCkxq = findViewById(R.id.tv_ckxq);
        imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
        tvJxgg.setOnClickListener(this);
        tvCkxq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_jxgg) {//继续逛逛
            dismiss();
        } else if (v.getId() == R.id.tv_ckxq) {//查看详情
            dismiss();
        }
    }
}
