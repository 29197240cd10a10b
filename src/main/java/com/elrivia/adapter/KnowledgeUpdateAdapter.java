/*
 * Lists KnowledgeBean entries as numbered rows with a radio image, marking at most one row as
 * selected. selectedIndex is a list position held by the adapter. setSelectedIndex changes it and
 * redraws, and getView compares each position against it to pick the checked image and background.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.bean.KnowledgeBean;
import com.elrivia.ui.R;

import java.util.List;

public class KnowledgeUpdateAdapter extends BaseAdapter{
	
	private Context context;
	private List<KnowledgeBean> beanList;
	/**
	 * -1 matches no position, so at first no row is checked.
	 */
	private int selectedIndex=-1;

	public KnowledgeUpdateAdapter(Context context,List<KnowledgeBean> beanList){
		this.context=context;
		this.beanList=beanList;
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public KnowledgeBean getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	public void setSelectedIndex(int index){
		selectedIndex=index;
		// Redraws so the previously selected row loses its checked look and the new one gains it.
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.knowledge_update_list_item, null);
			holder.number=(TextView) convertView.findViewById(R.id.number);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.radio=(ImageView) convertView.findViewById(R.id.radio);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		KnowledgeBean bean=getItem(position);
		// The label is one-based: position 0 shows "1".
		holder.number.setText(position+1+"");
		holder.name.setText(bean.getDirname());
		// Both branches set the image and the background because a recycled row may have been the
		// selected one.
		if(position==selectedIndex){
			holder.radio.setImageResource(R.drawable.checked_radio);
			convertView.setBackgroundResource(R.color.gray_green);
		}
		else{
			holder.radio.setImageResource(R.drawable.unchecked_radio);
			convertView.setBackgroundResource(R.color.activity_bg);
		}
		// The bean id is stored on the row under id_tag, where code reading the clicked view can
		// find it.
		convertView.setTag(R.id.id_tag, bean.getId());
		return convertView;
	}
	
	private class ViewHolder{
		TextView number;
		TextView name;
		ImageView radio;
	}

}
