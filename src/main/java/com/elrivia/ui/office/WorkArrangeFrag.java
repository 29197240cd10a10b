/*
 * inflates the layout, and initiaView wires the two arrows and draws the first month before the
 * host callback runs. One Calendar field holds the month on screen: the arrows shift it by one
 * month and call showMonth, which rebuilds the grid adapter. showMonth builds leading blanks and
 * then day numbers, counts the rows and notes whether the month is the current one. The host
 * activity must implement WorkArrangeCallback, because the cast in onAttach is the only place
 * callback is set.
 */
package com.elrivia.ui.office;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elrivia.adapter.CalendarAdapter;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 上班安排: a month calendar of the work arrangements; a long press on a day picks its arrangement
 * (CalendarAdapter), the arrows move between months.
 */
public class WorkArrangeFrag extends BaseFragment {

    private WorkArrangeCallback callback;
    private GridView gridView;
    private TextView monthText;
    /**
     * Always on the 1st of the shown month once showMonth has run, so adding or taking a month
     * never clamps the day.
     */
    private final Calendar calendar = Calendar.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.work_arrange, container, false);
        initiaView(view);
        // If the host is not a WorkArrangeCallback, the cast in onAttach failed, callback is null
        // and this call throws.
        callback.onWorkArrange();
        return view;
    }

    @Override
    protected void initiaView(View view) {
        gridView = (GridView) view.findViewById(R.id.calendar_grid);
        monthText = (TextView) view.findViewById(R.id.calendar_month);
        view.findViewById(R.id.calendar_last).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH, -1);
                showMonth();
            }
        });
        view.findViewById(R.id.calendar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH, 1);
                showMonth();
            }
        });
        showMonth();
    }

    private void showMonth() {
        // Setting day 1 makes DAY_OF_WEEK below the weekday of the month's first day.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        monthText.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
        // Empty cells before the first day put each date under its weekday (Sunday first).
        List<String> days = new ArrayList<String>();
        // Example: a month starting on Wednesday (DAY_OF_WEEK 4) gets 3 blanks, for Sunday, Monday
        // and Tuesday.
        for (int i = Calendar.SUNDAY; i < calendar.get(Calendar.DAY_OF_WEEK); i++) {
            days.add("");
        }
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= count; day++) {
            days.add(String.valueOf(day));
        }
        // Rounds up to whole weeks: 3 blanks plus 31 days give 34 cells, and (34 + 6) / 7 = 5
        // rows.
        int lines = (days.size() + 6) / 7;
        Calendar now = Calendar.getInstance();
        boolean isNow = now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
        // A clone, so later arrow clicks do not change the calendar the adapter holds.
        gridView.setAdapter(new CalendarAdapter(getActivity(), gridView, (Calendar) calendar.clone(), days, lines, isNow));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (WorkArrangeCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    public interface WorkArrangeCallback {
        void onWorkArrange();
    }
}
