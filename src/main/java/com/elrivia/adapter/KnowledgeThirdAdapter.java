/*
 * Shows every entry of a KnowledgeBean list except the first as a row with its dirname and an
 * optional red "new" badge, and reports row taps through ThirdClickCallback. Rows are offset by
 * one throughout: getCount and getItem both skip index 0, so getView binds list element
 * position+1. One shared Click listener reads back the bean that getView stored under the bean_tag
 * key on the row.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrivia.bean.KnowledgeBean;
import com.elrivia.comm.App;
import com.elrivia.ui.R;
import com.elrivia.view.BadgeView;

import java.util.List;

public class KnowledgeThirdAdapter extends BaseAdapter{
	
	private Context context;
	private List<KnowledgeBean> beanList;
	private ThirdClickCallback callback;
	private Click click;
	private int newFlagPadding;

	public KnowledgeThirdAdapter(Context context,List<KnowledgeBean> beanList,ThirdClickCallback callback){
		this.context=context;
		this.beanList=beanList;
		this.callback=callback;
		click=new Click();
		// 22 sp converted to pixels with the app's display metrics; it is used as right padding on
		// flagged rows to leave room for the badge.
		newFlagPadding=(int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 22, App.getInstance()
						.getResources().getDisplayMetrics());
	}
	
	/**
	 * Only swaps the reference; the rows change after the owner calls notifyDataSetChanged.
	 */
	public void updata(List<KnowledgeBean> beanList){
		this.beanList=beanList;
	}

	@Override
	public int getCount() {
		// Element 0 is not shown, so a list of 4 yields 3 rows, and an empty list yields -1.
		return beanList.size()-1;
	}

	@Override
	public KnowledgeBean getItem(int position) {
		// Row 0 maps to element 1, and row 2 to element 3.
		return beanList.get(position+1);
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
			convertView=View.inflate(context, R.layout.knowledge_third_item, null);
			holder.third=(TextView) convertView.findViewById(R.id.third);
			// The badge is created once per inflated row and attached to the title view; later
			// binds only show or hide it.
			holder.newFlag=new BadgeView(context, holder.third);
			holder.newFlag.setText("new");
			holder.newFlag.setPadding(0, 0, 0, 0);
			holder.newFlag.setBadgeMargin(0);
			holder.newFlag.setTypeface(Typeface.DEFAULT);
			holder.newFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holder.newFlag.setTextColor(Color.RED);
			holder.newFlag.setBackgroundColor(Color.TRANSPARENT);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		KnowledgeBean bean=getItem(position);
		holder.third.setText(bean.getDirname());
		// Padding is set in both branches because a recycled row may carry the previous bean's
		// badge state.
		if(bean.getIsNew()){
			holder.third.setPadding(0, 0, newFlagPadding, 0);
			holder.newFlag.show();
		}
		else{
			holder.newFlag.hide();
			holder.third.setPadding(0, 0, 0, 0);
		}
		// Set on every bind so the shared listener reports the bean currently shown, not the one
		// the row was first built for.
		convertView.setTag(R.id.bean_tag, bean);
		convertView.setOnClickListener(click);

		return convertView;
	}
	
	private class ViewHolder{
		BadgeView newFlag;
		TextView third;
	}
	
	private class Click implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			callback.onClick((KnowledgeBean) v.getTag(R.id.bean_tag));
		}
	}
	
	public interface ThirdClickCallback{
		void onClick(KnowledgeBean bean);
	}

}
