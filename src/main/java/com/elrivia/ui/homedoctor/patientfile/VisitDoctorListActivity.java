/*
 * Lists the logged-in doctor's visit forms. It fetches them from a remote endpoint and shows them
 * through the nested adapter. onCreate registers with EventBus, builds the views and calls
 * getData. getData runs on a background thread: it posts the doctor's account taken from local
 * login info, parses the returned dataList into PatientCase objects, and swaps them into the
 * shared list on the UI thread. Any VisitDoctorEvent reloads the data, and the registration is
 * removed in onDestroy. Tapping a row opens VisitDoctorDetailActivity and marks that case as read
 * locally.
 */
package com.elrivia.ui.homedoctor.patientfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elrivia.bean.PatientCase;
import com.elrivia.bean.VisitDoctorEvent;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.CircleImageView;
import com.elrivia.utils.GuangGaoUtils;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.elrivia.ui.homedoctor.patientfile
 * @Description: 就诊单
 */
public class VisitDoctorListActivity extends BaseActivity {
	
	private ListView listView;
	private VisitDoctorAdapter visitDoctorAdapter;
	/**
	 * This is the same list object the adapter holds by reference. It is changed only on the UI
	 * thread, so getCount and getView always see a whole list.
	 */
	private List<PatientCase> list = new ArrayList<PatientCase>();
	private TextView txt_title;
	private ImageView back;
	/**
	 * Taken from the "type" intent extra, defaulting to 0. A value of 1 switches the title and
	 * shows the image view passed to GuangGaoUtils.
	 */
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_doctor_list);
		// Registration is paired with the unregister call in onDestroy. Without it, events could
		// still reach this activity after it is destroyed.
		EventBus.getDefault().register(this);
		initiaView();
		getData();
	}

	@Override
	protected void initiaView() {
		super.initiaView();
		type = getIntent().getIntExtra("type",0);
		listView = (ListView) findViewById(R.id.lv_visit_doctor_list);
		txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
		back = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
		back.setVisibility(View.VISIBLE);
		txt_title.setText("就诊单目录");
		if(type == 1){
			txt_title.setText("远程预诊\t\t远程复诊");
			ArrayList<String> lis = new ArrayList<String>();
			ImageView image = (ImageView) findViewById(R.id.image);
			image.setVisibility(View.VISIBLE);
			GuangGaoUtils.initGuanggao(this, "12", image, lis);
		}

		visitDoctorAdapter = new VisitDoctorAdapter(this,list);
		listView.setAdapter(visitDoctorAdapter);
		back.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				Intent intent = new Intent(VisitDoctorListActivity.this, VisitDoctorDetailActivity.class);
				// Both ids are turned into strings by concatenation, so the detail activity
				// receives them as String extras.
				intent.putExtra("id",""+list.get(position).getId());
				intent.putExtra("patient_id",""+list.get(position).getPatient_id());
				startActivity(intent);
				
				// Setting unread to 1 hides the row's dot on the next getView call, because the
				// dot is shown only when unread is 0. No request to the server is made here.
				list.get(position).setUnread(1);
				
				if(visitDoctorAdapter != null){
					visitDoctorAdapter.notifyDataSetChanged();
				}
				
			}
		});
		
	}

	@Override
	protected void getData() {
		// With no network, the method shows a toast and the current list is left as it is.
		if(!NetWorkReceiverUtils.getInstance().getNetwork()){
			ToastUtils.showLongToast(this,"请连接网络!");
			return;
		}
		final StringBuilder sb = new StringBuilder("http://www.clinic-service.example/api/");
		sb.append("jkb.php?");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Element 1 of the login info is cast to String and sent as the doctor's account.
				String hxAccount = ( String ) DbOperator.getInstance().selectLoginInfo().get(1);
				List<NameValuePair> parmans = new ArrayList<NameValuePair>();
				parmans.add(new BasicNameValuePair("action", "query_patient_case_list2"));

				Map<String, String> data = new HashMap<String, String>();
				data.put("doctor_hx_account", hxAccount);
				// The data parameter is a JSON object with a single doctor_hx_account field.
				String datas = new Gson().toJson(data);
				parmans.add(new BasicNameValuePair("data", datas));
				MyHttpClient httpClient = new MyHttpClient();
				String respond = httpClient.posts(parmans, sb.toString());
				try {
					JSONObject jsonObject = new JSONObject(respond);
					String status = jsonObject.getString("status");
					// Only status "1" replaces the list. Any other status, or a JSONException
					// while parsing, leaves the rows as they were.
					if(status.equals("1")){
						JSONArray dataList = jsonObject.getJSONArray("dataList");
						// Parsing fills a separate list off the UI thread. The shared list is
						// cleared and refilled in a single UI-thread step, so the adapter never
						// sees it half-filled.
						final List<PatientCase> newList = new ArrayList<PatientCase>();
						for (int i = 0; i < dataList.length(); i++) {
							String str = dataList.getString(i);
							Gson gson = new Gson();
							PatientCase s = gson.fromJson(str, PatientCase.class);
							newList.add(s);
						}
						runOnUiThread(new Runnable() {
							@Override public void run() {
								list.clear();
								list.addAll(newList);
								if(visitDoctorAdapter != null){
									visitDoctorAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Every event of this type triggers a full reload, replacing all rows.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEventMainThread(VisitDoctorEvent visitDoctorEvent) {
		getData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public static class VisitDoctorAdapter extends BaseAdapter{

		private Context context;
		private List<PatientCase> list;
		private RequestManager glide;

		public VisitDoctorAdapter(Context context, List<PatientCase> list) {
			super();
			this.context = context;
			this.list = list;
			// A single RequestManager is created for the adapter's context and reused for every
			// row's avatar load.
			glide = Glide.with(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// This returns the position itself rather than the PatientCase. Callers that need the
			// case index into the list instead, as the item click handler does.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.visit_form_item, null);
			CircleImageView iv_visit_doctor_headimg = (CircleImageView) convertView.findViewById(R.id.iv_visit_doctor_headimg);
			TextView tv_visit_doctor_patient_name = (TextView) convertView.findViewById(R.id.tv_visit_doctor_patient_name);
			TextView tv_visit_doctor_remark = (TextView) convertView.findViewById(R.id.tv_visit_doctor_remark);
			ImageView tv_visit_doctor_type = (ImageView) convertView.findViewById(R.id.tv_visit_doctor_type);
			View v_unread_circle_dot = convertView.findViewById(R.id.v_unread_circle_dot);
			PatientCase patientCase = list.get(position);
			String status = "";
			tv_visit_doctor_patient_name.setText("就诊序号："+ StringUtil.isNull(patientCase.getId()+"") +"\t\t"+ patientCase.getPatient_name());
			tv_visit_doctor_remark.setText("主要症状:"+patientCase.getRemark());
			int pid = patientCase.getPid();
			// A non-zero pid selects the fuzhen drawable, and a pid of 0 selects chuzhen.
			if(pid != 0){
				tv_visit_doctor_type.setImageResource(R.drawable.fuzhen);
				status += "复诊";
			}else{
				tv_visit_doctor_type.setImageResource(R.drawable.chuzhen);
			}
			status += patientCase.getStatus();
			// The avatar is center-cropped, and the placeholder is shown if loading fails.
			glide.load(patientCase.getPatient_headimg())
					.error(R.drawable.user_photo_placeholder)
					.centerCrop()
					.into(iv_visit_doctor_headimg);

			int unread = patientCase.getUnread();
			
			// Example: unread 0 with status "待处理" shows the dot. After the row is tapped, unread
			// becomes 1 and the dot is gone. Any other status hides the dot regardless of unread.
			if(unread == 0 && ( patientCase.getStatus().equals("待处理") || patientCase.getStatus().equals("已评价"))){
				v_unread_circle_dot.setVisibility(View.VISIBLE);
			}else{
				v_unread_circle_dot.setVisibility(View.GONE);
			}
			
			return convertView;
		}

	}

}
