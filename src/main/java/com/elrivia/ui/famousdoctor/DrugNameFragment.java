/*
 * Lists items as a grid of picture and name, built from data kept in the App singleton. initiaView
 * pulls the list stored under "list_mingyao" and turns each entry into a FamousDoctorBean. It then
 * binds the beans through a CommonAdapter and opens ProductdetailActivity with the tapped id. A
 * broadcast receiver, registered in onCreateView and removed in onDestroyView, calls initiaView
 * again to rebuild the grid when its action arrives.
 */
package com.elrivia.ui.famousdoctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.FamousDoctorBean;
import com.elrivia.bean.MingyimymkmyBean;
import com.elrivia.comm.App;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DrugNameFragment extends BaseFragment {
	private View view;
	private CommonAdapter<FamousDoctorBean> commonAdapter;
	private GridView mGridView;
	private List<FamousDoctorBean> mdata;
	/**
	 * Stays non-null only between registration in onCreateView and unregistration in
	 * onDestroyView.
	 */
	ReceiveBrocad broadcastReceiver = null;// 广播接收者

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.act_famous_doctor, container, false);

		// The receiver lives on the activity, so each registration here is matched by the
		// unregister in onDestroyView.
		broadcastReceiver = new ReceiveBrocad();
		IntentFilter myIntentFilter = new IntentFilter();// 意图过滤器
		myIntentFilter.addAction("com.shuaxin");
		getActivity().registerReceiver(broadcastReceiver, myIntentFilter);

		initiaView(view);


		return view;
	}

	@Override
	public void onDestroyView() {
		// The null check and the reset stop the same receiver being unregistered twice, which
		// would throw.
		if (broadcastReceiver != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	protected void initiaView(View v) {
		mGridView = (GridView) v.findViewById(R.id.famous_gridview_s);
		// A fresh list is made on each call, so a refresh from the receiver replaces the data
		// instead of adding to it.
		mdata = new ArrayList<>();
		List<Map<String, Object>> dataList = App.getInstance().getDataList();

        List<MingyimymkmyBean.DataListBean.MingyaoBean> obj_new = null;
		// Each pass reads the map at index 0, so obj_new ends up holding the first map's
		// "list_mingyao" value, and stays null when dataList is empty.
		for (int j=0;j<dataList.size();j++) {
			obj_new = (List<MingyimymkmyBean.DataListBean.MingyaoBean>) dataList.get(0).get("list_mingyao");
		}


		// When no list was found, mdata stays empty and the grid shows nothing.
		if (obj_new != null) {

			for (int i = 0; i < obj_new.size(); i++) {
				String urig = obj_new.get(i).getPic();
				String id = obj_new.get(i).getId();
				String name = obj_new.get(i).getTitle();

				FamousDoctorBean famousDoctorBean = new FamousDoctorBean(id, urig, name);
				mdata.add(famousDoctorBean);

			}
		}

		// A new adapter is set on each call, so a broadcast refresh rebinds the grid from scratch.
		commonAdapter = new CommonAdapter<FamousDoctorBean>(getActivity(), mdata, R.layout.act_famous_doctor_item) {
			@Override
			public void convert(ViewHolder holder, FamousDoctorBean item, int listpo) {

				// The stored image value is added to a fixed base address to form the URL that
				// gets loaded.
				holder.setImageByUrl(R.id.famous_gridview_img, "http://www.images.example/"+mdata.get(listpo).getImg(), mContext);
				holder.setText(R.id.famous_gridview_name, mdata.get(listpo).getName());
			}
		};
		mGridView.setAdapter(commonAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				Intent intent = new Intent(getActivity(), ProductdetailActivity.class);
				intent.putExtra("id", mdata.get(position).getId());
				// The detail screen gets the item id together with the fixed type "1".
				intent.putExtra("type", "1");
				startActivity(intent);

			}
		});
	}

	/**
	 * Runs on the main thread and rebuilds the grid by calling initiaView on the view kept from
	 * onCreateView.
	 */
	class ReceiveBrocad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {


			initiaView(view);

		}

	}
}
