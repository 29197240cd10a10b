/*
 * Shows one month's consultation records for a user and group as a list, with the record count in
 * a header. The month comes first from the fragment arguments, and later from an "add_fee"
 * broadcast, an onEventMainThread bundle, or the current date each time the fragment becomes
 * visible. Each path sets date as "year-month" and may call get. get clears the list on page 1 and
 * starts a new MyTask, which posts the query off the main thread and parses the rows;
 * onPostExecute then copies them into mData, the list the adapter reads. The boo flag records
 * whether the fragment is hidden, so broadcasts and events refetch only while it is visible.
 */
package com.elrivia.ui.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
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
import com.elrivia.holder.ViewHolder;
import com.elrivia.pullrefresh.PullableListView;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.ConsultationDetail;
import com.elrivia.ui.consulting.ConsultationSheetBean;
import com.elrivia.ui.consulting.ExpertListActivity;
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
 * 技术咨询统计界面
 */

public class TechnicalConsultingStatisticsFragment extends BaseFragment{

    private TextView consulting_frequency;
    private PullableListView mListView;
    private TextView consulting_years;
    private String user_id;
    private String group_id;
    private String year;
    private String month;
    private String date;
    /**
     * True while hidden, as last reported by onHiddenChanged; it starts false, so a fragment that
     * was never hidden refetches on broadcasts and events.
     */
    private boolean boo;
    /**
     * Registered in onCreateView and unregistered in onDestroyView; null means no registration is
     * active.
     */
    private ReceiveBrocad broadcastReceiver=null;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        boo = hidden;
        // Becoming visible always resets to the current month, discarding any picked month; e.g.
        // March gives "3", padded to "03", so the label reads year年03月 and date ends in "-03".
        if(!hidden){
            Calendar cal = Calendar.getInstance();//使用日历类
            year = cal.get(Calendar.YEAR)+"";//得到年
            month = (cal.get(Calendar.MONTH)+1)+"";//得到月，因为从0开始的，所以要加1;
            if(Integer.parseInt(month)<10){
                month = "0"+month;
            }
            date = year+"-"+month;
            consulting_years.setText(year+"年"+month+"月");
            get();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_consulting_statistics, container, false);
        initView(view);
        broadcastReceiver=new ReceiveBrocad();
        IntentFilter intentFilter = new IntentFilter("add_fee");
        // Registered against the activity, so it must be unregistered in onDestroyView or it stays
        // registered after this view is gone.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        return  view;
    }

    private RefreshLayout refreshLayout;
    private CommonAdapter<ConsultationSheetBean> commonAdapter;
    private List<ConsultationSheetBean> mData;

    private void initView(View view) {
        mData = new ArrayList<>();
        // A Bundle with "year" and "month" is required; without one getArguments returns nothing
        // to read or parseInt fails.
        Bundle bundle = getArguments();
        year = bundle.getString("year");
        month = bundle.getString("month");
        Log.e("test","monthe is "+month);
        // Single-digit months get a leading zero so date reads "year-03" rather than "year-3"; a
        // non-numeric month throws NumberFormatException.
        if(Integer.parseInt(month)<10){
            month = "0"+month;
        }
        Log.e("test","new month is "+month);
        Log.e("test","int is "+Integer.parseInt(month));
        user_id = bundle.getString("user_id");
        group_id = bundle.getString("group_id");
        date = year+"-"+month;
        consulting_frequency = (TextView)view.findViewById(R.id.consulting_frequency);
        consulting_years = (TextView)view.findViewById(R.id.consulting_years);
        consulting_years.setText(year+"年"+month+"月");
        mListView = (PullableListView)view.findViewById(R.id.listView);
        commonAdapter = new CommonAdapter<ConsultationSheetBean>(getActivity(),mData,R.layout.consultation_sheet_cell) {
            @Override
            public void convert(ViewHolder holder, ConsultationSheetBean consultationSheetBean, int position) {
                Log.e("test","cell runned");
                // Rows are read from mData by position rather than from the bean argument.
                holder.setText(R.id.sheet_cell_id,mData.get(position).getId());
                holder.setText(R.id.sheet_cell_name,mData.get(position).getName());
                holder.setText(R.id.sheet_cell_sex,mData.get(position).getSex());
                holder.setText(R.id.sheet_cell_age,mData.get(position).getAge());
                holder.setText(R.id.sheet_cell_keyword,mData.get(position).getKeyword());
                ImageView imageView = (ImageView) holder.getView(R.id.sheet_cell_image);
                System.out.println("type is "+mData.get(position).getType());
                // Types "2" and "3" share one icon, and any value outside "0" to "4" gets the
                // fallback; getType must not be null, or this String switch throws.
                switch(mData.get(position).getType()){
                    case "0":
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.a));
                        break;
                    case "1":
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.b));
                        break;
                    case "2":
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.c));
                        break;
                    case "3":
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.c));
                        break;
                    case "4":
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.d));
                        break;
                    default:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.e));
                }
                // Type "0" rows open ConsultationDetail and all others ExpertListActivity, both
                // given the row id as "cid" and started for a result with request code 0.
                if(mData.get(position).getType().equals("0")){
                    holder.setOnClickListener(R.id.sheet_cell, position, new CommonListener() {
                        @Override
                        public void commonListener(View view, int position) {
                            Intent intent = new Intent(mContext, ConsultationDetail.class);
                            intent.putExtra("cid",mData.get(position).getId());
                            startActivityForResult(intent,0);
                        }
                    });
                }else{
                    holder.setOnClickListener(R.id.sheet_cell, position, new CommonListener() {
                        @Override
                        public void commonListener(View view, int position) {
                            Intent intent = new Intent(mContext, ExpertListActivity.class);
                            intent.putExtra("cid",mData.get(position).getId());
                            startActivityForResult(intent,0);
                        }
                    });
                }
            }
        };
        // The first fetch runs before refreshLayout is looked up, since get only needs mData,
        // commonAdapter and the fields read above.
        mListView.setAdapter(commonAdapter);
        get();
        refreshLayout = (RefreshLayout)view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                get();
                // finishRefresh(2000) closes the header after a fixed 2000 ms delay, whenever the
                // task itself finishes.
                refreshLayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load more only resets the page and closes the footer after 2000 ms; no further
                // page is requested here.
                mPage = 1;
                refreshLayout.finishLoadMore(2000);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset keep a second onDestroyView from unregistering the same
        // receiver twice, which would throw IllegalArgumentException.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Takes the same keys as the arguments but uses month as given, without the zero padding
     * initView adds.
     */
    public void onEventMainThread(Bundle bundle){
        user_id = bundle.getString("user_id");
        year = bundle.getString("year");
        month = bundle.getString("month");
        group_id = bundle.getString("group_id");
        consulting_years.setText(year+"年"+month+"月");
        date = year+"-"+month;
        // A hidden fragment only stores the new date, and onHiddenChanged replaces it with the
        // current month when the fragment is shown again.
        if(!boo){
            get();
        }
    }

    private DialogProgress progressDialog;
    private int mPage = 1; //查询开始页
    private int mPageSize = 10; //一页查询多少条数据
    private boolean isLoadMore;
    private boolean isRefresh;
    private static final String TAG = "ASYNC_TASK";
    private MyTask mTask;

    private void get(){
        // On page 1 the list is emptied on screen before the request, so old rows do not stay
        // visible while loading.
        if (mPage == 1){
            mData.clear();
            commonAdapter.notifyDataSetChanged();
        }
        // A new MyTask is built on every call because an AsyncTask instance can execute only once.
        mTask = new MyTask();
        StringBuilder url = new StringBuilder("https://www.api-host.example/api/Query.php?");
        // Without a network only a toast is shown and the list stays as cleared above.
        if(NetWorkReceiverUtils.getInstance().getNetwork()){
            mTask.execute(url);
        }else{
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
        }
    }

    private class MyTask extends AsyncTask<StringBuilder, Integer, List<ConsultationSheetBean>> {

        @Override
        protected void onPreExecute() {
            // One dialog is created lazily and reused by every later task of this fragment.
            if (progressDialog == null) {
                progressDialog = new DialogProgress(getActivity());
            }
            if (progressDialog != null) {
                progressDialog.show();
            }
            Log.i(TAG, "onPreExecute() called");
        }

        @Override
        protected List<ConsultationSheetBean> doInBackground(StringBuilder... params) {
            // params[0] is the base URL; the query fields go to MyHttpClient.posts separately as
            // name-value pairs.
            StringBuilder builder = params[0];
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("action", "advisory_statistical"));
            // These fields are read on the worker thread, so the request uses whatever values are
            // set when it runs.
            pairs.add(new BasicNameValuePair("user_id",user_id));
            pairs.add(new BasicNameValuePair("group_id",group_id));
            pairs.add(new BasicNameValuePair("date", date));
            Log.e("user_id","=="+user_id);
            Log.e("test",group_id+"    "+date);
            String response = new MyHttpClient().posts(pairs, builder.toString(), getContext());
            Log.e("response", "==" + response);
            try {
                // Any failure here, such as a non-JSON response or a missing status, msg or
                // dataList key, lands in the catch and yields null.
                JSONObject object = new JSONObject(response);
                String status = object.getString("status");
                String msg = object.getString("msg");
                JSONArray array = object.getJSONArray("dataList");
                Log.e("test", " runned 1");
                // The count label changes only when rows exist, and it is posted to the UI thread
                // because this runs in the background; e.g. 7 rows set it to "7".
                if(StringUtil.isJSONArrayNotEmpty(array)){
                    final String count2 = array.length()+"";
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            consulting_frequency.setText(count2);
                        }
                    });

                    Log.e("test", " runned 2");
                    List<ConsultationSheetBean> list = new ArrayList<>();
                    for(int i = 0; i < array.length(); i++){
                        JSONObject o = array.getJSONObject(i);
                        String id = o.getString("id");
                        String name = o.getString("name");
                        String sex = o.getString("sex");
                        String age = o.getString("age");
                        String state = o.getString("state");
                        String keyword = o.getString("keyword");
                        // Arguments follow the constructor order id, name, sex, age, keyword,
                        // state; each key must be present in every row or getString throws and the
                        // whole result becomes null.
                        ConsultationSheetBean bean = new ConsultationSheetBean(id,name,sex,age,keyword,state);
                        list.add(bean);
                    }
                    Log.e("test","mdata size is "+list.size());
                    return list;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return null;
            }
            // An empty dataList also returns null, which onPostExecute handles like a failure.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        protected void onCancelled(List<ConsultationSheetBean> list) {
            super.onCancelled(list);
        }

        @Override
        protected void onPostExecute(List<ConsultationSheetBean> mData) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Page 1 takes this task's rows in place of any an earlier task left. A null or empty
            // result shows "暂无数据".
            if (mPage == 1){
                TechnicalConsultingStatisticsFragment.this.mData.clear();
            }
            if (mData != null && mData.size() > 0){
                TechnicalConsultingStatisticsFragment.this.mData.addAll(mData);
                if(mPage == 1){
                    commonAdapter.notifyDataSetChanged();
                    Log.e("test","adapter changed");
                }
            }else{
                // The adapter is notified even with no rows so a list cleared above is redrawn
                // empty.
                commonAdapter.notifyDataSetChanged();
                ToastUtils.showLongToast(getActivity(),"暂无数据");
            }
            Log.i(TAG, "onPostExecute(Result result) called");
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }
    }


    /**
     * Takes only year and month from the broadcast, so user_id and group_id stay as set earlier;
     * the update is handed to handler as message 2.
     */
    class ReceiveBrocad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            year = intent.getStringExtra("year");
            month = intent.getStringExtra("month");
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * A Handler built without a looper binds to the thread that creates the fragment, normally the
     * main thread, so the label update runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 2 is handled: it applies the received month unpadded and refetches when
            // the fragment is visible.
            if(msg.what==2) {
                consulting_years.setText(year+"年"+month+"月");
                date = year+"-"+month;
                if(!boo){
                    get();
                }
            }
        }
    };
}
