/*
 * Shows the cart entries stored locally through LoveDao in a list, lets the user tick entries, and
 * submits the ticked ones as an order. Row checkboxes, row taps and the select-all box all edit
 * the shared list of order maps and the running total. The select-all box also sets check, which
 * getView reads to force every row's checkbox on or off. onResume starts a background request that
 * fills integral, which the submit thread later reads to work out the points deduction. A
 * successful submit deletes the ordered products from the local store and closes the screen.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.pullrefresh.PullableListView;
import com.elrivia.ui.R;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import dao.LoveDao;
import dao.Shopbean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GouwuCheActivity extends Activity implements View.OnClickListener{

	private Activity context;
	private PullableListView listview;
	private ShopListAdapter adapter;
	private List<Shopbean> shops;
	/**
	 * One holder shared by all rows; getView reassigns it on every call, so the click handlers
	 * rely on locals captured per row, not on this field.
	 */
	private ViewHolder2 holder;
	/**
	 * One map per ticked entry with keys pid, quantity, price and sell_hx_account; Tijiao sends it
	 * as the product array and, on success, deletes each pid locally.
	 */
	private List<Map> list=new ArrayList<>();
	private CheckBox group_select_all_checkbox;
	/**
	 * check becomes "1" when select-all is ticked and "2" when it is cleared; integral holds the
	 * points balance string fetched by initUserData.
	 */
	private String check,integral;
	/**
	 * Sum of price times count over the entries in list; every add to or remove from list changes
	 * it by the same amount.
	 */
	private Double total=0.0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gouwuche);
		context = this;
		initView();
	}

	private void initView() {
		TextView tijiao=(TextView) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		group_select_all_checkbox=(CheckBox)findViewById(R.id.group_select_all_checkbox);
		group_select_all_checkbox.setOnClickListener(this);
		TextView quxiao=(TextView) findViewById(R.id.quxiao);
		quxiao.setOnClickListener(this);
		listview = (PullableListView) findViewById(R.id.listview);
		shops =new ArrayList<Shopbean>();
		// Replaces the empty list just created with the stored entries, reversed from query order;
		// the delete handler repeats the same query and reverse so the order stays the same.
		shops= LoveDao.queryLove(context);
		Collections.reverse(shops);
		adapter = new ShopListAdapter();
		listview.setAdapter(adapter);
		((TextView) findViewById(com.calvono.publicframework.R.id.txt_title)).setText("购物车");
		ImageView imgLeft = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	class ShopListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shops.size();
		}

		@Override
		public Object getItem(int position) {
			return shops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are recycled: a row is inflated and its children looked up only once, and
			// later calls reuse the holder stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = View.inflate(GouwuCheActivity.this, R.layout.adapter_shop_list, null);
				holder.title = (TextView) convertView.findViewById(com.baidu.ocr.ui.R.id.title);
				holder.product_name =  (TextView) convertView.findViewById(R.id.product_name);
				holder.mNumber = (TextView) convertView.findViewById(R.id.mNumber);
				holder.money_tv = (TextView) convertView.findViewById(R.id.tv_price);
				holder.yigong=(TextView) convertView.findViewById(R.id.yigong);
				holder.gong_money=(TextView) convertView.findViewById(R.id.gong_money);

				holder.img_view = (ImageView) convertView.findViewById(R.id.iv_shop);
				holder.delete = (ImageView) convertView.findViewById(R.id.delete);
				holder.checkBox =(CheckBox) convertView.findViewById(R.id.group_details_item_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			String lxr=shops.get(position).getLxr();
			String name=shops.get(position).getName();
			String price=shops.get(position).getPrice();
			String count= shops.get(position).getCount();
			holder.yigong.setText("共"+count+"件商品");
			// Row total is count times price, rounded to two places and parsed back so trailing
			// zeros drop. Example: count "3" and price "19.9" give 59.699…, formatted "59.70",
			// shown as ￥59.7. Both strings must parse as numbers or Double.valueOf throws.
			Double money = Double.valueOf(count) * Double.valueOf(price);
			String result = new DecimalFormat("######0.00").format(money);
			Double resultsss = Double.valueOf(result);
			holder.gong_money.setText("￥"+resultsss);
			holder.mNumber.setText(count);
			holder.title.setText(lxr);
			holder.money_tv.setText(price);
			holder.product_name.setText(name);
			// Once select-all has set check, every row drawn afterwards is forced to match it,
			// which is how notifyDataSetChanged carries the select-all state to all rows.
			if (!StringUtil.isEmpty(check)){
				if (check.equals("1")){
					holder.checkBox.setChecked(true);
				}else {
					holder.checkBox.setChecked(false);
				}
			}
			String imgurl=shops.get(position).getImage_url();
			Glide.with(GouwuCheActivity.this).load(imgurl).error(R.drawable.icon).into(holder.img_view);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes by the entry's id, then reloads and reverses the whole list rather
					// than removing one item, so the adapter redraws from fresh stored data.
					LoveDao.deleteLove(shops.get(position).getId(), context);
					shops= LoveDao.queryLove(context);
					Collections.reverse(shops);
					adapter.notifyDataSetChanged();
				}
			});

			// Captured so both click handlers below find this row's own checkbox after holder has
			// moved on to another row.
			final View itemView=convertView;
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox)itemView.findViewById(R.id.group_details_item_checkbox);
					// A CheckBox toggles itself before its click listener runs, so isChecked is
					// already the new state. Checked adds this entry's map and adds price times
					// count to total. Unchecked removes the map whose pid matches and subtracts
					// the same amount.
					if(cb.isChecked()){
						Map map=new HashMap<>();
						map.put("pid",shops.get(position).getProduct_id());
						map.put("quantity",shops.get(position).getCount());
						map.put("price",shops.get(position).getPrice());
						map.put("sell_hx_account",shops.get(position).getHx_account());
						list.add(map);
						total=total+Double.valueOf(shops.get(position).getPrice())*Double.valueOf( shops.get(position).getCount());
						Log.i("tag",String.valueOf(total));
					}else {
						if (list!=null && list.size()>0){
							for (int i = 0; i <list.size() ; i++) {
								String pid = list.get(i).get("pid").toString();
								try{
									if(pid.equals(shops.get(position).getProduct_id().toString())){
										list.remove(i);
										total=total-Double.valueOf(shops.get(position).getPrice())*Double.valueOf(shops.get(position).getCount());
										Log.i("tag",String.valueOf(total));
									}
								}catch (Exception e){}
							}
						}
					}
					Log.i("tag",list.toString());
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the row outside the checkbox flips the checkbox in code and applies
					// the same add or remove as the checkbox handler, so both paths leave list and
					// total the same.
					CheckBox cb = (CheckBox)itemView.findViewById(R.id.group_details_item_checkbox);
					if(cb.isChecked()){
						cb.setChecked(false);
						if (list!=null && list.size()>0){
						for (int i = 0; i <list.size() ; i++) {
							String pid = list.get(i).get("pid").toString();
							try{
								if(pid.equals(shops.get(position).getProduct_id().toString())){
									list.remove(i);
									total=total-Double.valueOf(shops.get(position).getPrice())*Double.valueOf(shops.get(position).getCount());
								}
							}catch (Exception e){}
						}
					}
					}else{
						cb.setChecked(true);
						Map map=new HashMap<>();
						map.put("pid",shops.get(position).getProduct_id());
						map.put("price",shops.get(position).getPrice());
						map.put("quantity",shops.get(position).getCount());
						map.put("sell_hx_account",shops.get(position).getHx_account());
						list.add(map);
						total=total+Double.valueOf(shops.get(position).getPrice())*Double.valueOf( shops.get(position).getCount());
					}
					Log.i("tag",list.toString());
				}
			});
			return convertView;
		}
	}

	private class ViewHolder2 {
		public TextView title;
		public TextView product_name;
		public TextView mNumber;
		public TextView money_tv;
		ImageView img_view,delete;
		CheckBox checkBox;
		TextView yigong,gong_money;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.quxiao:
				finish();
				break;
			case R.id.group_select_all_checkbox:
				// Select-all rebuilds the selection from scratch: clearing total and list first
				// keeps entries that were already ticked one by one from being counted twice.
				total=0.0;
				list.clear();
				boolean allchecked=group_select_all_checkbox.isChecked();
				if(allchecked){
					for (int i = 0; i <shops.size() ; i++) {
						Map map=new HashMap<>();
						map.put("pid",shops.get(i).getProduct_id());
						map.put("price",shops.get(i).getPrice());
						map.put("quantity",shops.get(i).getCount());
						map.put("sell_hx_account",shops.get(i).getHx_account());
						list.add(map);
						check="1";
						adapter.notifyDataSetChanged();
						total=total+Double.valueOf(shops.get(i).getPrice())*Double.valueOf( shops.get(i).getCount());
						Log.i("tag",String.valueOf(total));
					}
				}else{
					// Clearing select-all leaves list empty and total at 0.0, and check "2"
					// unticks every row on redraw.
					list.clear();
					check="2";
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.tijiao:
				// A submit needs at least one ticked entry; otherwise only a toast is shown.
				if (list!=null && list.size()>0){
				Tijiao();
				}else {
					ToastUtils.showToast(this, "您至少选择一样商品才能提交！");
				}
				break;
		}
	}
	private void Tijiao() {
		StringBuilder builder = new StringBuilder("http://www.clinic.example/api/Submit.php?");
			// When getNetwork reports no connection, this shows a toast and returns before any
			// thread starts.
			if(!NetWorkReceiverUtils.getInstance().getNetwork()){
				ToastUtils.showToast(this, "请连接网络!");
				return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {

					List<NameValuePair> params = new ArrayList<>();
					// The request carries two form fields: action=product_order and data, a JSON
					// object that holds integral and the product list.
					params.add(new BasicNameValuePair("action", "product_order"));
					Map map=new HashMap<>();
				// points may cover at most 20% of the total
				Double js= Math.floor(total*0.2);
				Double aa=0.0;
					// The deduction is the cap only when the balance exceeds it; otherwise it is
					// zero. Example: total 57.5 gives floor(11.5)=11, so an integral of "30"
					// yields aa=11, while "8" yields 0. integral must already hold a number from
					// initUserData for Double.valueOf to succeed.
					if (Double.valueOf(integral)>js){
						aa=js;
					}
				Double zuhouprice=total-aa;
					map.put("integral",String.valueOf(aa));
					map.put("product",list);
					Gson gson=new Gson();
					String jsonString = gson.toJson(map);
					Log.i("aaa",jsonString);
					params.add(new BasicNameValuePair("data", jsonString));
					MyHttpClient client = new MyHttpClient();
					final String response = client.posts(params, builder.toString(), context);
				LogUtils.e("response===" + response);
				try {
					final JSONObject object = new JSONObject(response);
					// Toasts, local deletes and finish run on the UI thread, so the parsed reply
					// is handed over through runOnUiThread.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Only status "1" counts as success; any other status leaves the
								// cart and the selection unchanged.
								if(object.getString("status").equals("1")){
									ToastUtils.showToast(GouwuCheActivity.this,"提交成功");
									for (int i = 0; i <list.size() ; i++) {
										LoveDao.deleteByOtherKey((list.get(i).get("pid").toString()),context);
									}
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so integral is fetched again each time the screen returns.
		initUserData();
	}
	private void initUserData(){
		StringBuilder builder = new StringBuilder("http://www.clinic.example/api/Login.php?");
			if(!NetWorkReceiverUtils.getInstance().getNetwork()){
				ToastUtils.showToast(this, "请连接网络!");
				return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {

					List<NameValuePair> params = new ArrayList<>();
					MyHttpClient client = new MyHttpClient();
					final String response = client.posts(params, builder.toString(), GouwuCheActivity.this);
				try {
					JSONObject object = new JSONObject(response);
					// The reply's dataList field is itself a JSON string and is parsed a second
					// time to read integral; if parsing fails, integral keeps its old value and
					// the error is only logged.
					String dataList=object.getString("dataList");
					JSONObject object2 = new JSONObject(dataList);
					integral=object2.getString("integral");
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("aaaaaaaaaaaaaaa===",e.toString());
				}
				}
			}).start();
	}
}
