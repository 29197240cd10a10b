/*
 * Shows the schedule_time layout as an OfficeBaseFrag page and tells the host activity, through
 * ScheduleTimeCallback, each time the view is created. The callback is bound in onAttach and
 * cleared in onDetach, so it is set only between those two calls; setTable and getTable both name
 * the schedule_time table.
 */
package com.elrivia.ui.office;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.ui.R;

public class ScheduleTimeFrag extends OfficeBaseFrag {

    private ScheduleTimeCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedule_time, container, false);
        initiaView(view);

        // The host activity must implement ScheduleTimeCallback. If the cast in onAttach fails,
        // callback stays null and this call throws.
        callback.onScheduleTime();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (ScheduleTimeCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        callback = null;
    }

    @Override
    protected void setTable(Bundle bundle, String table) {
        // The table argument is not used: the "table" key always gets schedule_time, the same name
        // getTable returns.
        bundle.putString("table", "schedule_time");
    }

    @Override
    protected String getTable() {
        return "schedule_time";
    }

    public interface ScheduleTimeCallback{
        void onScheduleTime();
    }
}
