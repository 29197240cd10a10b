/*
 * Every setter only stores a field, and show() reads them all when it builds a new dialog in code,
 * so they must be called before show(). show() creates a top bar of cancel, title and confirm, and
 * a year wheel and a month wheel. The year wheel spans startYear to endYear, and each year change
 * runs updateMonths to narrow the month wheel to the allowed months of that year. Confirm closes
 * the dialog and hands the year and a two-digit month to the listener.
 */
package com.elrivia.ui.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * 年月选择器：底部弹出，顶部有取消、标题、确定，下面是年、月两个滚轮
 */
public class DatePicker {
    /** 年月选择模式 */
    public static final int YEAR_MONTH = 1;

    public interface OnYearMonthPickListener {
        void onDatePicked(String year, String month);
    }

    private final Activity activity;
    /**
     * Only YEAR_MONTH makes confirm call the listener; any other mode just closes the dialog.
     */
    private final int mode;
    /**
     * Passed to both wheels as wrap-around, so scrolling past the last value returns to the first.
     */
    private boolean canLoop = true;
    private int gravity = Gravity.BOTTOM;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int topBackgroundColor = Color.WHITE;
    /**
     * In dp; converted to pixels by dp() in show().
     */
    private int topHeight = 40;
    private CharSequence titleText = "";
    private int titleTextColor = Color.BLACK;
    /**
     * The text sizes are in sp, applied by text().
     */
    private int titleTextSize = 14;
    private int cancelTextColor = Color.BLACK;
    private int cancelTextSize = 14;
    private int submitTextColor = Color.BLACK;
    private int submitTextSize = 14;
    /**
     * Together with the end fields, the default range runs from 2000-01 to 2050-12, both included.
     */
    private int startYear = 2000, startMonth = 1;
    private int endYear = 2050, endMonth = 12;
    /**
     * -1 means no choice; show() only applies values that fall inside the range.
     */
    private int selectedYear = -1, selectedMonth = -1;
    private int selectedTextColor = Color.BLACK;
    /**
     * When true, each wheel takes half the width; when false, each wheel is as wide as its
     * content.
     */
    private boolean weightEnable;
    private OnYearMonthPickListener listener;

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTopBackgroundColor(int color) {
        this.topBackgroundColor = color;
    }

    /** 顶部栏高度（dp） */
    public void setTopHeight(int height) {
        this.topHeight = height;
    }

    public void setTitleText(CharSequence text) {
        this.titleText = text;
    }

    public void setTitleTextColor(int color) {
        this.titleTextColor = color;
    }

    public void setTitleTextSize(int size) {
        this.titleTextSize = size;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setCancelTextSize(int size) {
        this.cancelTextSize = size;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    public void setSubmitTextSize(int size) {
        this.submitTextSize = size;
    }

    /** 可选范围的起点（年、月、日；年月模式下日不用） */
    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
    }

    /**
     * Month counts from 1, the same as the month wheel's values.
     */
    public void setSelectedItem(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    /** 两个滚轮平分宽度 */
    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    /** 滚轮样式（本选择器一直是滚轮） */
    public void setWheelModeEnable(boolean wheelModeEnable) {
    }

    public void setOnDatePickListener(OnYearMonthPickListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a fresh dialog, so the wheels start from the stored fields and not from a
     * previous dialog.
     */
    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(activity);
        top.setBackgroundColor(topBackgroundColor);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text("取消", cancelTextColor, cancelTextSize);
        TextView title = text(titleText, titleTextColor, titleTextSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = text("确定", submitTextColor, submitTextSize);
        top.addView(cancel);
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        top.addView(submit);
        // The top bar height is converted from dp here.
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topHeight)));

        final NumberPicker yearPicker = new NumberPicker(activity);
        yearPicker.setMinValue(startYear);
        // If endYear is below startYear, the wheel holds startYear alone.
        yearPicker.setMaxValue(Math.max(startYear, endYear));
        yearPicker.setWrapSelectorWheel(canLoop);
        final NumberPicker monthPicker = new NumberPicker(activity);
        monthPicker.setWrapSelectorWheel(canLoop);
        // A year outside the range leaves the wheel at startYear, the lowest value set above.
        if (selectedYear >= startYear && selectedYear <= endYear) {
            yearPicker.setValue(selectedYear);
        }
        // The month bounds depend on the chosen year, so they are set after it and before the
        // selected month is checked against them.
        updateMonths(yearPicker.getValue(), monthPicker);
        // Example: with a range starting at 2000-06, year 2000 allows months 6 to 12, so a
        // selected month of 3 is skipped and the wheel shows 6.
        if (selectedMonth >= monthPicker.getMinValue() && selectedMonth <= monthPicker.getMaxValue()) {
            monthPicker.setValue(selectedMonth);
        }
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Keeps the month wheel within the months allowed for the new year.
                updateMonths(newVal, monthPicker);
            }
        });
        // NumberPicker.setTextColor exists only from Android 10; older devices keep the default
        // color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            yearPicker.setTextColor(selectedTextColor);
            monthPicker.setTextColor(selectedTextColor);
        }
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(yearPicker, wheelParams());
        wheels.addView(monthPicker, wheelParams());
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The month is padded to two digits, e.g. 3 becomes "03"; the year is passed as
                // is.
                if (listener != null && mode == YEAR_MONTH) {
                    listener.onDatePicked(String.valueOf(yearPicker.getValue()),
                            String.format(Locale.CHINA, "%02d", monthPicker.getValue()));
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // By default the dialog sits at the bottom and fills the screen width.
            window.setGravity(gravity);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            window.setAttributes(lp);
        }
        dialog.show();
    }

    /** 起止年份只能选到范围内的月份 */
    private void updateMonths(int year, NumberPicker monthPicker) {
        // Example: for a range from 2000-06 to 2050-03, year 2000 gives 6 to 12, year 2050 gives 1
        // to 3 and any year between gives 1 to 12.
        int min = year == startYear ? startMonth : 1;
        int max = year == endYear ? endMonth : 12;
        monthPicker.setMinValue(min);
        // When both ends fall in one year with endMonth below startMonth, the wheel holds
        // startMonth alone.
        monthPicker.setMaxValue(Math.max(min, max));
    }

    private LinearLayout.LayoutParams wheelParams() {
        // Zero width with weight 1 for each wheel splits the row evenly.
        return weightEnable
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView text(CharSequence text, int color, int sizeSp) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setPadding(dp(12), 0, dp(12), 0);
        return view;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 2.0, 40 dp gives 80 px.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
