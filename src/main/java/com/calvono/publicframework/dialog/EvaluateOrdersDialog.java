/*
 * Lets the user rate an order as satisfied or not satisfied and passes the choice to
 * ClickListener. Tapping either option stores 1 or 2 in selectPingJia and restyles both buttons so
 * only the chosen one has the highlighted background and white text. The submit button reports the
 * stored value and closes the dialog. The close icon dismisses without calling back.
 */
package com.calvono.publicframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.tool.ClickListener;

public class EvaluateOrdersDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tvMy;
    private TextView tvBmy;
    private TextView tvPingjia;
    private int selectPingJia = 1;//评价  1-满意  2-不满意

    private ClickListener clickListener;

    public EvaluateOrdersDialog(@NonNull Context context, ClickListener clickListener) {
        super(context, R.style.dialogStyle);
        setContentView(R.layout.dialog_evaluate_orders);

        // The context is kept so onClick can look up drawables and colours.
        this.context = context;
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
            // Both buttons are restyled on every tap, so the pair always shows exactly one
            // highlighted option, whatever was chosen before.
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
            // Submitting without tapping an option reports the default 1; tapping not satisfied
            // and then submitting reports 2.
            if (null != clickListener) clickListener.click(selectPingJia);
            dismiss();
        }
    }
}
