/*
 * A button that shows and edits a date-time kept in the public Calendar time, always rendered with
 * the "yyyy-MM-dd HH:mm" pattern. Tapping it opens an AlertDialog with a DatePicker and a 24-hour
 * TimePicker; confirming copies the pickers' values into time and updateLabel writes the formatted
 * text to the button and to an optional linked TextView. When a linked view is given, its text is
 * parsed into time before the pickers are seeded. The constructor taking that view skips init, so
 * that form has no click listener or label until dateTimePickerDialog is called directly.
 */
package com.elrivia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elrivia.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeButton extends Button{
    private TextView dataView;
    /**
     * Public and mutable, so callers may read or set it; every label and getDateString are
     * formatted from it.
     */
    public Calendar time = Calendar.getInstance(Locale.CHINA);

    private DatePicker datePicker;
    private TimePicker timePicker;

    /**
     * One static formatter is shared by all instances, for both parsing and formatting.
     */
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Seed values for the time picker, set from time at construction and refreshed only when
     * setDefaultTime parses the linked view; confirming the dialog does not update them.
     */
    private int hour;
    private int minute;

    private AlertDialog dialog;

    public DateTimeButton(Context context) {
        super(context);
        this.hour = time.get(Calendar.HOUR_OF_DAY);
        this.minute = time.get(Calendar.MINUTE);
        init();
    }

    public DateTimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hour = time.get(Calendar.HOUR_OF_DAY);
        this.minute = time.get(Calendar.MINUTE);
        init();
    }

    /**
     * Unlike the other constructors this does not call init, so background, click listener and
     * initial label are not applied here.
     */
    public DateTimeButton(Context context, TextView dataView){
        super(context);
        this.dataView = dataView;
        this.hour = time.get(Calendar.HOUR_OF_DAY);
        this.minute = time.get(Calendar.MINUTE);
    }

    public AlertDialog dateTimePickerDialog() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.date_time_picker, null);
        datePicker = (DatePicker) view.findViewById(R.id.DatePicker);
        timePicker = (TimePicker) view.findViewById(R.id.TimePicker);
        // Without a linked view, init reapplies styling and the click listener and refreshes the
        // label each time the dialog opens.
        if (dataView == null){
            init();
        }
        //初始化TimePicker
        timePicker.setIs24HourView(true);
        // Must run before the pickers are initialised so that time parsed from the linked view
        // seeds them.
        setDefaultTime();
        //初始化DatePicker
        // Calendar and DatePicker both count months from 0, so MONTH passes through unchanged.
        datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DATE), null);

        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);


        // show() is called inside the builder chain, so the returned dialog is already on screen.
        dialog = new AlertDialog.Builder(getContext())
                .setTitle("设置日期时间").setView(view)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing focus makes the pickers commit any value still being
                                // typed in their text fields before it is read.
                                datePicker.clearFocus();
                                timePicker.clearFocus();

                                // Only year through minute are set; seconds and milliseconds keep
                                // whatever time already held.
                                time.set(Calendar.YEAR, datePicker.getYear());
                                time.set(Calendar.MONTH, datePicker.getMonth());
                                time.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                                time.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                                time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                                updateLabel();

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

        return dialog;
    }

    private void init() {
        this.setBackgroundResource(R.color.activity_bg);
        this.setGravity(Gravity.LEFT);
        this.setTextColor(Color.BLACK);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTimePickerDialog();

            }
        });
        updateLabel();
    }

    private void setDefaultTime(){
        // Without a linked view, time and the hour and minute seeds stay as they are.
        if (dataView == null)
            return;
        CharSequence csTime = dataView.getText();
        String stTime;
        Date date;
        if (csTime != null){
            stTime = csTime.toString();
            // Empty or unparsable text leaves time unchanged; a parse failure is only logged.
            if(stTime != null && stTime.length() > 0){
                try {
                    date = format.parse(stTime);

                    time.setTime(date);
                    hour = time.get(Calendar.HOUR_OF_DAY);
                    minute = time.get(Calendar.MINUTE);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //更新text
    public void updateLabel(){
        // The linked view gets the same string as the button, so both always show the same value.
        if (dataView != null){
            dataView.setText(format.format(time.getTime()));
        }
        setText(format.format(time.getTime()));
    }

    public String getDateString(){
        return format.format(time.getTime());
    }

    /**
     * An unparsable string leaves time and the label unchanged; the hour and minute seeds are not
     * updated here either.
     */
    public void setDate(String date){
        try {
            time.setTime(format.parse(date));
            updateLabel();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
}
