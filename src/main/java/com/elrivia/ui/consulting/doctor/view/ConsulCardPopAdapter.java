/*
 * Fills a list of medical records; each row shows the upload time, the diagnosis and a record-type
 * label. Rows reuse a holder stored in the view's tag. The fields that are read depend on the
 * item's concrete class: a Xy_medical_record_Bean supplies the western diagnosis, and any other
 * item is read as a Zy_medical_record_Bean.
 */
package com.elrivia.ui.consulting.doctor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrivia.ui.R;
import com.elrivia.utils.callback.SimpleOnclickLister;

import dao.MedicalRecordBean;
import dao.Xy_medical_record_Bean;
import dao.Zy_medical_record_Bean;

import java.util.List;

public class ConsulCardPopAdapter extends BaseAdapter {
    private List<MedicalRecordBean> mData;
    private Context mContext;
    private SimpleOnclickLister mSimpleListener;

    public ConsulCardPopAdapter(List<MedicalRecordBean> data, Context mContext) {
        this.mData = data;
        this.mContext = mContext;
    }

    public void setOnSimpleOnclickListener(SimpleOnclickLister l) {
        mSimpleListener = l;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem and getView are only asked for positions below this
        // count.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ConsulCardRecordHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_consul_card_pop_layout, viewGroup, false);
            holder = new ConsulCardRecordHolder(convertView);
            convertView.setTag(holder);
        } else {
            Object tag = convertView.getTag();
            // A recycled view whose tag is not a holder of this type gets a new holder, so the
            // lookup never casts a foreign tag.
            if (tag instanceof ConsulCardRecordHolder) {
                holder = (ConsulCardRecordHolder) tag;
            } else {
                holder = new ConsulCardRecordHolder(convertView);
                convertView.setTag(holder);
            }
        }

        MedicalRecordBean bean = mData.get(position);

        String diagnosis,time;
        if (bean instanceof Xy_medical_record_Bean) {
            Xy_medical_record_Bean xBean = (Xy_medical_record_Bean) bean;
            diagnosis = String.valueOf(xBean.getWestern_medicine_diagnosis());
            time=String.valueOf(xBean.getUpload_time());
        } else {
            // Every item that is not a Xy_medical_record_Bean must be a Zy_medical_record_Bean, or
            // this cast throws ClassCastException.
            Zy_medical_record_Bean zBean = (Zy_medical_record_Bean) bean;
            diagnosis = String.valueOf(zBean.getChinese_medicine_diagnosis());
            time=String.valueOf(zBean.getUpload_time());

        }

        holder.tvTime.setText(time);
        holder.tvComplain.setText(diagnosis);
        // The label comes from getMedicalRecordtype alone, not from the class checked above: type
        // 1 shows the Chinese-medicine label and any other value the western one.
        holder.tvType.setText(bean.getMedicalRecordtype() == 1 ? "中医病历" : "西医病历");


        return convertView;
    }

    class ConsulCardRecordHolder {
        TextView tvTime,tvComplain,tvType;


        public ConsulCardRecordHolder(View view) {


            tvTime=view.findViewById(R.id.item_consul_pop_tv_time);
            tvComplain=view.findViewById(R.id.item_consul_pop_tv_complain);
            tvType=view.findViewById(R.id.item_consul_pop_tv_type);

        }
    }
}
