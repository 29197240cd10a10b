/*
 * Shows the notices of one group in a pull-refresh list and lets the group owner delete them.
 * Loading takes two chained background requests: get_jion_time fetches a dataList value, then
 * getMessages sends it back with the group id to fetch the notice list. getMessages builds an
 * adapter over list_content and installs both on the UI thread. An empty or null type selects the
 * clinic Query endpoint for both requests, and a non-empty type selects ysb. A confirmed delete
 * posts del_notice, and a status of "1" reruns the whole two-step load.
 */
package com.elrivia.ui.consulting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elrivia.comm.App;
import com.elrivia.pullrefresh.PullableListView;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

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
 * 公告
 * */
public class GonGaoActivity extends Activity {
	 /**
	  * Declared as the plain Adapter interface, so it is cast to ListAdapter when installed; a new
	  * instance replaces it on every load.
	  */
	 private  Adapter adapter;
	 /**
	  * Rows the adapter reads at display time; it is replaced as a whole on the UI thread, never
	  * edited in place.
	  */
	 private List<Map<String,Object>> list_content;
	private String group_id;
	private PullableListView listView;
	/**
	 * Read from the extra key "qunzhiu_id" as spelled, and compared with App.getInstance().getId()
	 * to decide whether each row shows a delete button.
	 */
	private String qunzhuId;
	/**
	 * Null or empty selects the clinic Query endpoint, otherwise ysb; it is also passed to the
	 * detail screen as is_jkb.
	 */
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gongao);
		TextView textView = findViewById(com.calvono.publicframework.R.id.txt_title);
		textView.setText("公告");
		ImageView imageView = findViewById(com.calvono.publicframework.R.id.img_left);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Intent intent = getIntent();
		group_id = intent.getStringExtra("group_id");
		qunzhuId = intent.getStringExtra("qunzhiu_id");
		type = intent.getStringExtra("type");
		listView = findViewById(R.id.listview);
		// The list fills only after both chained requests finish.
		get_jion_time();
	}
	
	//获取加入群时间
	private void get_jion_time(){
		// Keeps list_content non-null even when loading stops at the network check or on a parse
		// error.
		if (list_content == null) {
			list_content = new ArrayList<>();
		}
		StringBuilder sb = new StringBuilder();
		if (StringUtil.isEmpty(type)){
			sb.append("https://www.clinic-portal.example/api/Query.php?");
		} else {
			sb.append("https://www.health-portal.example/api/ysb.php?");
		}
		// With no network it shows a toast and returns before any thread starts.
		if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
			ToastUtils.showLongToast(this, "请连接网络!");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("action", "get_jion_time"));
				params.add(new BasicNameValuePair("group_id", group_id));
				MyHttpClient myHttpClient = new MyHttpClient();
				String syncHttpPost1 = myHttpClient.posts(params,
						sb.toString(), GonGaoActivity.this);
				try {
					JSONObject jsonObject = new JSONObject(syncHttpPost1);
					// dataList is passed on as a raw string; if it is missing, the JSONException
					// is only printed, nothing more loads and no toast appears.
					String jion_time = jsonObject.getString("dataList");
					// Runs on this worker thread, and getMessages starts a second thread for the
					// list request.
					getMessages(jion_time);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	//获取公告列表
	private void getMessages(final String join_time){
		
		StringBuilder sb = new StringBuilder();
		if (StringUtil.isEmpty(type)){
			sb.append("https://www.clinic-portal.example/api/Query.php?");
		} else {
			sb.append("https://www.health-portal.example/api/ysb.php?");
		}
		if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
			ToastUtils.showLongToast(this, "请连接网络!");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String userId = App.getInstance().getZw();
				params.add(new BasicNameValuePair("action", "notice_list"));
				params.add(new BasicNameValuePair("group_id", group_id));
				params.add(new BasicNameValuePair("jion_time", join_time));
				params.add(new BasicNameValuePair("zw",userId));
				MyHttpClient myHttpClient = new MyHttpClient();
				String syncHttpPost1 = myHttpClient.posts(params,
						sb.toString(), GonGaoActivity.this);
				// Rows are collected in a local list and swapped in on the UI thread, so the
				// adapter never sees a half-filled list.
				final List<Map<String,Object>> items = new ArrayList<>();
				try {
					JSONObject jsonObject = new JSONObject(syncHttpPost1);
					String dataList= jsonObject.getString("dataList");
					// dataList holds a JSON array, and each element is parsed again as an object;
					// one element missing title, content, addtime or id throws and discards the
					// whole list, showing the failure toast.
					JSONArray jsonArray = new JSONArray(dataList);
					for (int i = 0;i<jsonArray.length();i++){
						String data = jsonArray.getString(i);
						JSONObject jsonObject1 = new JSONObject(data);
						String title = jsonObject1.getString("title");
						String content = jsonObject1.getString("content");
						String time = jsonObject1.getString("addtime");
						String id = jsonObject1.getString("id");
						Map<String,Object> map = new HashMap<>();
						map.put("title",title );
						map.put("time",time );
						map.put("content",content );
						map.put("id", id);
						
						items.add(map);
					}
					 // Reads list_content when the list draws, not items, so it relies on the swap
					 // made before setAdapter.
					 adapter = new BaseAdapter() {
						@Override
						public int getCount() {
							return list_content.size();
						}
						
						@Override
						public Object getItem(int position) {
							return list_content.get(position);
						}
						
						@Override
						public long getItemId(int position) {
							return position;
						}
						
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							
							ViewHolder viewHolder;
							
							// A recycled row keeps its ViewHolder in the tag, so the four
							// findViewById lookups happen only on first inflation.
							if (convertView==null) {
								convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gongao_item, parent, false);
								viewHolder = new ViewHolder();
								viewHolder.delete = convertView.findViewById(R.id.delete);
								viewHolder.content = convertView.findViewById(R.id.content);
								viewHolder.title = convertView.findViewById(com.baidu.ocr.ui.R.id.title);
								viewHolder.time = convertView.findViewById(com.baidu.ocr.ui.R.id.time);
								
								convertView.setTag(viewHolder);
							} else {
								viewHolder = (ViewHolder) convertView.getTag();
							}
							String content = list_content.get(position).get("content").toString();
							String title = list_content.get(position).get("title").toString();
							String time = list_content.get(position).get("time").toString();
							// The row's notice id, captured by both the delete confirmation and
							// the row click.
							String mid = list_content.get(position).get("id").toString();
							viewHolder.content.setText(content);
							viewHolder.title.setText(title);
							viewHolder.time.setText(time);
							
							String userid = App.getInstance().getId();
							// The delete button is hidden in the else branch because a recycled
							// row may still show it from an earlier owner check.
							if (qunzhuId!=null&&qunzhuId.equals(userid)) {
								viewHolder.delete.setVisibility(View.VISIBLE);
								viewHolder.delete.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										CommonDialog commonDialog = new CommonDialog(GonGaoActivity.this, R.style.dialog);
										commonDialog.setContent("是否删除公告");
										commonDialog.setRightBtnText("确定");
										commonDialog.setLeftBtnText("取消");
										commonDialog.setListener(new CommonDialog.DialogClickListener() {
											@Override
											public void onLeftBtnClick(Dialog dialog) {
												dialog.dismiss();
											}
											
											@Override
											public void onRightBtnClick(Dialog dialog) {
												dialog.dismiss();
												// Deletion starts only after the right-hand "确定"
												// button is pressed.
												deleateGonGao(mid);
											}
										});
										commonDialog.show();
									}
								});
							}else {
								viewHolder.delete.setVisibility(View.GONE);
							}
							
							convertView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(GonGaoActivity.this,GonGaoXQActivity.class);
									intent.putExtra("mid",mid);
									// is_jkb is true exactly when type is non-empty, so the detail
									// screen uses the same endpoint family as this list.
									intent.putExtra("is_jkb",!TextUtils.isEmpty(type));
									startActivity(intent);
								}
							});
							return convertView;
						}
					};
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Assigned before setAdapter so the first getCount sees the new rows.
							list_content = items;
							listView.setAdapter((ListAdapter) adapter);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showLongToast(GonGaoActivity.this, "获取公告失败");
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Caches a row's four text views so getView does not look them up again on reuse.
	 */
	private static class ViewHolder {
		
		private TextView delete;
		private TextView title;
		private TextView content;
		private TextView time;
		
	}
	
	//删除公告
	private void deleateGonGao(final String id){
		StringBuilder sb = new StringBuilder();
		// Deletion always posts to the clinic Submit endpoint, whatever type is.
		sb.append("https://www.clinic-portal.example/api/Submit.php?");
		if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
			ToastUtils.showLongToast(this, "请连接网络!");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("action", "del_notice"));
				// The id is sent as JSON in the data parameter; for example id 42 becomes
				// {"id":"42"}.
				Map<String,String> getId = new HashMap<>();
				getId.put("id",id);
				Gson gson = new Gson();
				String data = gson.toJson(getId);
				params.add(new BasicNameValuePair("data", data));
				MyHttpClient myHttpClient = new MyHttpClient();
				String syncHttpPost1 = myHttpClient.posts(params,
						sb.toString(), GonGaoActivity.this);
				try {
					JSONObject jsonObject = new JSONObject(syncHttpPost1);
					String status = jsonObject.getString("status");
					// Only status "1" triggers a reload, posted to the UI thread because
					// get_jion_time may show a toast; any other status does nothing and shows no
					// message.
					if (!StringUtil.isEmpty(status)&&status.equals("1")){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								get_jion_time();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showLongToast(GonGaoActivity.this, "删除公告失败");
						}
					});
				}
				
			}
		}).start();
	}
}
