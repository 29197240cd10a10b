/*
 * Shows one month of technical-guidance case statistics for a user in a group: a case count, a
 * satisfaction rate and a list of cases. The year-month comes from the fragment arguments at
 * creation, from the current calendar each time the fragment is shown again, or from an "add_fee"
 * broadcast that the handler turns into message 2. Each path rebuilds date and calls get(), which
 * clears the list and starts a fresh MyTask. That task posts user_id, group_id and date, sets the
 * count and rate on the UI thread, and hands the parsed rows to onPostExecute. The boo flag holds
 * the last hidden state so that a broadcast does not refresh a hidden fragment.
 */
package com.elrivia.ui.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.ListOfExpertOrderBean;
import com.elrivia.holder.ViewHolder;
import com.elrivia.pullrefresh.PullableListView;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.ConsultationExpertDetail;
import com.elrivia.utils.CommonListener;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 技术指导病例统计/评定
 */
public class TechnicalGuidanceStatisticsFragment extends BaseFragment{
    private static final String TAG = "ASYNC_TASK";

    private PullableListView mListView;
    private List<ListOfExpertOrderBean> mData;
    private CommonAdapter<ListOfExpertOrderBean> commonAdapter;
    private MyTask mTask;
    /**
     * Page number; the shown code only ever sets it to 1, so every request replaces the list.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    private DialogProgress progressDialog;
    private boolean isRefresh;
    private boolean isLoadMore;
    private ReceiveBrocad broadcastReceiver = null;
    private String year;
    private String month;
    private String user_id;
    private String date;
    private String group_id;
    private TextView guidance_frequency;
    private TextView guidance_years;
    private TextView guidance_favorable_rate;
    /**
     * Last value passed to onHiddenChanged; true while the fragment is hidden.
     */
    private boolean boo;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        boo = hidden;
        // Each time the fragment becomes visible it switches to the current month and reloads.
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3, which is padded to "03", making
        // date year + "-03".
        if (!hidden){
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR) + "";
            month = (c.get(Calendar.MONTH) + 1) + "";
            if (Integer.parseInt(month) < 10){
                month = "0" + month;
            }
            date = year+"-"+month;

