/*
 * Each row is a titled group with a nested GridView of that group's doctors. Rows are recycled
 * through an mHadaer holder kept as the view tag. Every bind sets the title, gives the grid a new
 * FamousDoctorGridAdapter for the group's doctor list, and attaches a click listener that shows a
 * toast with the tapped cell's position.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elrivia.bean.FamousDoctor;
import com.elrivia.ui.R;
import com.elrivia.utils.sys.ToastUtils;

import java.util.List;

public class FamousDoctorAdapter extends BaseAdapter {

    private List<FamousDoctor> data;
    private Context context;

    public int ppnum = 0;

    public FamousDoctorAdapter(List<FamousDoctor> data, Context context){
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a position.
        return data != null? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the FamousDoctor at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mHadaer mh;
        if(convertView ==null){
            mh = new mHadaer();
            convertView = LayoutInflater.from(context).inflate(R.layout.famous_douctor_list_item,null);
            mh.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
            mh.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            mh.famous_gridview = (GridView) convertView.findViewById(R.id.famous_gridview);
            convertView.setTag(mh);
        }else{
            mh= (mHadaer) convertView.getTag();
        }
        mh.tv_name.setText(data.get(position).getTitle());
        // A new adapter on every bind means a recycled row never shows the previous group's
        // doctors.
        mh.famous_gridview.setAdapter(new FamousDoctorGridAdapter(data.get(position).getFamous_doctor_list(),context));
        mh.famous_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the inner parameter, the cell index in the nested grid, not the
                // row position of the enclosing getView.
                ToastUtils.showLongToast(context,"Grdiview"+position);
            }
        });
        return convertView;
    }

    class mHadaer{
        TextView tv_name,tv_more;
        GridView famous_gridview;
    }
}
