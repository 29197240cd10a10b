/*
 * Shows the doctor entries stored under "list_mingyi" as a grid, taking them from the first map in
 * App's shared data list, which FamousDoctorFrag fills. onCreateView registers a receiver for the
 * refresh broadcast, and each broadcast re-runs initiaView on the saved root view to rebuild the
 * list and its adapter; onDestroyView unregisters it. Tapping a cell opens ProductdetailActivity
 * with that entry's id, type "1" and its Hx_account. initHttp is a separate paged loader that
 * appends listFamous results to mdata, so it depends on initiaView having set mdata, user_id and
 * commonAdapter first.
 */
package com.elrivia.ui.famousdoctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.FamousDoctorBean;
import com.elrivia.bean.MingyimymkmyBean;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.App;
import com.elrivia.database.DbOperator;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.pickerviewdemo.JsonBean;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamousDoctorFragment extends BaseFragment {

    private GridView mGridView;
    private List<FamousDoctorBean> mdata;
    private CommonAdapter<FamousDoctorBean> commonAdapter;
    private UserBean userBean;
    private String user_id;
    /**
     * Non-null only between onCreateView and onDestroyView; the null check there stops a second
     * unregister.
     */
    ReceiveBrocad broadcastReceiver = null;

    //用于刷新界面的广播接收器
    class ReceiveBrocad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the saved root view field rather than a parameter, and rebuilds the grid from
            // whatever the shared list holds now.
            initiaView(view);
        }
    }

    private View view;



    /**
     * Paging state used only by initHttp. totalPages holds the server's total page count and is 0
     * until a response supplies it.
     */
    private int mPage = 1;
    private int totalPages;
    /**
     * Rows requested per page; sent as "size" together with mPage.
     */
    private int mPageSize = 15;
    /**
     * Disease filter sent as "jb"; it is "0" unless something else changes it.
     */
    private String jbId = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Receivers registered this way run on the main thread, so a broadcast cannot be handled
        // before view is assigned later in this same call.
        broadcastReceiver = new ReceiveBrocad();
        IntentFilter filter = new IntentFilter("com.shuaxin");
        getActivity().registerReceiver(broadcastReceiver, filter);
        view = inflater.inflate(R.layout.act_famous_doctor, container, false);
        initiaView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (broadcastReceiver != null) {
            // Unregisters through the same activity the receiver was registered on; the two calls
            // must stay paired.
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void initiaView(View view) {
        // Needs a stored user: calling getId on a null result would throw before the grid is
        // built.
        userBean = DbOperator.getInstance().selectUserInfo();
        user_id = userBean.getId() + "";
        mGridView = (GridView) view.findViewById(R.id.famous_gridview_s);
        // A fresh list on every rebuild; the adapter created below is bound to this new instance.
        mdata = new ArrayList<>();
        List<Map<String, Object>> datalist = App.getInstance().getDataList();
        List<MingyimymkmyBean.DataListBean.MingyiBean> list_mingyi = null;
        // Every pass reads entry 0, so the net result is the first map's "list_mingyi" when the
        // shared list has any entries, and null when it is empty.
        for (int i = 0; i < datalist.size(); i++) {
            list_mingyi = (List<MingyimymkmyBean.DataListBean.MingyiBean>) datalist.get(0).get("list_mingyi");
        }
        // A null or absent list leaves mdata empty, so the grid shows no cells.
        if (list_mingyi != null) {
            for (int jj = 0; jj < list_mingyi.size(); jj++) {
                String img = list_mingyi.get(jj).getPic();
                String id = list_mingyi.get(jj).getId();
                String name = list_mingyi.get(jj).getTitle();
                String hx_zhanghao = list_mingyi.get(jj).getHx_account();
                // The constructor takes id, image path, name and account in that order; initHttp
                // builds its beans the same way.
                FamousDoctorBean famousDoctorBean = new FamousDoctorBean(id, img, name,hx_zhanghao);
                mdata.add(famousDoctorBean);
            }
        }
        commonAdapter = new CommonAdapter<FamousDoctorBean>(getActivity(), mdata, R.layout.act_famous_doctor_item) {
            @Override
            public void convert(ViewHolder holder, FamousDoctorBean item, int position) {
                // The image URL is the entry's relative pic path appended to a fixed site root.
                holder.setImageByUrl(R.id.famous_gridview_img, "http://www.doctor-app.example/" + mdata.get(position).getImg(), mContext);
                holder.setText(R.id.famous_gridview_name, mdata.get(position).getName());
            }
        };
        mGridView.setAdapter(commonAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the clicked entry's id and account; "type" is always "1" from this grid.
                Intent intent = new Intent(getActivity(), ProductdetailActivity.class);
                intent.putExtra("id", mdata.get(position).getId());
                intent.putExtra("type", "1");
                intent.putExtra("Hx_account", mdata.get(position).getHx_account());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取网络数据
     */
    public void initHttp() {

        // On page 1 the old rows are cleared so the results replace them; on later pages the
        // results are appended.
        final DialogProgress dialog = new DialogProgress(getActivity());
        dialog.show();
        if (mPage == 1) {
            mdata.clear();
        }
        String url = "";
        // When offline, no request is made and mdata keeps what it had, except that page 1 has
        // already been cleared above.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            dialog.dismiss();
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("action", "listFamous"));
                    params.add(new BasicNameValuePair("user_id", "" + user_id));
                    params.add(new BasicNameValuePair("type", "47"));
                    params.add(new BasicNameValuePair("jb", jbId));
                    params.add(new BasicNameValuePair("page", "" + mPage));
                    params.add(new BasicNameValuePair("size", "" + mPageSize));
                    Log.e("userid", "==" + user_id);
                    String response = new MyHttpClient().posts(params, url.toString());
                    LogUtils.e("response===" + response);
                    dialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");

                        // An empty total becomes 0. For example, with total_page "" and mPage 1, 1
                        // > 0, so the no-more toast shows and the adapter is not notified.
                        String total_page = jsonObject.getString("total_page");
                        if (StringUtil.isEmpty(total_page)) {
                            totalPages = 0;
                        } else {
                            totalPages = Integer.parseInt(total_page);
                        }
                        // 获取data数组里面的内容
                        final List<FamousDoctorBean> newData = new ArrayList<>();
                        // getJSONArray throws JSONException if "data" is missing or is not an
                        // array, which sends control to the catch below.
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (StringUtil.isJSONArrayNotEmpty(data)) {
                            for (int i = 0; i < data.length(); i++) {
                                // 获取data里面对象的内容
                                JSONObject jsonObject2 = data.getJSONObject(i);
                                String id = jsonObject2.getString("id");
                                String img = jsonObject2.getString("pic");
                                String name = jsonObject2.getString("title");
                                String Hx_account = jsonObject2.getString("hx_account");
                                FamousDoctorBean famousDoctorBean = new FamousDoctorBean(id, img,name,Hx_account);
                                newData.add(famousDoctorBean);
                            }
                        }
                        JSONArray area = jsonObject.getJSONArray("area");
                        if (StringUtil.isJSONArrayNotEmpty(area)) {
                            for (int j = 0; j < area.length(); j++) {
                                String areaName = area.get(j).toString();
                                JsonBean areaBean = new JsonBean();
                                areaBean.setName(areaName);
                            }
                        }

                        // Returns without touching the UI if the fragment was detached during the
                        // request.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The rows are appended on the UI thread before the page check, so
                                // they are in mdata even when the toast branch runs.
                                mdata.addAll(newData);
                                // A requested page beyond the total means nothing new arrived. For
                                // example, with totalPages 3 and mPage 4, the toast is shown and no
                                // refresh happens.
                                if (mPage > totalPages) {
                                    ToastUtils.showLongToast(getActivity(), "没有更多数据");
                                } else {
                                    // The adapter is only notified when rows exist; mdata is never
                                    // null at this point because initiaView has assigned it.
                                    if (mdata != null && mdata.size() > 0) {
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                        LogUtils.e("code===" + code + ",message===" + msg);

                    } catch (JSONException e) {
                        // On a parse error the toast depends on the previous totalPages. For
                        // example, a first failure leaves it at 0, so with mPage 1 the toast
                        // shows; mdata and the adapter are left alone.
                        Log.e("aaaaaaaaaaaaaaa===", e.toString());
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mPage > totalPages) {
                                    ToastUtils.showLongToast(getActivity(), "没有更多数据");
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }


}
