/*
 * Base list screen shared by the office sections. A subclass names its database table through
 * getTable and setTable, and initiaView wires a pull-to-refresh list over that table. freshData
 * reads rows page by page on a background thread, starting at the row offset fromRow, and appends
 * them through the adapter on the UI thread. Tapping a row opens LookInfoFrag and the add button
 * opens PublishInfoFrag. A long press offers editing in ModifyInfoFrag or deleting the row
 * together with its alarm.
 */
package com.elrivia.ui.office;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.adapter.OfficeAdapter;
import com.elrivia.bean.OfficeBean;
import com.elrivia.comm.AlarmReceiver;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FragmentHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OfficeBaseFrag extends BaseFragment {

	protected PublishInfoFrag publishInfoFrag;
	protected LookInfoFrag lookInfoFrag;
	protected ModifyInfoFrag modifyInfoFrag;
	protected PullToRefreshListView listView;
	protected ProgressBar footProgress;
	protected TextView footMore;
	protected Context context;
	protected LinearLayout addBtn;
	protected OfficeAdapter adapter;
	protected View listFoot;
	protected View listHead;
	/**
	 * These are the long-press dialog choices. Index 0 opens ModifyInfoFrag, index 1 asks to
	 * delete, and any other index does nothing.
	 */
	protected String[] operation = {"修改", "删除", "取消"};
	/**
	 * This is the offset of the next page passed to selectOfficeData; 0 means a reload from the
	 * start.
	 */
	protected int fromRow = 0;
	protected List<OfficeBean> beanList = new ArrayList<OfficeBean>();
	/**
	 * Counts started loads; only the most recent load may change the list.
	 */
	private int loadGeneration = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected final void initiaView(View view) {
		// Fields outlive the view, so each rebuild restarts paging at row 0. The freshData(0) at
		// the end also clears the adapter before reloading.
		fromRow = 0;
		addBtn = (LinearLayout)view.findViewById(R.id.add_btn);
		addBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				publishInfoFrag = null;
				publishInfoFrag = new PublishInfoFrag();
				Bundle bundle = new Bundle();
				setTable(bundle, getTable());
				publishInfoFrag.setArguments(bundle);
				FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
				FragmentHelper.setFragSwitchAnimation(trans);
				trans.replace(R.id.frag_container, publishInfoFrag)
					.addToBackStack(null)
					.commit();
			}
		});
		
		//创建pullToRefresh视图
		listView = (PullToRefreshListView)view.findViewById(R.id.listView);
		listFoot = View.inflate(getActivity(), R.layout.listview_footer, null);
		footMore = (TextView)listFoot.findViewById(R.id.listview_foot_more);
		footProgress = (ProgressBar)listFoot.findViewById(R.id.listview_foot_progress);
		listView.addFooterView(listFoot);
		
		adapter = new OfficeAdapter(context, beanList);
		listView.setAdapter(adapter);
		//创建监听器
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarding keeps the pull-to-refresh list's own scroll handling working.
				listView.onScrollStateChanged(view, scrollState);
				if (adapter.getCount() == 0)
					return;
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer is the last visible row. An exception
					// from the lookup just leaves scrollEnd false.
					int visibleLastIndex = view.getPositionForView(listFoot);
					if ((visibleLastIndex) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only a finger drag at the end starts paging, and an empty list never pages. For
				// example, with 20 rows loaded the next load starts at row 20.
				if (scrollEnd && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					footMore.setText(R.string.loading_data);
					footProgress.setVisibility(View.VISIBLE);
					footMore.setVisibility(View.VISIBLE);
					fromRow = adapter.getCount();
					freshData(fromRow);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The refresh header is closed at once, and the reload itself runs through
				// freshData from row 0.
				listView.onRefreshComplete();
				fromRow = 0;
				freshData(fromRow);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view == listFoot)
					return;
				OfficeBean bean = (OfficeBean)view.getTag(R.id.bean_tag);
				lookInfoFrag = null;
				lookInfoFrag = new LookInfoFrag();
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				bundle.putString("table", getTable());
				lookInfoFrag.setArguments(bundle);
				FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
				FragmentHelper.setFragSwitchAnimation(trans);
				trans.replace(R.id.frag_container, lookInfoFrag)
					.addToBackStack(null)
					.commit();
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (view == listFoot)
					return true;
				final OfficeBean bean = (OfficeBean)view.getTag(R.id.bean_tag);
				// The removal index is one below the list position, so list position 1 maps to
				// adapter index 0.
				final int beanPosition = position - 1;
				DialogHelper.selectDialog(context, null, operation, new DialogHelper.DialogSelectCallback() {

					@Override
					public void onDialogSelected(int selection) {
						if (selection == 0) {
							modifyInfoFrag = null;
							modifyInfoFrag = new ModifyInfoFrag();
							Bundle bundle = new Bundle();
							setTable(bundle, getTable());
							bundle.putSerializable("bean", bean);
							modifyInfoFrag.setArguments(bundle);
							FragmentTransaction trans = getActivity().getSupportFragmentManager()
								.beginTransaction();
							FragmentHelper.setFragSwitchAnimation(trans);
							trans.replace(R.id.frag_container, modifyInfoFrag)
								.addToBackStack(null)
								.commit();
						} else if (selection == 1) {
							DialogHelper.noticeDialog(context, null, new DialogHelper.NoticeDialogCallback() {
								
								@Override
								public void onClicked(int which) {
									// A which of 1 is taken as confirmation; any other value
									// leaves the row in place.
									if (which == 1) {
										// The alarm id is read before deleting, while the row
										// still exists, so its alarm can be cancelled after a
										// successful delete.
										int res, alarmId = DbOperator.getInstance()
												.getAlarmIdById(getTable(), bean.getId());
										res = DbOperator.getInstance().deleteData(
												getTable(), bean.getId());
										Toast.makeText(context,
												"删除" + (res > 0 ? "成功！" : 
													"失败！"), Toast.LENGTH_SHORT).show();
										if (res > 0) {
											adapter.removeBean(beanPosition);
											if (alarmId > 0)
												AlarmReceiver.cancelAlarm(
														getActivity(), alarmId);
										}
									}
								}
							});
						}
					}
				});
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		
		freshData(fromRow);
	}
	
	/**
	 * Starts a load of one page beginning at row; a row of 0 or less empties the list first. The
	 * shown callers run on the UI thread, as does the result handling, so loadGeneration is only
	 * touched from that thread.
	 */
	protected final void freshData(final int row) {
		if (row <= 0) {
			adapter.clear();
			fromRow = 0;
			adapter.notifyDataSetChanged();
		}
		// For example, a pull refresh during a page load makes the page load number 3 and the
		// refresh number 4, so page results arriving late are dropped.
		final int load = ++loadGeneration;
		new Thread() {

			@Override
			public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				final List<OfficeBean> list = DbOperator.getInstance().selectOfficeData(getTable(), row);
				final Activity activity = getActivity();
				// A null activity means the fragment is detached, so the results are discarded.
				if (activity == null)
					return;
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A load superseded by a newer one leaves the list to that newer load.
						if (load != loadGeneration)
							return;
						if (list != null && list.size() > 0) {
							for (OfficeBean bean : list) {
								adapter.addBean(bean);
							}
							adapter.notifyDataSetChanged();
						}
						// The footer is reset and hidden even when the page comes back empty.
						footMore.setText(R.string.more);
						footMore.setVisibility(View.GONE);
						footProgress.setVisibility(View.GONE);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Subclasses override both methods. The defaults give an empty table name and put nothing in
	 * the bundle.
	 */
	protected String getTable() {
		return "";
	}
	
	protected void setTable(Bundle bundle, String table) {}
}
