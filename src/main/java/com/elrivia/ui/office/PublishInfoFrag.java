/*
 * Creates a new record. addRecord inserts the form values into the given table and, on success,
 * returns to the list and schedules an alarm for the entered date and time.
 */
package com.elrivia.ui.office;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elrivia.comm.AlarmReceiver;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;

public class PublishInfoFrag extends BaseInfoFrag {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.publish_info, container, false);
		initiaView(view);
		return view;
	}

	@Override
	protected void addRecord(String table, ContentValues values) {
		String date = values.getAsString("_remind_date");
		String time = values.getAsString("_remind_time");
		String title = values.getAsString("_title");
		// A fresh alarm id is drawn every time, but it is saved in the record only when both date
		// and time are non-empty.
		int alarmId = getAlarmNextIdByTable(this.table);
		if (date != null && !"".equals(date) && time != null && !"".equals(time))
			values.put("_alarm_id", alarmId);
		if (DbOperator.getInstance().insertData(
				table, values) > 0) {
			Toast.makeText(context, "数据添加成功！", Toast.LENGTH_SHORT).show();
			getActivity().getSupportFragmentManager().popBackStack();
			// popBackStack is asynchronous, so getActivity still returns the host here.
			AlarmReceiver.setAlarm(getActivity(), date, time, alarmId, title);
		} else
			Toast.makeText(context, "数据添加失败！", Toast.LENGTH_SHORT).show();
	}
}
