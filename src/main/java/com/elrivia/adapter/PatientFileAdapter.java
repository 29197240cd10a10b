/*
 * Lists PatientFileBean records with a number, name, address, sex icon and phone button, and hands
 * a dial number to HomeDoctorAdapterCallback when the button is tapped. getView picks the number
 * for each row and stores it on the button, and one shared Click listener reads it back at tap
 * time. removeBean redraws, while clear and addBean leave the redraw to the caller.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.bean.PatientFileBean;
import com.elrivia.ui.R;
import com.elrivia.utils.StringUtil;

import java.util.List;

public class PatientFileAdapter extends BaseAdapter {
	
	private Context context;
	private List<PatientFileBean> beanList;
	private Click click;
	private HomeDoctorAdapterCallback callback;

	public PatientFileAdapter(Context context,List<PatientFileBean> beanList,HomeDoctorAdapterCallback callback){
		this.context=context;
		this.beanList=beanList;
		click=new Click();
		this.callback=callback;
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public PatientFileBean getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void clear(){
		beanList.clear();
	}
	
	public void removeBean(int position){
		// Throws for an out-of-range position, as List.remove(int) does.
		beanList.remove(position);
		notifyDataSetChanged();
	}
	
	public boolean addBean(PatientFileBean bean){
		return beanList.add(bean);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.patient_file_list_item, null);
			holder.number=(TextView) convertView.findViewById(R.id.number);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.address=(TextView) convertView.findViewById(R.id.address);
			holder.phoneBtn=(ImageView) convertView.findViewById(R.id.phoneBtn);
			holder.sex=(ImageView) convertView.findViewById(R.id.sex_img);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		PatientFileBean bean=getItem(position);
		// A missing number shows as empty text.
		holder.number.setText(StringUtil.isEmpty(bean.getNumber())?"":bean.getNumber());
		holder.name.setText(bean.getPatient_name());
		holder.address.setText(bean.getAddress());
		String sex=bean.getSex();
		if(!StringUtil.isEmpty(sex)){
			// Only exactly "男" selects the man icon; any other non-empty value gets the women
			// icon. An empty value clears the image so a recycled row does not keep the old one.
			if(sex.equals("男")){
				holder.sex.setImageResource(R.drawable.man);
			}
			else{
				holder.sex.setImageResource(R.drawable.women);
			}
		}
		else{
			holder.sex.setImageDrawable(null);
		}
		String mobile=bean.getMobile();
		String phone=bean.getPhone();
		String dialPhone=null;
		// The mobile number wins over the fixed phone, and values that are only whitespace count
		// as absent. If both are absent, null is stored and passed to the callback on a tap.
		if(mobile!=null && !"".equals(mobile.trim())){
			dialPhone=mobile;
		}else if(phone!=null && !"".equals(phone.trim())){
			dialPhone=phone;
		}
		// Stored on the button rather than on the row, because the shared listener receives the
		// button as its view.
		holder.phoneBtn.setTag(R.id.phone_tag,dialPhone);
		holder.phoneBtn.setOnClickListener(click);
		convertView.setTag(R.id.bean_tag,bean);
		
		return convertView;
	}
	
	private class Click implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// The tag is read at tap time, so a recycled row reports the number of the bean
			// currently bound to it.
			callback.onCallPhone((String) v.getTag(R.id.phone_tag));
		}
	}
	
	private class ViewHolder{
		TextView number;
		TextView name;
		TextView address;
		ImageView phoneBtn;
		ImageView sex;
	}
	
	public interface HomeDoctorAdapterCallback{
		void onCallPhone(String tel);
	}

}
