/*
 * Shows a grid of department entries from the "list_mingke" value in App's shared data list and
 * rebuilds it on each "com.shuaxin" broadcast. onCreateView registers the receiver, inflates the
 * layout and calls initiaView. initiaView fills mdata, binds it through a CommonAdapter and routes
 * taps to ProductdetailActivity. onDestroyView unregisters the receiver, pairing with the
 * registration made when the view was created.
 */
package com.elrivia.ui.famousdoctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.FamousDoctorBean;
import com.elrivia.bean.MingyimymkmyBean;
import com.elrivia.comm.App;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 知名名科
 */

public class WellGoFragment extends BaseFragment {

    private GridView mGridView;
    private CommonAdapter<FamousDoctorBean> commonAdapter;
    /**
     * Replaced on each initiaView call; convert and the click listener both read it by position.
     */
    private List<FamousDoctorBean> mdata;
    /**
     * Kept so the receiver can rebuild the grid on the same inflated layout.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on each onCreateView; onDestroyView removes it, so a recreated view registers
        // anew.
        broadcastReceiver = new ReceiveBrocad();
        IntentFilter intentFilter = new IntentFilter("com.shuaxin");//创建IntentFilter
        getActivity().registerReceiver(broadcastReceiver, intentFilter);//注册BroadcastReceiver
        view = inflater.inflate(R.layout.act_famous_doctor, container, false);
        initiaView(view);

        return view;

    }

    @Override
    public void onDestroyView() {
        // Resetting to null makes a repeated call skip unregisterReceiver, which throws
        // IllegalArgumentException for a receiver that is not registered.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void initiaView(View view) {

        // 从布局文件中拿到GridView
        mGridView = (GridView) view.findViewById(R.id.famous_gridview_s);
        // A new list each call, so a refresh does not add duplicate entries.
        mdata = new ArrayList<>();


        List<Map<String, Object>> dataList = App.getInstance().getDataList();
                List<MingyimymkmyBean.DataListBean.MingkeBean> list_thirddoctor =
                        null;
                // Every pass reads index 0, so the result is the first map's "list_mingke" value
                // whenever dataList has at least one map. When dataList is empty the loop never
                // runs and the list stays null.
                for (int i = 0; i < dataList.size(); i++) {
                    // Unchecked cast; a wrongly typed value surfaces as ClassCastException only
                    // when elements are accessed.
                    list_thirddoctor = (List<MingyimymkmyBean.DataListBean.MingkeBean>) dataList.get(0).get("list_mingke");
                }
                if (list_thirddoctor != null) {
                    for (int i = 0; i < list_thirddoctor.size(); i++) {
                        String pic = list_thirddoctor.get(i).getPic();
                        String fid = list_thirddoctor.get(i).getId();
                        String name = list_thirddoctor.get(i).getTitle();

                        FamousDoctorBean doctorFirstBean = new FamousDoctorBean(fid, pic, name);
                        mdata.add(doctorFirstBean);
                    }
                }



        // 创建一个adapter
        commonAdapter = new CommonAdapter<FamousDoctorBean>(getActivity(), mdata, R.layout.act_famous_doctor_item) {
            @Override
            public void convert(ViewHolder holder, FamousDoctorBean item, final int position) {

                // Full image URL = fixed host prefix + the entry's relative image path.
                holder.setImageByUrl(R.id.famous_gridview_img, "http://www.medsite.example/" + mdata.get(position).getImg(),mContext);

                holder.setText(R.id.famous_gridview_name, mdata.get(position).getName());

            }


        };
        // 将adapter与GridView关联
        mGridView.setAdapter(commonAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped entry's id and the fixed type "1" to the detail screen.
                Intent intent = new Intent(getActivity(), ProductdetailActivity.class);
                intent.putExtra("id", mdata.get(position).getId());
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

    }

    ReceiveBrocad broadcastReceiver = null;

    /**
     * Ignores the intent's contents; any matching broadcast rereads App's data and installs a
     * fresh adapter on the existing grid.
     */
    class ReceiveBrocad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            initiaView(view);
        }

    }


}
