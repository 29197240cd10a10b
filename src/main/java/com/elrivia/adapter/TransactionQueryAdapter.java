/*
 * Lists transaction records, showing each one's name, time and amount with a fixed label after the
 * value, and tags each row with its record.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrivia.bean.TransactionBeam;
import com.elrivia.ui.R;

import java.util.List;

public class TransactionQueryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Keeps the caller's list reference, so the caller and the adapter share one list.
     */
    private List<TransactionBeam> beanList;

    public TransactionQueryAdapter(Context context, List<TransactionBeam> beanList) {
        super();
        this.context = context;
        this.beanList = beanList;
    }

    public int getCount() {
        return this.beanList.size();
    }

    public TransactionBeam getItem(int index) {
        return this.beanList.get(index);
    }

    public long getItemId(int index) {
        return index;
    }

    public void clear() {
        // Neither clear nor addBean notifies the view, so callers must call notifyDataSetChanged
        // afterwards; removeBean does notify.
        this.beanList.clear();
    }

    private class ViewHolder {

        TextView shop_name;
        TextView consumption_time;
        TextView real_pay;

    }

    public void removeBean(int index) {
        // An index outside the list throws IndexOutOfBoundsException from List.remove.
        this.beanList.remove(index);
        this.notifyDataSetChanged();
    }

    public boolean addBean(TransactionBeam bean) {
        return this.beanList.add(bean);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout_* attributes on the item's root are not
            // applied.
            convertView = View.inflate(context, R.layout.act_transac_query_item, null);
            holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            holder.consumption_time = (TextView) convertView.findViewById(R.id.consumption_time);
            holder.real_pay = (TextView) convertView.findViewById(R.id.real_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TransactionBeam bean = getItem(position);
        holder.shop_name.setText(bean.getName() + "消费类型");
        holder.consumption_time.setText(bean.getTime() + "消费时间");
        holder.real_pay.setText(bean.getMoneys() + "消费金额");
        // Stores the record under R.id.bean_tag, apart from the holder kept in the untagged slot,
        // so click handlers can read the row's record.
        convertView.setTag(R.id.bean_tag, bean);
        return convertView;
    }
}
