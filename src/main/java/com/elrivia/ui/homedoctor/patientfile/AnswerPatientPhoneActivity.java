/*
 * Shows one patient's profile, passed in as a serialized PatientFileBean, and lists that patient's
 * disease records from the local database. The profile fields are filled synchronously in
 * initiaView. The records are queried on a background thread and handed to the list on the UI
 * thread. Tapping the file label opens the full patient detail. Tapping a record opens its detail
 * screen with the same patient and the type "mobile".
 */
package com.elrivia.ui.homedoctor.patientfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elrivia.adapter.DiseaseRecordAdapter;
import com.elrivia.bean.DiseaseRecordBean;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.patientfile.newcode.PatientFileDetailActivity;
import com.elrivia.ui.new_activity.BingliXiangQinActivity;
import com.elrivia.utils.StringUtil;
import com.elrivia.view.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnswerPatientPhoneActivity extends BaseActivity {
	private NoScrollListView listView;
	private DiseaseRecordAdapter adapter;
	private List<DiseaseRecordBean> beanList;
	private PatientFileBean bean;
	private PatientFileBean patientFileBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_phone_patient_detail2);

		Intent  intent=getIntent();
		// initiaView dereferences bean without a null check, so callers must always supply a
		// PatientFileBean under "bean".
		bean = (PatientFileBean) intent.getSerializableExtra("bean");

		initiaView();
	}

	@Override
	protected void initiaView() {
		TextView text_file=(TextView) findViewById(R.id.text_file);
		text_file.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AnswerPatientPhoneActivity.this,PatientFileDetailActivity.class);
				// The detail screen receives the same bean under the key "patientFileBean".
				intent.putExtra("patientFileBean", bean);
				startActivity(intent);

			}
		});

		TextView tv_jkb_hm=(TextView) findViewById(R.id.tv_jkb_hm);
		tv_jkb_hm.setText(""+bean.getJkb_patient_id());

		TextView name = (TextView) findViewById(com.calvono.publicframework.R.id.name);
		name.setText(bean.getPatient_name());

		TextView age = (TextView) findViewById(R.id.age);

		String birthday = bean.getBirthday();
		// Age counts calendar years only: the first four characters of the birthday minus the
		// current year from yyyyMMdd. Someone whose birthday falls late in the year is shown one
		// year older until it passes. A prefix that is not four digits throws.
		if(!StringUtil.isEmpty(birthday)){
			int d = Integer.parseInt(birthday.substring(0, 4));
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			Calendar ca= Calendar.getInstance(Locale.CHINA);//得到一个Calendar的实例
			Date date = ca.getTime();
			String now = String.valueOf(format.format(date));
			int y = Integer.parseInt(now.substring(0,4));
			age.setText((y-d)+"岁");
		}
		TextView sex = (TextView) findViewById(R.id.sex);
			sex.setText(bean.getSex());



		TextView constitution = (TextView) findViewById(R.id.constitution);
		constitution.setText(bean.getConstitution());

		TextView blood_type = (TextView) findViewById(R.id.blood_type);
		blood_type.setText(bean.getBlood_type());

		TextView tv_family_history=(TextView) findViewById(R.id.tv_family_history);
		tv_family_history.setText(bean.getFamily_history());

		TextView tv_personal_history=(TextView) findViewById(R.id.tv_personal_history);
		tv_personal_history.setText(bean.getPersonalHistory());

		TextView disease_history=(TextView) findViewById(R.id.disease_history);
		disease_history.setText(bean.getDiseaseHistory());

		TextView allergy=(TextView) findViewById(R.id.allergy);
		allergy.setText(bean.getAllergy());

		listView = (NoScrollListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			                        long id) {
				// The record comes from the row's bean_tag tag, not from beanList by position.
				// This local name shadows the field, which is why the patient is read as
				// AnswerPatientPhoneActivity.this.bean below.
				DiseaseRecordBean bean = (DiseaseRecordBean) view.getTag(R.id.bean_tag);
				Intent intent = new Intent(AnswerPatientPhoneActivity.this,BingliXiangQinActivity.class);
				intent.putExtra("diseaseRecordBean", bean);
				intent.putExtra("patientFileBean",AnswerPatientPhoneActivity.this.bean);
				intent.putExtra("type", "mobile");
				startActivity(intent);
			}
		});
		// The query runs off the main thread. beanList is written here and read again only inside
		// runOnUiThread, after the assignment.
		new Thread(){
			public void run() {
				beanList = DbOperator.getInstance().selectDiseaseRecordData(bean.getJkb_patient_id());
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A null or empty result leaves the list with no adapter, so it shows no
						// rows.
						if (null != beanList && beanList.size() > 0) {
							adapter = new DiseaseRecordAdapter(AnswerPatientPhoneActivity.this, beanList);
							listView.setAdapter(adapter);

							// The list is sized to the sum of each row's measured height plus one
							// divider between each pair of rows. measure(0, 0) uses UNSPECIFIED
							// specs, so each row reports its natural height. For example, 3 rows
							// of 100px with 2px dividers give 300 + 2 × 2 = 304.
							int totalHeight = 0;
							for (int i = 0; i < adapter.getCount(); i++) {
								View listItem = adapter.getView(i, null, listView);
								listItem.measure(0, 0);
								totalHeight += listItem.getMeasuredHeight();
							}
							ViewGroup.LayoutParams params = listView
									.getLayoutParams();
							params.height = totalHeight
									+ (listView.getDividerHeight() * (adapter
									.getCount() - 1));
							listView.setLayoutParams(params);
						}
					}
				});
			};
		}.start();
	}

}
