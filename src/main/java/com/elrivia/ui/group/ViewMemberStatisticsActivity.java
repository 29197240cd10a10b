/*
 * Lists the members of one group with their avatar, profile details and level, and can filter them
 * by a search keyword. onCreate reads group_id from the intent, and initView builds the adapter
 * and makes the first get() call. The search button and pull-to-refresh reset mPage and call get()
 * again. get() clears the list and starts MyTask, which posts group_id and keywords, turns the
 * group_user array into beans, and adds them to mData in onPostExecute. Tapping "see" on a row
 * opens StatisticsEvaluateActivity for that member.
 */
package com.elrivia.ui.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.GroupDetailsDoctorBean;
import com.elrivia.holder.ViewHolder;
import com.elrivia.pullrefresh.PullableListView;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.CommonListener;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看会员统计
 */
public class ViewMemberStatisticsActivity extends BaseActivity{

    private static final String TAG = "ASYNC_TASK";

    private PullableListView mListView;
    private List<GroupDetailsDoctorBean> mData;
    private CommonAdapter<GroupDetailsDoctorBean> commonAdapter;
    private MyTask mTask;
    /**
     * Page number; the shown code only ever sets it to 1.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    private DialogProgress progressDialog;
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * Search text sent with every request; it is read on the background thread.
     */
    private String keywords;
    private EditText group_search_context;
    private String group_id;
    private TextView act_view_member_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_view_member_statistics);
        setTitle();
        mTvForTitle.setText("查看会员统计/评定");

        Intent intent = getIntent();
        group_id = intent.getStringExtra("group_id");

        initView();
    }

    private void initView() {
        // Starts empty, so the first request sends an empty keyword.
        keywords = "";
        mData = new ArrayList<>();
        Click click = new Click();
        mImgvForLeft.setOnClickListener(click);

        //搜索
        act_view_member_search = (TextView) findViewById(R.id.act_view_member_search);
        group_search_context = (EditText) findViewById(R.id.group_search_context);
        act_view_member_search.setOnClickListener(click);
        //列表
        mListView = (PullableListView) findViewById(R.id.pull_list);
        commonAdapter = new CommonAdapter<GroupDetailsDoctorBean>(this,mData,R.layout.act_view_member_statistics_item){

            @Override
            public void convert(final ViewHolder holder, final GroupDetailsDoctorBean item, final int position) {
                //图片
                holder.setImageByUrl(R.id.view_member_statistics_item_photo,"http://www.api-server.example/"+item.getHead(),ViewMemberStatisticsActivity.this);

                holder.setText(R.id.view_member_statistics_item_name, item.getName());
                holder.setText(R.id.view_member_statistics_item_physician, item.getPhysician());
                holder.setText(R.id.view_member_statistics_item_hospital, item.getHospital());
                holder.setText(R.id.view_member_statistics_item_department, item.getDepartment());
                holder.setText(R.id.group_details_item_sex, item.getSex());
                holder.setText(R.id.group_details_item_age, item.getAge());
                holder.setText(R.id.group_details_item_bgood, "擅长："+item.getBgood());
                TextView level = (TextView) holder.getView(R.id.view_member_statistics_item_level);
                // Level codes map to labels: "1" county, "2" city, "3" provincial, "4" national.
                // For example, "3" shows the provincial label. "0" hides the badge, and an unknown
                // code sets a label but also hides the badge, so nothing is shown.
                switch (mData.get(position).getLevel()){
                    case "0":
                        level.setText("");
                        level.setVisibility(View.GONE);
                        break;
                    case "1":
                        level.setText("县级");
                        level.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        level.setText("市级");
                        level.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        level.setText("省级");
                        level.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        level.setText("国家级");
                        level.setVisibility(View.VISIBLE);
                        break;
                    default:
                        level.setText("县级");
                        level.setVisibility(View.GONE);
                        break;
                }

                holder.setOnClickListener(R.id.view_member_statistics_item_see, position, new CommonListener() {
                    @Override
                    public void commonListener(View v, int position) {
                        // Passes the member's id as user_id together with this screen's group_id.
                        Intent intent = new Intent(ViewMemberStatisticsActivity.this,StatisticsEvaluateActivity.class);
                        intent.putExtra("user_id",item.getId());
                        intent.putExtra("group_id",group_id);
                        startActivity(intent);
                    }
                });
            }
        };
        mListView.setAdapter(commonAdapter);

        get();

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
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
     * Clears the rows first, then starts a new MyTask, because an AsyncTask instance runs only
     * once. When there is no network, it shows a toast and returns, leaving the list empty.
     */
    private void get() {

        if (mPage == 1) {
            mData.clear();
            commonAdapter.notifyDataSetChanged();
        }

        mTask = new MyTask();
        //网络请求路径封装
        StringBuilder builder = new StringBuilder("http://www.api-server.example/api/Query.php?");

//判断是否联网
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        mTask.execute(builder);//执行异步加载
    }

    //返回与搜索
    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The clicked view is matched by reference against the two views this listener was
            // attached to.
            if (v == mImgvForLeft) {
                finish();
            }else if (v == act_view_member_search){
                // Trims the search text before storing it. Setting mPage to 1 makes get() clear
                // the current rows before the filtered request runs.
                keywords = group_search_context.getText().toString().trim();
                mPage = 1;
                get();
            }

        }

    }

    private class MyTask extends AsyncTask<StringBuilder, Integer, List<GroupDetailsDoctorBean>> {

        @Override
        protected void onPreExecute() {
            // A new dialog is made for each run; the field always holds the dialog from the latest
            // run.
            progressDialog = new DialogProgress(ViewMemberStatisticsActivity.this);
            progressDialog.show();
            Log.i(TAG, "onPreExecute() called");
        }

        @Override
        protected List<GroupDetailsDoctorBean> doInBackground(StringBuilder... params) {

            StringBuilder builder = params[0];
            //请求参数
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("action", "group_detail"));//获取小组详情
            data.add(new BasicNameValuePair("group_id", group_id));//小组id
            data.add(new BasicNameValuePair("keywords", keywords));//搜索关键字
            MyHttpClient client = new MyHttpClient();
            String response = client.posts(data, builder.toString(), ViewMemberStatisticsActivity.this);

            Log.e("response","=="+response);

            try {
                JSONObject root = new JSONObject(response);
                // dataList is read as a string and then parsed again. This works whether the
                // server sends it as a nested object or as a JSON-encoded string, because
                // getString turns an object into its JSON text.
                String dataList = root.getString("dataList");
                JSONObject datalists = new JSONObject(dataList);
                JSONArray group_user = datalists.getJSONArray("group_user");//小组成员

                if (StringUtil.isJSONArrayNotEmpty(group_user)) {
                    List<GroupDetailsDoctorBean> list = new ArrayList<>();
                    for (int i = 0; i < group_user.length(); i++) {
                        JSONObject object = group_user.getJSONObject(i);
                        String id = object.getString("id");//成员id
                        String head = object.getString("head");//成员头像
                        String realname = object.getString("realname");//真实名字
                        String username = object.getString("username");//登陆名字
                        String position_level_name = object.getString("position_level_name");//职称
                        String dwname = object.getString("dwname");//单位
                        String ks = object.getString("ks");//科室
                        String sex = object.getString("sex");//性别
                        String birth = object.getString("birth");//生日（转换成年龄）
                        // An empty birth value stays empty, so the age cell is blank. Any other
                        // value is converted to an age by TimeUtils.getAge.
                        if (StringUtil.isEmpty(birth)){
                            birth = "";
                        }else{
                            birth = TimeUtils.getAge(birth);
                        }
                        String sc = object.getString("sc");//擅长
                        String level = object.getString("level");//等级

                        GroupDetailsDoctorBean bean = new GroupDetailsDoctorBean(id,head,realname,username,position_level_name,dwname,ks,sex,birth,sc,level);

                        list.add(bean);
                    }
                    return list;
                }
            } catch (Exception e) {
                // Any parse or conversion failure ends up here, and the method returns null, which
                // onPostExecute reports as no data.
                Log.e(TAG, "doInBackground failed", e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        protected void onCancelled(List<GroupDetailsDoctorBean> GroupDetailsDoctorBeen) {
            super.onCancelled(GroupDetailsDoctorBeen);
        }

        @Override
        protected void onPostExecute(List<GroupDetailsDoctorBean> result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Rows are added to what is already in the list. This relies on get() having cleared
            // the list when mPage is 1.
            if (result != null && result.size() > 0) {
                mData.addAll(result);
                commonAdapter.notifyDataSetChanged();
            } else {
                // When the result is null or empty, the list stays as get() left it and a "no
                // data" toast is shown.
                ToastUtils.showLongToast(ViewMemberStatisticsActivity.this, "暂无数据");
            }
            Log.i(TAG, "onPostExecute(Result result) called");
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }
    }
}
