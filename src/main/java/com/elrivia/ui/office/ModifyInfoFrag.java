/*
 * Edits an existing OfficeBean record. onCreateView reads the bean from the "bean" argument and
 * fills the inherited form fields, and a second later the record's stored images are loaded into
 * the inherited image list. On save, modifyRecord writes the values back under the bean's id. It
 * keeps or creates an alarm id when both a date and a time are given, then schedules the alarm and
 * pops back to the list.
 */
package com.elrivia.ui.office;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elrivia.bean.OfficeBean;
import com.elrivia.comm.AlarmReceiver;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;

public class ModifyInfoFrag extends BaseInfoFrag {

	private OfficeBean bean;
	private Handler handler;
	/**
	 * This is only ever posted to handler and never started, so its run executes on the handler's
	 * thread rather than on a thread of its own.
	 */
	private LoadImages thread;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		bean = (OfficeBean)getArguments().getSerializable("bean");
		handler = new Handler();
		thread = new LoadImages();
		
		View view = inflater.inflate(R.layout.modify_info, container, false);
		initiaView(view);
		return view;
	}

	@Override
	protected void initiaView(View view) {
		super.initiaView(view);
		title.setText(bean.getTitle());
		if (bean.getRemindDate() != null)
			dateBtn.setText(bean.getRemindDate());
		if (bean.getRemindTime() != null)
			timeBtn.setText(bean.getRemindTime());
		if (bean.getDetail() != null)
			content.setText(bean.getDetail());
		// The image load runs one second after view setup. Because handler was created here in
		// onCreateView, the load runs on this same thread.
		handler.postDelayed(thread, 1000);
	}

	@Override
	protected void modifyRecord(String table, ContentValues values) {
		String date = values.getAsString("_remind_date");
		String time = values.getAsString("_remind_time");
		String title = values.getAsString("_title");
		int alarmId = -1;
		if (date != null && !"".equals(date) && time != null && !"".equals(time)) {
			alarmId = DbOperator.getInstance().getAlarmIdById(table, bean.getId());
			// A stored id of 0 or less means there is no alarm yet, so a new id is taken and saved
			// in values. A stored id such as 7 is reused and values is left unchanged.
			if (alarmId <= 0) {
				alarmId = getAlarmNextIdByTable(table);
				values.put("_alarm_id", alarmId);
			}
		}
		if (DbOperator.getInstance().updateData(table, values, bean.getId()) > 0) {
			// alarmId is still -1 here when date or time is empty.
			AlarmReceiver.setAlarm(getActivity(), date, time, alarmId, title);
			Toast.makeText(context, "修改成功！", Toast.LENGTH_SHORT).show();
			getActivity().getSupportFragmentManager().popBackStack();
		} else
			Toast.makeText(context, "修改失败！", Toast.LENGTH_SHORT).show();
	}
	
	private class LoadImages extends Thread {
		
		@Override
		public void run() {
			getImageFromDb(table, bean.getId());
		}
	}
	
	private void getImageFromDb(String table, int id) {
		String select;
		// A null or empty result leaves the list unchanged. Otherwise a value such as "a,b" adds
		// two entries.
		if ((select = DbOperator.getInstance().selectImages(table, id)) == null || "".equals(select))
			return;
		for (String strimg : select.split(",")) {
			beanList.add(strimg);
		}
		adapter.notifyDataSetChanged();
	}
}
