/*
 * Supplies the cells of one group's nested doctor grid, with each cell showing a doctor's name
 * from the list FamousDoctorAdapter passes in. Cells are recycled with an mHadaer holder kept as
 * the view tag, so each inflated view looks up its child views only once.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.bean.FamousDoctor;
import com.elrivia.ui.R;

import java.util.List;

public class FamousDoctorGridAdapter extends BaseAdapter {

    private List<FamousDoctor.FamousDoctorListBean> data;
    private Context context;

    public FamousDoctorGridAdapter(List<FamousDoctor.FamousDoctorListBean> data, Context context){
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so getView never reads the list.
        return data != null? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the doctor bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mHadaer mh;
        if(convertView ==null){
            mh = new mHadaer();
            convertView = LayoutInflater.from(context).inflate(R.layout.famous_douctor_grid_item,null);
            mh.img_famous = (ImageView) convertView.findViewById(R.id.img_famous);
            mh.tv_famous_name = (TextView) convertView.findViewById(R.id.tv_famous_name);
            convertView.setTag(mh);
        }else{
            mh= (mHadaer) convertView.getTag();
        }
        // The name is set on every bind, so a recycled cell never keeps another doctor's name.
        mh.tv_famous_name.setText(data.get(position).getName());
        return convertView;
    }

    class mHadaer{
        ImageView img_famous;
        TextView tv_famous_name;
    }
}
