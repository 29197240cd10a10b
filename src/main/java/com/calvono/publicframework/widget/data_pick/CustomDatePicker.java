package com.calvono.publicframework.widget.data_pick;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calvono.publicframework.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期（时间）选择对话框：在 startDate 与 endDate 之间选择年、月、日（可选时、分），
 * 确定后把所选时间按 pattern 格式交给 ResultHandler。
 */
public class CustomDatePicker {

    public enum MODE {
        YM, YMD
    }

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final String pattern;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private boolean showTime;
    private boolean loop;
    private boolean canAccess = true;
    private boolean cancelable = true;
    private MODE mode = MODE.YMD;
    private String title;

    private NumberPicker year, month, day, hour, minute;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this(context, resultHandler, startDate, endDate, DEFAULT_PATTERN);
    }

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate, String pattern) {
        this.context = context;
        this.handler = resultHandler;
        this.pattern = pattern;
        start.setTime(parse(startDate, new Date(0)));
        end.setTime(parse(endDate, new Date()));
    }

    public void showSpecificTime(boolean show) {
        showTime = show;
    }

    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    public void setCanAccess(boolean canAccess) {
        this.canAccess = canAccess;
    }

    /** Whether a back press or a touch outside closes the dialog without an answer. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Opens the picker at time (in the picker's format, or only its date part), kept between start
     * and end.
     */
    public void show(String time) {
        Date date = parse(time, null);
        if (date == null) date = parse(time, new Date(), "yyyy-MM-dd");
        selected.setTime(date);
        if (selected.before(start)) selected.setTime(start.getTime());
        if (selected.after(end)) selected.setTime(end.getTime());

        final Dialog dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setCancelable(cancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.white));
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title == null ? "请选择时间" : title);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        year = wheel(wheels, start.get(Calendar.YEAR), end.get(Calendar.YEAR), selected.get(Calendar.YEAR));
        month = wheel(wheels, 1, 12, selected.get(Calendar.MONTH) + 1);
        day = wheel(wheels, 1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), selected.get(Calendar.DAY_OF_MONTH));
        hour = wheel(wheels, 0, 23, selected.get(Calendar.HOUR_OF_DAY));
        minute = wheel(wheels, 0, 59, selected.get(Calendar.MINUTE));
        day.setVisibility(mode == MODE.YM ? View.GONE : View.VISIBLE);
        hour.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minute.setVisibility(showTime ? View.VISIBLE : View.GONE);
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(dayRange);
        month.setOnValueChangedListener(dayRange);
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = new TextView(context);
        cancel.setId(R.id.tv_cancle);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        TextView confirm = new TextView(context);
        confirm.setId(R.id.tv_select);
        confirm.setText("确定");
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(context.getResources().getColor(R.color.color00b192));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(44), 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(buttons);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.set(year.getValue(), month.getValue() - 1, mode == MODE.YM ? 1 : day.getValue(),
                        showTime ? hour.getValue() : 0, showTime ? minute.getValue() : 0, 0);
                if (c.before(start)) c.setTime(start.getTime());
                if (c.after(end)) c.setTime(end.getTime());
                dialog.dismiss();
                handler.handle(new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime()));
            }
        });
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * Moves the open picker to time (in the picker's format, or only its date part), kept between
     * start and end.
     */
    public void setSelectedTime(String time) {
        Date date = parse(time, null);
        if (date == null) date = parse(time, selected.getTime(), "yyyy-MM-dd");
        selected.setTime(date);
        if (selected.before(start)) selected.setTime(start.getTime());
        if (selected.after(end)) selected.setTime(end.getTime());
        if (year == null) return;
        year.setValue(selected.get(Calendar.YEAR));
        month.setValue(selected.get(Calendar.MONTH) + 1);
        day.setMaxValue(selected.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(selected.get(Calendar.DAY_OF_MONTH));
        hour.setValue(selected.get(Calendar.HOUR_OF_DAY));
        minute.setValue(selected.get(Calendar.MINUTE));
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(loop);
        picker.setEnabled(canAccess);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private Date parse(String time, Date fallback) {
        return parse(time, fallback, pattern);
    }

    private static Date parse(String time, Date fallback, String pattern) {
        if (time == null) return fallback;
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return fallback;
        }
    }

    private int dp(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
