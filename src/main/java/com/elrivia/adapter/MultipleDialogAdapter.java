/*
 * Lists ContactsBean entries with a name, contact text and a checkbox image, and tracks a
 * multi-selection keyed by bean id. changeChecked toggles a bean in the map and redraws. getView
 * looks up each row's id in the map, so the ticks follow the beans rather than positions.
 * getAllSelected hands out the map itself.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.bean.ContactsBean;
import com.elrivia.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipleDialogAdapter extends BaseAdapter{
	
	private Context context;
	private List<ContactsBean> beanList;
	/**
	 * Selected beans keyed by id; beans sharing an id share one selection state.
	 */
	private Map<Integer, ContactsBean> map;

	public MultipleDialogAdapter(Context context,List<ContactsBean> beanList){
		this.context=context;
		this.beanList=beanList;
		map=new HashMap<Integer, ContactsBean>();
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public ContactsBean getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * 选择和未选择事调用此方法
	 */
	public void changeChecked(ContactsBean bean){
		// Toggle: an id already in the map is removed, otherwise it is added, so two calls with
		// the same bean restore the prior state.
		int key=bean.getId();
		if(map.containsKey(key)){
			map.remove(key);
		}
		else{
			map.put(key, bean);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the field itself, so later toggles show up in it, and changes the caller makes alter
	 * the checkboxes.
	 */
	public Map<Integer, ContactsBean> getAllSelected(){
		return map;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.multiple_dialog_item, null);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.tel=(TextView) convertView.findViewById(R.id.tel);
			holder.img=(ImageView) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		ContactsBean bean=beanList.get(position);
		holder.name.setText(bean.getName());
		holder.tel.setText(bean.getContacts());
		
		// Set in both branches because a recycled row may still show a previous tick.
		if(map.containsKey(bean.getId())){
			holder.img.setImageResource(R.drawable.selected_checkbox);
		}
		else{
			holder.img.setImageResource(R.drawable.unselected_checkbox);
		}
		convertView.setTag(R.id.bean_tag, bean);
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView name;
		TextView tel;
		ImageView img;
		
	}

}
