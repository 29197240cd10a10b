/*
 * Holds a mutable list of OfficeBean rows that show a date and a title, with methods to add,
 * remove and clear entries. Only removeBean redraws the list itself. After addBean or clear, the
 * owner must call notifyDataSetChanged for the change to appear.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrivia.bean.OfficeBean;
import com.elrivia.ui.R;

import java.util.List;

public class OfficeAdapter extends BaseAdapter{
	
	private Context context;
	private List<OfficeBean> beanList;

	public OfficeAdapter(Context context,List<OfficeBean> beanList){
		this.context=context;
		this.beanList=beanList;
	}
	
	public boolean addBean(OfficeBean bean){
		// Returns the result of List.add.
		if(beanList.add(bean)){
			return true;
		}
		return false;
	}
	
	public boolean removeBean(int position){
		// List.remove(int) throws for an out-of-range position; false comes back only when the
		// stored element was null.
		OfficeBean bean=beanList.remove(position);
		if(bean!=null){
			notifyDataSetChanged();
			return true;
		}
		return false;
	}
	
	public void clear(){
		beanList.clear();
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public OfficeBean getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.office_list_item, null);
			holder.date=(TextView) convertView.findViewById(R.id.date);
			holder.title=(TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		OfficeBean bean=getItem(position);
		holder.date.setText(bean.getDate());
		holder.title.setText(bean.getTitle());
		// The shown bean is stored on the row under bean_tag, where click handlers can read it.
		convertView.setTag(R.id.bean_tag, bean);
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView date;
		TextView title;
	}

}
