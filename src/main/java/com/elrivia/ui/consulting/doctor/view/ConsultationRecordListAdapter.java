/*
 * Fills a list of saved SickenInfoEntity records, showing address, name, sex and age per row, plus
 * a view-action label that is always visible. Rows reuse a holder kept in the view's tag and
 * create one when a recycled view's tag is of another type.
 */
package com.elrivia.ui.consulting.doctor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrivia.ui.R;
import com.elrivia.ui.consulting.doctor.model.SickenInfoEntity;
import com.elrivia.utils.callback.SimpleOnclickLister;

import java.util.List;

public class ConsultationRecordListAdapter extends BaseAdapter {
    private List<SickenInfoEntity> mData;
    private Context mContext;
    private SimpleOnclickLister mSimpleListener;

    public ConsultationRecordListAdapter(List<SickenInfoEntity> data, Context mContext) {
        this.mData = data;
        this.mContext = mContext;
    }

    public void setOnSimpleOnclickListener(SimpleOnclickLister l) {
        mSimpleListener = l;
    }

    @Override
    public int getCount() {
        // A null list yields no rows; getItem and getView are only called for positions below this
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_consul_record_layout, viewGroup, false);
            holder = new ConsulCardRecordHolder(convertView);
            convertView.setTag(holder);
        } else {
            Object tag = convertView.getTag();
            // Reusing the holder avoids repeating findViewById on every bind; a view tagged with
            // something else gets a fresh holder.
            if (tag instanceof ConsulCardRecordHolder) {
                holder = (ConsulCardRecordHolder) tag;
            } else {
                holder = new ConsulCardRecordHolder(convertView);
                convertView.setTag(holder);
            }
        }

        SickenInfoEntity entity = mData.get(position);
        holder.tvAdd.setText(entity.getUserAdd());
        holder.tvName.setText(entity.getUserName());
        holder.tvSex.setText(entity.getSex());
        // The age goes through String.valueOf so it is set as text; if it were a bare int,
        // TextView.setText would look it up as a string resource.
        holder.tvAge.setText(String.valueOf(entity.getUserOld()));
        // Visibility and label are set on every bind, so a recycled row always shows the
        // view-action label.
        holder.tvImport.setVisibility(View.VISIBLE);
        holder.tvImport.setText("查看");
        return convertView;
    }

    class ConsulCardRecordHolder {
        TextView tvImport, tvName, tvSex, tvAge, tvAdd, tvSearch;

        public ConsulCardRecordHolder(View view) {

            tvImport = (TextView) view.findViewById(R.id.item_consul_record_tv_import);
            tvName = (TextView) view.findViewById(R.id.item_consul_record_tv_name);
            tvSex = (TextView) view.findViewById(R.id.item_consul_record_tv_sex);
            tvAge = (TextView) view.findViewById(R.id.item_consul_record_tv_old);
            tvAdd = (TextView) view.findViewById(R.id.item_consul_record_tv_addr);
        }
    }
}
