// Stand-in for pickerview's OptionsPickerView (com.bigkoo.pickerview, old API): a bottom dialog with up to three linked option wheels.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * Builds the picker in code from a platform Dialog and three NumberPicker wheels, unlike
 * pickerview, which inflates its own layout with custom wheel views. The button texts are fixed
 * here, and the Builder offers only a few of the library's settings.
 */
public class OptionsPickerView<T> {
    private final Builder builder;
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final Button submit;
    private List<? extends T> options1;
    private List<? extends List<? extends T>> options2;
    private List<? extends List<? extends List<? extends T>>> options3;
    private int select1, select2, select3;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        select1 = builder.select1;
        select2 = builder.select2;
        select3 = builder.select3;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setTextColor(builder.cancelColor);
        cancel.setBackgroundColor(Color.TRANSPARENT);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        submit = new Button(context);
        submit.setText("确定");
        submit.setTextColor(builder.submitColor);
        submit.setBackgroundColor(Color.TRANSPARENT);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(builder.dividerColor);
        divider.setSize(1, 1);
        row.setDividerDrawable(divider);
        row.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
        for (int i = 0; i < wheels.length; i++) {
            final int column = i;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            // NumberPicker's text colour and size setters exist only from API 29. On older devices
            // the builder's text colour and size are ignored, unlike the library's wheels, which
            // apply them on every version.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextColor(builder.centerTextColor);
                wheel.setTextSize(builder.contentTextSize * context.getResources().getDisplayMetrics().scaledDensity);
            }
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onWheelChanged(column, newVal);
                }
            });
            wheel.setVisibility(View.GONE);
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setPicker(List<? extends T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        refreshWheels();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        select1 = option1;
        select2 = option2;
        select3 = option3;
        refreshWheels();
    }

    public void show() {
        dialog.show();
    }

    private List<?> column(int index) {
        switch (index) {
            case 0:
                return options1;
            case 1:
                return options2 == null || select1 >= options2.size() ? null : options2.get(select1);
            default:
                if (options3 == null || select1 >= options3.size()) return null;
                List<? extends List<? extends T>> cities = options3.get(select1);
                return cities == null || select2 >= cities.size() ? null : cities.get(select2);
        }
    }

    private void refreshWheels() {
        int[] selected = {select1, select2, select3};
        for (int i = 0; i < wheels.length; i++) {
            List<?> items = column(i);
            NumberPicker wheel = wheels[i];
            if (items == null || items.isEmpty()) {
                wheel.setVisibility(i == 0 || (i == 1 ? options2 != null : options3 != null) ? View.INVISIBLE : View.GONE);
                setSelected(i, 0);
                continue;
            }
            String[] labels = new String[items.size()];
            for (int j = 0; j < labels.length; j++) {
                Object item = items.get(j);
                labels[j] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            }
            int value = Math.max(0, Math.min(selected[i], labels.length - 1));
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(labels.length - 1);
            wheel.setDisplayedValues(labels);
            wheel.setValue(value);
            wheel.setVisibility(View.VISIBLE);
            setSelected(i, value);
            selected[i] = value;
        }
    }

    private void setSelected(int column, int value) {
        if (column == 0) select1 = value;
        else if (column == 1) select2 = value;
        else select3 = value;
    }

    private void onWheelChanged(int column, int value) {
        setSelected(column, value);
        if (column == 0) {
            select2 = 0;
            select3 = 0;
        } else if (column == 1) {
            select3 = 0;
        }
        refreshWheels();
    }

    private void returnData(View v) {
        if (builder.listener != null) {
            builder.listener.onOptionsSelect(select1, select2, select3, v);
        }
        dialog.dismiss();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private int dividerColor = 0xFFD5D5D5;
        private int centerTextColor = Color.BLACK;
        private int contentTextSize = 18;
        private boolean outSideCancelable = true;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int select1, select2, select3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            title = text;
            return this;
        }

        /** Colour of the lines between the wheels. */
        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            centerTextColor = color;
            return this;
        }

        /** Text size of the options, in sp. */
        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            return setSelectOptions(option1, 0, 0);
        }

        public Builder setSelectOptions(int option1, int option2) {
            return setSelectOptions(option1, option2, 0);
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            select1 = option1;
            select2 = option2;
            select3 = option3;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
