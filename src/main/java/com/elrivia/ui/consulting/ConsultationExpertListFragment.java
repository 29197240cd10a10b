/*
 * Shows a list of consultation guidance records fetched from a query endpoint, filtered on the
 * device by group and status spinners. initGroupList fills the group spinner from a worker thread.
 * setData loads every record on another worker, shows new records first and keeps that ordered
 * copy in searchData. Each spinner change makes searchData(...) rebuild the visible mData from
 * that copy. The fragment reloads on every resume and each time it is shown again, posts the count
 * of new records on EventBus, and uses mLoading so only one load runs at a time.
 */
package com.elrivia.ui.consulting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.UserBean;
import com.elrivia.database.DbOperator;
import com.elrivia.holder.ViewHolder;
import com.elrivia.pullrefresh.PullableListView;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.new_fragment.SpinnerAdapter;
import com.elrivia.utils.CommonListener;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.FragmentUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.HeadLayoutTitleView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程会诊/双向转诊指导记录列表
 */
public class ConsultationExpertListFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Receives the "completed" value from the record list response.
	 */
	private TextView consulting_frequency;
	/**
	 * Set to a fixed label followed by the response's rate formatted as a whole percentage.
	 */
	private TextView manyi;  //满意度

	private PullableListView mListView;

	/**
	 * Bound to mData, so any rebuild of mData must be followed by notifyDataSetChanged to show.
	 */
	private CommonAdapter<ConsultationExpertBean> commonAdapter;
	/**
	 * Rows now on screen, which searchData(...) rebuilds whenever a filter changes.
	 */
	private List<ConsultationExpertBean> mData;
	/**
	 * Full result of the last load with new rows first; the filters read from it and never change
	 * it.
	 */
	private List<ConsultationExpertBean> searchData;
	/**
	 * Parallel to idList: entry i of both describes the same group, and the trailing extra entry
	 * (or a blank placeholder) has no id.
	 */
	private List<String> groupList;  //组的列表
	private SpinnerAdapter groupAdapter;
	private List<String> typeList;
	private SpinnerAdapter typeAdapter;
	private List<String> idList;
	
	/**
	 * An empty string means no group filter; otherwise it holds a group_id from idList.
	 */
	private String selectedGroup;
	/**
	 * An empty string means no status filter; otherwise it holds a type code compared with each
	 * row's getType().
	 */
	private String selectedType;
	private Button reset;

	private AppCompatSpinner groupSpinner;
	private AppCompatSpinner typeSpinner;

	/**
	 * Only ever set to 1 in this class, so every setData call clears and reloads the whole list.
	 */
	private int mPage = 1;
	/**
	 * Volatile because both the UI thread and the load worker read and write it.
	 */
	private volatile boolean mLoading = false;
	private DialogProgress progressDialog;

	private UserBean userBean;
	private String user_id;
	/**
	 * Number of loaded rows that are both new and shown; reset at the start of a page 1 load.
	 */
	private int  count = 0;
	private CountBean countBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.consultation_expert_list_frag, container,false);
		initiaView(view);
		return view;
	}
	
	/**
	 * Runs the request on a new thread, then fills groupList and idList, appending a final entry
	 * that stands for all groups. If the response does not parse, both lists are reset to a blank
	 * placeholder plus that final entry.
	 */
	private void initGroupList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				final StringBuilder url=new StringBuilder();
				url.append("https://www.medical-api.example/api/Query.php?");
				if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
					ToastUtils.showLongToast(getActivity(), "请连接网络!");

					return;
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("action", "MylistGroup"));

				MyHttpClient httpClient = new MyHttpClient();
				String response = httpClient.posts(params, url.toString(),getContext());
				System.out.println("my group is  "+response);
				try {
					JSONArray jsonArray = new JSONObject(response).getJSONArray(
							"dataList");
					if (StringUtil.isJSONArrayNotEmpty(jsonArray)) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							String group_id = jsonObject.getString("group_id");
							String groupname = jsonObject.getString("groupname");
							groupList.add(groupname);
							idList.add(group_id);
						}
						groupList.add("已加联盟搜索");
					}
					else{
						groupList.add(" ");
						groupList.add("已加联盟搜索");
					}
				} catch (JSONException e) {
					Log.e("group", "group list parse failed", e);
					groupList.clear();
					idList.clear();
					groupList.add(" ");
					groupList.add("已加联盟搜索");
				}
				// Skips the spinner update if the fragment has been detached while the request
				// ran.
				if(getActivity()==null) return;
				getActivity().runOnUiThread(new Runnable() {
				          @Override
						  public void run() {
							  groupAdapter = new SpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, groupList);
							  groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							  groupSpinner.setAdapter(groupAdapter);
							  // Selecting the last entry starts the group filter in its "all
							  // groups" state.
							  groupSpinner.setSelection(groupList.size()-1, true);
				          }
				      });
			}
		}).start();
	}
	/**
	 * Builds the header, views, list adapter, spinners and refresh listeners; it fires the group
	 * request but not the record load, which onResume starts.
	 */
	@Override
	protected void initiaView(View view) {

		HeadLayoutTitleView titleView = (HeadLayoutTitleView) view.findViewById(R.id.headlayout);
		titleView.setTitle("远程会诊/双向转诊指导记录");
		titleView.setImageRightOnClickListener(new HeadLayoutTitleView.OnViewClickListener() {
			@Override
			public void setImgLeftOnClickListener(@Nullable View view) {
				//返回
				FragmentUtils.finishActivityOnFragment(ConsultationExpertListFragment.this);

			}

			@Override
			public void setImgRightOnClickListener(@Nullable View view) {

			}
		});


	    userBean = DbOperator.getInstance().selectUserInfo();
		user_id = userBean.getId()+"";
		consulting_frequency = (TextView)view.findViewById(R.id.consulting_frequency);
		manyi = (TextView)view.findViewById(R.id.manyi);
		groupSpinner = (AppCompatSpinner) view.findViewById(R.id.consultation_group_spinner);
		typeSpinner = (AppCompatSpinner) view.findViewById(R.id.consultation_type_spinner);
		reset = (Button) view.findViewById(R.id.consultation_reset);
		mData = new ArrayList<ConsultationExpertBean>();
		searchData = new ArrayList<ConsultationExpertBean>();
		// These lists must exist before initGroupList starts, because its worker appends to them.
		groupList = new ArrayList<String>();
		idList = new ArrayList<String>();
		// 列表显示

		mListView = (PullableListView) view
				.findViewById(R.id.consultation_mlistview);
		
		initGroupList();

		// Each row reads its data from mData by position rather than from itemData.
		commonAdapter = new CommonAdapter<ConsultationExpertBean>(getActivity(), mData, R.layout.consultation_sheet_cell) {
			@Override
			public void convert(ViewHolder viewHolder, ConsultationExpertBean itemData, int position) {
				viewHolder.setText(R.id.sheet_cell_id, ConsultationExpertListFragment.this.mData.get(position).getId());
				viewHolder.setText(R.id.sheet_cell_name, ConsultationExpertListFragment.this.mData.get(position).getName());
				viewHolder.setText(R.id.sheet_cell_sex, ConsultationExpertListFragment.this.mData.get(position).getSex());
				viewHolder.setText(R.id.sheet_cell_age, ConsultationExpertListFragment.this.mData.get(position).getAge());
				viewHolder.setText(R.id.sheet_cell_keyword, ConsultationExpertListFragment.this.mData.get(position).getKeyword());
				ImageView newImage = (ImageView) viewHolder.getView(R.id.sheet_cell_is_new);
				// INVISIBLE rather than GONE keeps the row layout the same width whether or not
				// the marker shows.
				if (ConsultationExpertListFragment.this.mData.get(position).getIs_new().equals("1")) {
					newImage.setVisibility(View.VISIBLE);
				}
				else{
					newImage.setVisibility(View.INVISIBLE);
				}
				ImageView image = (ImageView) viewHolder.getView(R.id.sheet_cell_image);
				// Picks the icon from the row's type code; "3" and "4" share one icon and any
				// other code gets the fallback icon.
				switch (ConsultationExpertListFragment.this.mData.get(position).getType()) {
					case "0":
						image.setImageDrawable(getResources().getDrawable(R.drawable.a));
						break;
					case "1":
						image.setImageDrawable(getResources().getDrawable(R.drawable.b));
						break;
					case "2":
						image.setImageDrawable(getResources().getDrawable(R.drawable.c));
						break;
					case "3":
						image.setImageDrawable(getResources().getDrawable(R.drawable.d));
						break;
					case "4":
						image.setImageDrawable(getResources().getDrawable(R.drawable.d));
						break;
					default:
						image.setImageDrawable(getResources().getDrawable(R.drawable.e));
						break;
				}
				// With no status filter, rows whose is_choose is "2" always show the fallback
				// icon. This needs selectedType to be non-null; it is set to empty further down
				// this method.
				if (ConsultationExpertListFragment.this.mData.get(position).getIs_choose().equals("2") && selectedType.equals("")) {
					image.setImageDrawable(getResources().getDrawable(R.drawable.e));
				}
				viewHolder.setOnClickListener(R.id.sheet_cell, position, new CommonListener() {
					@Override
					public void commonListener(View view, int position) {
						// Guards against a stale position if mData was rebuilt after the row was
						// bound.
						if (position<ConsultationExpertListFragment.this.mData.size()) {
							Intent intent = new Intent(mContext,ConsultationExpertDetail.class);
							intent.putExtra("cid",ConsultationExpertListFragment.this.mData.get(position).getId());
							intent.putExtra("rid", ConsultationExpertListFragment.this.mData.get(position).getRid());
							// Request code 1; onActivityResult only logs, so returning from the
							// detail screen does not reload by itself.
							startActivityForResult(intent,1);
						}
					}
				});
			}
		};

		mListView.setAdapter(commonAdapter);

		// Both filters start empty so the first searchData call shows every row.
		selectedGroup = "";
		selectedType = "";
		typeList = new ArrayList<String>();
		typeList.add("待接诊");
		typeList.add("待挂号");
		typeList.add("会诊中");
		typeList.add("已完成");
		typeList.add("会诊状态查询");
		typeAdapter = new SpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, typeList);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		// The last entry means "any status" and maps to an empty code below.
		typeSpinner.setSelection(typeList.size()-1, true);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("selected poisition is "+position);
				// Maps the spinner position to a type code; position 3 maps to "4", so no choice
				// here filters on "3", and position 4 clears the filter.
				switch (position) {
					case 0:
						selectedType = "0";
						break;
					case 1:
						selectedType = "1";
						break;
					case 2:
						selectedType = "2";
						break;
					case 3:
						selectedType = "4";
						break;
					case 4:
						selectedType = "";
						break;

				}
				searchData(selectedGroup, selectedType);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// While the list holds only the placeholder, the group filter stays cleared and no
				// search runs.
				if (groupList.get(0).equals(" ")) {
					selectedGroup = "";

				}
				else {
					// The last position is the all-groups entry; others index idList directly,
					// e.g. with two groups the size is 3, position 2 gives "" and position 1 gives
					// idList.get(1).
					if (position==groupList.size()-1) {
						selectedGroup = "";
					}
					else{
						selectedGroup = idList.get(position);
					}

					searchData(selectedGroup, selectedType);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Moves both spinners back to their last entries, whose listeners then clear the filters
		// and re-run the search.
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				typeSpinner.setSelection(typeList.size()-1, true);
				groupSpinner.setSelection(groupList.size() - 1, true);
			}
		});
		RefreshLayout refreshLayout = (RefreshLayout)view.findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				mPage = 1;
				setData();
				refreshlayout.finishRefresh(2000);
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				// Only closes the indicator; no further page is requested.
				refreshlayout.finishLoadMore(2000);
			}
		});
	}
	/**
	 * Rebuilds mData from searchData in the master order, keeping rows that match each non-empty
	 * filter by string equality. For example, group "7" with an empty type keeps every row whose
	 * group_id is "7".
	 */
	private void searchData(String selectedGroup, String selectedType){
		if (selectedGroup.equals("") && selectedType.equals("")) {
			mData.clear();
			for (int j = 0; j < searchData.size(); j++) {
				mData.add(searchData.get(j));
			}
			commonAdapter.notifyDataSetChanged();
		}
		else if (!selectedGroup.equals("") && selectedType.equals("")) {
			mData.clear();
			for (int j = 0; j < searchData.size(); j++) {
				if (searchData.get(j).getGroup_id().equals(selectedGroup)) {
					mData.add(searchData.get(j));
				}
			}
			commonAdapter.notifyDataSetChanged();
		}

		else if (selectedGroup.equals("") && !selectedType.equals("") ) {
			mData.clear();
			for (int j = 0; j < searchData.size(); j++) {
				if (searchData.get(j).getType().equals(selectedType)) {
					mData.add(searchData.get(j));
				}
			}
			commonAdapter.notifyDataSetChanged();
		}
		else if ( !selectedGroup.equals("") && !selectedType.equals("")) {
			mData.clear();
			for (int j = 0; j < searchData.size(); j++) {
				if (searchData.get(j).getType().equals(selectedType) && searchData.get(j).getGroup_id().equals(selectedGroup)) {
					mData.add(searchData.get(j));
				}
			}
			commonAdapter.notifyDataSetChanged();
		}
		Log.e("test", "this is test 2");
	}

	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		if (!hidden) {
			EventBus.getDefault().post("3");
			mPage = 1;
			setData();
		}
	}
	/**
	 * Clears the loading flag and dismisses the dialog on the UI thread, showing message as a
	 * toast when it is non-null. If the fragment is detached it only clears the flag.
	 */
	private void finishLoad(final String message) {
		if (getActivity() == null) {
			mLoading = false;
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoading = false;
				progressDialog.dismiss();
				if (message != null && getActivity() != null) {
					ToastUtils.showLongToast(getActivity(), message);
				}
			}
		});
	}
	/**
	 * Ignored while a load is running. Each accepted call opens a new progress dialog, and a page
	 * 1 call empties both lists first. The network check returns before mLoading is set, so a
	 * later call can still start.
	 */
	private void setData() {
		if (mLoading) {
			return;
		}
		progressDialog = new DialogProgress(getActivity());
		progressDialog.show();
		if (mPage == 1) {
			count = 0;
			mData.clear();
			searchData.clear();
			commonAdapter.notifyDataSetChanged();
		}	
		final StringBuilder   url=new StringBuilder();
		url.append("https://www.medical-api.example/api/Query.php?");
		if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
			ToastUtils.showLongToast(getActivity(), "请连接网络!");
			progressDialog.dismiss();
			return;
		}
		// Set before the worker starts so a second call made meanwhile is dropped.
		mLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("action", "DoctorapplySheetlist"));

				MyHttpClient httpClient = new MyHttpClient();
				String response = httpClient.posts(params, url.toString(),getContext());
				Log.e("response===",  "=="+response);
				try {
					JSONObject dataList = new JSONObject(response).getJSONObject(
							"dataList");
					JSONArray jsonArray = dataList.getJSONArray("list");
					// The response must hold dataList with list, completed and rate fields, or the
					// JSONException path is taken.
					final String completed = dataList.getString("completed");
					String rate = (dataList.getString("rate"));
					// The "0%" pattern scales by 100 and drops decimals, e.g. a rate of 0.92 shows
					// as 92%.
					final DecimalFormat df = new DecimalFormat("0%");
					final Double myDoubleRate =  Double.valueOf(rate);
					Log.e("aaa",  df.format(0.1234));
					Log.e("aaa",  df.format(myDoubleRate));
					// Rows collect here off the UI thread and are added to searchData only on the
					// UI thread.
					final List<ConsultationExpertBean> loaded = new ArrayList<ConsultationExpertBean>();
					if (StringUtil.isJSONArrayNotEmpty(jsonArray)) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							String id = jsonObject.getString("id");
							String name = jsonObject.getString("name");
							String sex = jsonObject.getString("sex");
							String age = jsonObject.getString("age");
							String keyword = jsonObject.getString("keyword");
							String rstate = jsonObject.getString("rstate");
							String group_id = jsonObject.getString("group_id");
							String isnew = jsonObject.getString("isnew");
							// A row counts only if it is both new and shown, matching the rows
							// that reach the list.
							if (isnew.equals("1") && jsonObject.getString("isshow").equals("1")) {
								count++;
							}
							String rid = jsonObject.getString("rid");
							String is_choose = jsonObject.getString("is_choose");
							ConsultationExpertBean myItem = new ConsultationExpertBean(id, rid, name, sex, age, keyword, rstate, group_id, isnew, is_choose);
							// Rows whose isshow is not "1" are left out entirely.
							if (jsonObject.getString("isshow").equals("1")) {
								loaded.add(myItem);
							}
						}
						// If the fragment was detached during the request, the flag is cleared and
						// the results are dropped.
						if(getActivity()==null) {
							mLoading = false;
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
						          @Override
								  public void run() {
						        	  consulting_frequency.setText(completed);
						        	  manyi.setText("会诊指导满意率："+ df.format(myDoubleRate));
									  // Orders new rows ahead of the others, e.g. loaded [A is_new
									  // 0, B is_new 1] gives mData [B, A]. Rows with any other
									  // is_new value are dropped.
									  searchData.addAll(loaded);
									  for (int j = 0; j < searchData.size(); j++) {
										  if (searchData.get(j).getIs_new().equals("1")) {
											  mData.add(searchData.get(j));
										  }
									  }
									  for (int j = 0; j < searchData.size(); j++) {
										  if (searchData.get(j).getIs_new().equals("0")) {
											  mData.add(searchData.get(j));
										  }
									  }
									  // Replaces the master copy with that ordering so later
									  // filters keep new rows on top.
									  searchData.clear();
									  for (int j = 0; j < mData.size(); j++) {
										  searchData.add(mData.get(j));
									  }
									  System.out.println("mdata size is "+mData.size());
									  commonAdapter.update(mData);
									  commonAdapter.notifyDataSetChanged();
									  Log.e("test", "this is test 1");
									  // Tells subscribers how many new rows are shown.
									  countBean = new CountBean("1", count);
									  EventBus.getDefault().post(countBean);
									  // Reapplies the current spinner filters to the freshly
									  // loaded rows.
									  searchData(selectedGroup, selectedType);
									  mLoading = false;
									  progressDialog.dismiss();


						          } 
						      });
					}
					else{
						// An empty list leaves the counters and rate text unchanged and only ends
						// the load.
						finishLoad(null);
					}

				} catch (JSONException e) {
					Log.e("response===", "parse failed", e);
					// A malformed response ends the load with a failure toast.
					finishLoad("数据加载失败");
				}
			}
		}).start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog from the most recent load.
		progressDialog.dismiss();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("on activity start");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("fragment", "event test resume");
		// mPage is still 1, so every resume reloads the full list from scratch.
		setData();

	}

	@Override
	public void onClick(View v) {

	}
}
