/*
 * Lists disease records, showing time and complaint on each row, straight from the list passed in,
 * which is changed in place. clear and addBean do not refresh the view, so callers must call
 * notifyDataSetChanged after a batch of changes; removeBean refreshes by itself. Rows are recycled
 * with a holder kept as the default tag, and each row also carries its bean under bean_tag.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrivia.bean.DiseaseRecordBean;
import com.elrivia.ui.R;

import java.util.List;

public class DiseaseRecordAdapter extends BaseAdapter {
    private Context context;
    private List<DiseaseRecordBean> beanList;

    public DiseaseRecordAdapter(Context context, List<DiseaseRecordBean> beanList) {
        this.context = context;
        this.beanList = beanList;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public DiseaseRecordBean getItem(int i) {
        return beanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void clear(){
        beanList.clear();
    }

    public boolean addBean(DiseaseRecordBean bean){
        return beanList.add(bean);
    }

    public void removeBean(int position){
        // An out-of-range position makes List.remove throw IndexOutOfBoundsException before any
        // refresh happens.
        beanList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.disease_record_list_item,null);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.disease_record_list_item_tv_time);
            viewHolder.tvComplain = (TextView) convertView.findViewById(R.id.disease_record_list_item_tv_complain);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DiseaseRecordBean bean = getItem(position);
        // Null fields are shown as empty text, so a recycled row never keeps the text of the
        // record it showed before.
        viewHolder.tvTime.setText(bean.getTime() == null ? "" : bean.getTime());
        viewHolder.tvComplain.setText(bean.getComplain() != null ? bean.getComplain() : "");
        // Uses a keyed tag because the default tag holds the holder; it is set on every bind, so
        // the bean always matches the row's current position.
        convertView.setTag(R.id.bean_tag, bean);
        return convertView;
    }

    private class ViewHolder{
        TextView tvTime;
        TextView tvComplain;
    }
}
