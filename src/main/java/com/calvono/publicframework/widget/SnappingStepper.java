/*
 * A horizontal stepper made of three equal-width TextViews: minus, value and plus. Clicking minus
 * or plus changes number, shows it in the value view and then calls the listener. Number starts at
 * 1, and minus never takes it below 1.
 */
package com.calvono.publicframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvono.publicframework.R;

/**
 * 购买数量：减号、数量、加号，数量至少为 1，每次改变都通知 UpdateGoodsNumberListener。
 */
public class SnappingStepper extends LinearLayout implements View.OnClickListener {

    private final TextView minus;
    private final TextView value;
    private final TextView plus;
    /**
     * Starts at 1 and cannot drop below 1 through the buttons; there is no upper limit here.
     */
    private int number = 1;
    private UpdateGoodsNumberListener listener;

    public interface UpdateGoodsNumberListener {
        void updateGoodsNumber(int number);
    }

    public SnappingStepper(Context context) {
        this(context, null);
    }

    public SnappingStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 32dp converted with the screen density, e.g. 64 px at density 2. All three cells share
        // this width.
        int width = (int) (32 * getResources().getDisplayMetrics().density);
        minus = button(R.id.tv_stepper_minus, "-", width);
        value = button(R.id.tv_stepper_value, String.valueOf(number), width);
        plus = button(R.id.tv_stepper_plus, "+", width);
        minus.setOnClickListener(this);
        plus.setOnClickListener(this);
    }

    private TextView button(int id, String text, int width) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setUpdateGoodsNumberListener(UpdateGoodsNumberListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == minus) {
            // At 1, minus returns before the text update and the listener call, so no notice is
            // sent.
            if (number <= 1) return;
            number--;
        } else if (v == plus) {
            number++;
        }
        // Runs after every change from either button, so the listener always gets the number now
        // shown.
        value.setText(String.valueOf(number));
        if (listener != null) listener.updateGoodsNumber(number);
    }
}