            guidance_years.setText(year+"年"+month+"月");
            get();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.act_guidance_statistics, container, false);
        initView(v);


        broadcastReceiver = new ReceiveBrocad();
        IntentFilter myFilter = new IntentFilter("add_fee");
        // From Android 13, a receiver registered at runtime must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broadcastReceiver, myFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broadcastReceiver,myFilter);
        }
        return v;
    }

    private void initView(View view) {
        mData = new ArrayList<>();

        Bundle arguments = getArguments();
        // Precondition: arguments must be set and "month" must parse as an integer, otherwise
        // getArguments() or parseInt throws here. "7" becomes "07" and "11" stays as it is.
        year = arguments.getString("year");
        month = arguments.getString("month");
        if (Integer.parseInt(month) < 10){
            month = "0" + month;
        }
        user_id = arguments.getString("user_id");
        group_id = arguments.getString("group_id");

        date = year+"-"+month;


        //本月分诊数量
        guidance_frequency = (TextView) view.findViewById(R.id.guidance_frequency);
        //当前日期
        guidance_years = (TextView) view.findViewById(R.id.guidance_years);
        guidance_years.setText(year+"年"+month+"月");
        //满意率
        guidance_favorable_rate = (TextView) view.findViewById(R.id.guidance_favorable_rate);
        //分诊列表
        mListView = (PullableListView) view.findViewById(R.id.pull_list);
        commonAdapter = new CommonAdapter<ListOfExpertOrderBean>(getActivity(),mData,R.layout.evaluation_sheet_cell){

            @Override
            public void convert(final ViewHolder holder, ListOfExpertOrderBean item, final int position) {
                // Rows are read from mData by position rather than from item; both refer to the
                // same list the adapter was given.
                holder.setText(R.id.sheet_cell_id, mData.get(position).getId());//id
                holder.setText(R.id.sheet_cell_name, mData.get(position).getName());//名字
                holder.setText(R.id.sheet_cell_sex, mData.get(position).getSex());//性别
                holder.setText(R.id.sheet_cell_age, mData.get(position).getAge());//年龄
                holder.setText(R.id.sheet_cell_keyword, mData.get(position).getKeyword());//关键词

                // The evaluation code "10" is shown as satisfied and "5" as average. Any other
                // value, including an empty one, is shown as unsatisfied.
                if (mData.get(position).getEvaluate().equals("10")){
                    holder.setText(R.id.sheet_cell_evaluation,"满意");//评价
                }else if(mData.get(position).getEvaluate().equals("5")){
                    holder.setText(R.id.sheet_cell_evaluation,"一般");//评价
                }else {
                    holder.setText(R.id.sheet_cell_evaluation,"不满意");//评价
                }

                ImageView sheet_cell_image = (ImageView) holder.getView(R.id.sheet_cell_image);
                // Every row gets the same drawable.
                sheet_cell_image.setImageDrawable(getResources().getDrawable(R.drawable.d));

                holder.setOnClickListener(R.id.sheet_cell, position, new CommonListener() {
                    @Override
                    public void commonListener(View v, int position) {
                        // Opens the case detail using the id and rid of the tapped row, with
                        // request code 1.
                        Intent intent = new Intent(mContext, ConsultationExpertDetail.class);
                        intent.putExtra("cid", mData.get(position).getId());
                        intent.putExtra("rid", mData.get(position).getRid());
                        startActivityForResult(intent, 1);
                    }
                });
            }
        };
        mListView.setAdapter(commonAdapter);

        get();



        RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        //刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                get();
                // The indicator closes after 2000 ms whether or not the request has finished.
                refreshLayout.finishRefresh(2000);
            }
        });
        //加载事件
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Only closes the load-more indicator; no further page is requested.
                refreshLayout.finishLoadMore(2000);
            }
        });
    }




    /**
     * Clears the visible rows right away so stale data is not shown while loading. A new MyTask is
     * built on each call because an AsyncTask instance can be executed only once. When there is no
     * network, it shows a toast and returns, and the list stays empty.
     */
    private void get() {

        if (mPage == 1) {
            mData.clear();
            commonAdapter.notifyDataSetChanged();
        }

        mTask = new MyTask();
        //网络请求路径封装
        StringBuilder builder = new StringBuilder("https://www.api-server.example/api/Query.php?");

//判断是否联网
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        // The builder becomes params[0] in doInBackground.
        mTask.execute(builder);//执行异步加载
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView. The field is set to null so that a second
        // pass does not unregister the same receiver twice.
        if (broadcastReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    public void onEventMainThread(Bundle event){

    }

    /**
     * Takes new query values from the broadcast extras. Unlike the other two paths, month is used
     * exactly as received, with no zero padding.
     */
    class ReceiveBrocad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            year = intent.getStringExtra("year");
            month = intent.getStringExtra("month");
            user_id = intent.getStringExtra("user_id");
            group_id = intent.getStringExtra("group_id");

            // The reload is deferred through the handler instead of running inside onReceive.
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * This no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Message 2 refreshes the title and date, then reloads only if the fragment is not hidden.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2){


                //当前日期
                guidance_years.setText(year+"年"+month+"月");

                date = year+"-"+month;

                if (!boo){
                    get();
                }

            }
        }
    };




    private class MyTask extends AsyncTask<StringBuilder, Integer, List<ListOfExpertOrderBean>> {

        @Override
        protected void onPreExecute() {
            // A new dialog is made for each run and kept in the shared field, so onPostExecute
            // dismisses the dialog from the latest run.
            progressDialog = new DialogProgress(getActivity());
            progressDialog.show();
            Log.i(TAG, "onPreExecute() called");
        }

        @Override
        protected List<ListOfExpertOrderBean> doInBackground(StringBuilder... params) {

            StringBuilder builder = params[0];
            //请求参数
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("action", "guide_statistical"));//指导技术统计列表
            data.add(new BasicNameValuePair("user_id", user_id));//用户id
            data.add(new BasicNameValuePair("group_id", group_id));//小组id
            // These fields are read on the background thread while the UI thread may still change
            // them through the broadcast or onHiddenChanged.
            data.add(new BasicNameValuePair("date", date));

            Log.e("test","=="+user_id+"    "+date+"    "+group_id);

            MyHttpClient client = new MyHttpClient();
            String response = client.posts(data, builder.toString(),getContext());

            Log.e("response","=="+response);

            try {
                // A response that is not valid JSON, or that lacks any of the keys read below,
                // throws. The catch block logs the error and the method returns null.
                JSONObject root = new JSONObject(response);
                String status = root.getString("status");
                String msg = root.getString("msg");
                JSONObject dataList = root.getJSONObject("dataList");
                final String rate = dataList.getString("rate");//满意率
                final String count = dataList.getString("count");//分诊数目
                JSONArray array = dataList.getJSONArray("list");//分诊列表

                // Views may only be touched on the UI thread. Count and rate are set before the
                // list is parsed, so they update even when the list is empty. A rate of "85" is
                // shown as "85%".
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //本月分诊数量
                        guidance_frequency.setText(count);
                        //满意率
                        guidance_favorable_rate.setText(rate + "%");

                    }
                });

                // An empty or missing array falls through and the method returns null, the same
                // result as an error.
                if (StringUtil.isJSONArrayNotEmpty(array)){
                    List<ListOfExpertOrderBean> rows = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.getString("id");//订单id
                        String name = object.getString("name");//名字
                        String sex = object.getString("sex");//性别
                        String age = object.getString("age");//年龄
                        String satisfied = object.getString("satisfied");//是否满意
                        String rid = object.getString("rid");//个人信息id
                        String keyword = object.getString("keyword");//关键词

                        // The "satisfied" value is passed as the fifth constructor argument.
                        ListOfExpertOrderBean bean = new ListOfExpertOrderBean(id,name,sex,age,satisfied,rid,keyword);

                        rows.add(bean);
                    }
                    return rows;
                }



            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        protected void onCancelled(List<ListOfExpertOrderBean> ListOfExpertOrderBeen) {
            super.onCancelled(ListOfExpertOrderBeen);
        }

        @Override
        protected void onPostExecute(List<ListOfExpertOrderBean> result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Clears the list again so the result replaces the current rows instead of being added
            // to them. Rows are added only for page 1.
            if (mPage == 1) {
                mData.clear();
            }
            if (result != null && result.size() > 0) {
                if (mPage == 1) {
                    mData.addAll(result);
                    commonAdapter.notifyDataSetChanged();
                }
            } else {
                // Redraws the list as empty before showing the "no data" toast.
                commonAdapter.notifyDataSetChanged();
                ToastUtils.showLongToast(getActivity(), "暂无数据");
            }
            Log.i(TAG, "onPostExecute(Result result) called");
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }
    }
}
