/*
 * Shows the same satisfied-or-not rating dialog and layout as EvaluateOrdersDialog. It also holds
 * two id strings given at construction and hands them back together with the rating on submit.
 * Choosing an option stores 1 or 2 and restyles both buttons. The close icon dismisses without a
 * callback.
 */
package com.calvono.publicframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.calvono.publicframework.R;

public class EvaluateOrdersDialogV2 extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tvMy;
    private TextView tvBmy;
    private TextView tvPingjia;
    private int selectPingJia = 1;//评价  1-满意  2-不满意
    /**
     * soGId and soOId are stored unchanged and are only passed back on submit; null values come
     * back as null.
     */
    private String soGId;
    private String soOId;

    /**
     * This is the nested three-argument interface declared below, not the shared tool type used by
     * the other dialogs.
     */
    private ClickListener clickListener;

    public EvaluateOrdersDialogV2(@NonNull Context context, String soGId, String soOId, ClickListener clickListener) {
        super(context, R.style.dialogStyle);
        setContentView(R.layout.dialog_evaluate_orders);

        this.context = context;
        this.soGId = soGId;
        this.soOId = soOId;
        this.clickListener = clickListener;
        tvMy = findViewById(R.id.tv_my);
        tvBmy = findViewById(R.id.tv_bmy);
        tvPingjia = findViewById(R.id.tv_pingjia);

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvMy.setOnClickListener(this);
        tvBmy.setOnClickListener(this);
        tvPingjia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_my) {//满意
            selectPingJia = 1;
            // Each tap restyles both options, so exactly one stays highlighted.
            tvMy.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bac_00b192_15));
            tvMy.setTextColor(context.getResources().getColor(R.color.white));
            tvBmy.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bac_dae5e3_15));
            tvBmy.setTextColor(context.getResources().getColor(R.color.color606665));
        } else if (v.getId() == R.id.tv_bmy) {//不满意
            selectPingJia = 2;
            tvMy.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bac_dae5e3_15));
            tvMy.setTextColor(context.getResources().getColor(R.color.color606665));
            tvBmy.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bac_00b192_15));
            tvBmy.setTextColor(context.getResources().getColor(R.color.white));
        } else if (v.getId() == R.id.tv_pingjia) {//评价
            if (null != clickListener)
                clickListener.click(selectPingJia, soGId, soOId);
            dismiss();
        }
    }

    /**
     * The callback receives the rating plus the two ids passed to the constructor.
     */
    public interface ClickListener {
        void click(int pingjia, String soGId, String soOId);
    }
}
