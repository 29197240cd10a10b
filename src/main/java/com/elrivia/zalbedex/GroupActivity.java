/*
 * Shows a grid of groups loaded from a server and lets the user filter it by name, apply to join a
 * group or open the chat of a joined group. onCreate builds the views and calls
 * setTabSelection(1), which resets paging and calls get. get clears the lists for page 1 and runs
 * MyTask, which posts the list request off the UI thread and parses the reply into GroupBean
 * objects, joined groups first. In onPostExecute, MyTask appends the result to mData, which backs
 * the adapter, and copies it into searchData, which the search filter reads from. A join request
 * runs on its own thread, and returning from the chat screen clears the query and reloads the
 * list.
 */
package com.elrivia.zalbedex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.base.DoctorUser;
import com.elrivia.bean.GroupBean;
import com.elrivia.database.DbOperator;
import com.elrivia.holder.ViewHolder;
import com.elrivia.pullrefresh.PullableGridView;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.im.view.HxChatActivity;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivity extends Activity {

    private static final String TAG = "ASYNC_TASK";
    /**
     * Page number sent with the list request. It is reset to 1 on each category change and stepped
     * back when a later page comes back empty.
     */
    private int mPage = 1;

    private PullableGridView mListView;
    /**
     * Rows the adapter currently shows. Filtering replaces its contents with the matching entries
     * from searchData.
     */
    private List<GroupBean> mData;
    /**
     * Unfiltered copy of the loaded list, used as the source for name filtering.
     */
    private List<GroupBean> searchData;
    /**
     * Category id, sent as cate_id.
     */
    private int type = 1;
    private CommonAdapter<GroupBean> commonAdapter;
    private SearchView searchView;
    private RelativeLayout focus;
    private MyTask mTask;
    private DialogProgress progressDialog;
    /**
     * Join-request dialog. It is created on the UI thread before the worker starts and dismissed
     * once the response is handled.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiankang_main);
        initiaView();
    }

    private void initiaView() {
        mData = new ArrayList<>();
        searchData = new ArrayList<>();
        focus = (RelativeLayout) findViewById(R.id.group_search_layout);
        /** 得到引用 */
        mListView = (PullableGridView) findViewById(R.id.pull_refresh_list);

        /** 点击事件监听*/
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> myadapter, View mview, int pos, long arg4) {

                // pos indexes mData, which holds only the filtered rows while a query is active,
                // so it matches what the adapter shows.
                String ownerId = mData.get(pos).getGroup_id();
                String owner = mData.get(pos).getOwner();
                TextView button = (TextView) mview.findViewById(R.id.group_button);
                // is_jion "0" means not joined. A second tap after applying does nothing, because
                // is_apply is already "1".
                if (mData.get(pos).getIs_jion().equals("0")) {
                    if (!mData.get(pos).getIs_apply().equals("1")) {
                        button.setText("已申请");
                        addGrouphuanxin(ownerId, owner);
                        button.setClickable(false);
                        // Marking the row as applied locally keeps the applied label when the row
                        // is rebound, before any reload.
                        mData.get(pos).setIs_apply("1");
                    }
                } else {
                    // 进入聊天页面
                    Intent intent = new Intent(GroupActivity.this, HxChatActivity.class);
                    intent.putExtra("hx_account", ownerId);
                    intent.putExtra("jiankang", "1");
                    // 2 表示群聊
                    intent.putExtra("chatType", 2);
                    // Any result from the chat screen reaches onActivityResult, which reloads the
                    // list whatever the request code.
                    startActivityForResult(intent,1);//进入群聊后添加标识码1
                }
            }
        });
        // Local username, compared with each group's owner to decide which widgets only the owner
        // sees.
        final String userId = DbOperator.getInstance().selectUserInfo().getUsername();
        commonAdapter = new CommonAdapter<GroupBean>(GroupActivity.this, mData,
                R.layout.group_item_new) {
            @Override
            public void convert(ViewHolder helper, GroupBean item, final int pos) {
                String path = "http://www.health-portal.example/"+mData.get(pos).getGroup_head();
                String href = mData.get(pos).getGroup_id();
                String owner = mData.get(pos).getOwner();
                // apply_count arrives as a string; Integer.valueOf throws NumberFormatException if
                // it is not numeric.
                int apply = Integer.valueOf(mData.get(pos).getApply_count());
                // For example, an owner with apply_count "3" sees a "3" badge, while a non-owner,
                // or an owner with "0", has the badge hidden.
                if (userId.equals(owner) && apply > 0) {
                    helper.setText(R.id.group_num, String.valueOf(apply));
                    helper.getView(R.id.group_num).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.group_num).setVisibility(View.GONE);
                }
                if (userId.equals(owner)) {
                    helper.getView(R.id.guanli).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.guanli).setVisibility(View.GONE);
                }
                /** 设置群组头像*/
                helper.setImageByUrl(R.id.group_head, path,GroupActivity.this);
                /** 设置群组名称*/
                helper.setText(R.id.group_name, mData.get(pos).getGroup_name() + "(" + mData.get(pos).getGroup_number() + ")");
                // The button's text, style and clickability depend on is_jion, and also on
                // is_apply for groups not yet joined.
                TextView button = helper.getView(R.id.group_button);
                //判断是否加入群组
                if (mData.get(pos).getIs_jion().equals("0")) {
                    //0表示未加入后续页面展示未加入
                    ((LinearLayout)helper.getView(R.id.beijing)).setClickable(false);
                    helper.getView(R.id.beijing).setBackgroundColor(getResources().getColor(R.color.white));
                    button.setText("申请加入");
                    button.setBackgroundResource(R.drawable.nima_jiba);
                    button.setTextColor(getResources().getColor(R.color.green));
                    // A pending application disables the button and shows the applied label in
                    // place of the join prompt.
                    if (mData.get(pos).getIs_apply().equals("1")) {
                        button.setClickable(false);
                        button.setText("已申请");
                    }
                } else {
                    // Joined groups get the green enter-chat style and a different row background;
                    // the row itself handles taps through the grid's item listener.
                    button.setText("进入交流");
                    button.setBackgroundResource(R.drawable.button_style_green_corner);
                    button.setTextColor(Color.WHITE);
                    helper.getView(R.id.beijing).setBackgroundColor(getResources().getColor(R.color.beijing));
                    ((LinearLayout)helper.getView(R.id.beijing)).setClickable(false);
                    button.setClickable(false);
                }
            }
        };

        mListView.setAdapter(commonAdapter);
        searchView = (SearchView) findViewById(R.id.group_search_view);
        searchView.onActionViewExpanded();//当展开无输入内容的时候，没有关闭的图标
        searchView.clearFocus();//不获取焦点
        searchView.setQueryHint("搜索群");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newString) {
                // Rebuilds mData from every searchData entry whose name contains the query. An
                // empty query matches every name, so clearing the search restores the full list.
                mData.clear();
                for (int i = 0; i < searchData.size(); i++) {
                    if (searchData.get(i).getGroup_name().contains(newString)) {
                        mData.add(searchData.get(i));
                    }
                }
                commonAdapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newString) {
                //提交后触发。
                return false;

            }
        });

        // Initial load with category 1.
        setTabSelection(1);
    }

    /**
     * 切换分类并重新加载第一页
     *
     * @param index
     */
    public void setTabSelection(int index) {

        this.type = index;
        mPage = 1;
        get();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Focus moves to the layout container so the search view loses it, and the query is
        // cleared without being submitted before the list reloads.
        focus.setFocusable(true);
        focus.setFocusableInTouchMode(true);
        focus.requestFocus();
        searchView.setQuery("", false);//清空
        Log.e("group frag", "activity result");
        get();
    }

    private void get() {

        // Page 1 is a fresh load, so both lists are emptied before MyTask appends the new result.
        if (mPage == 1) {
            mData.clear();
            searchData.clear();
        }
        // A new task is created on each call because an AsyncTask instance can only be executed
        // once.
        mTask = new MyTask();
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.health-portal.example/api/ysb.php?");
        // With no network, a toast is shown and nothing is requested, although on page 1 the lists
        // have already been cleared.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        // builder holds only the base endpoint; the request parameters are added in
        // doInBackground.
        mTask.execute(builder);

    }

    /**
     * 添加群聊
     */
    private void addGrouphuanxin(final String group_id, final String owner) {
        addGroupHoutai(group_id, owner);
    }

    /**
     * 向后台发送入群申请
     */
    private void addGroupHoutai(final String group_id, final String owner) {
        final String sendingRequestText = getResources().getString(R.string.Is_sending_a_request);
        final String requestToJoinText = getResources().getString(R.string.Request_to_join);
        final String requestSentText = getResources().getString(R.string.send_the_request_is);
        final String joinGroupChatText = getResources().getString(R.string.Join_the_group_chat);
        final String joinFailedText = getResources().getString(R.string.Failed_to_join_the_group_chat);
        /** 弹出等待对话框*/
        runOnUiThread(new Runnable() {
            public void run() {
                pd = new ProgressDialog(GroupActivity.this);
                pd.setMessage(sendingRequestText);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }
        });
        // The HTTP post runs on a worker thread because Android forbids network access on the main
        // thread.
        Thread myThread = new Thread(new Runnable() {
            @Override

            public void run() {


                //将请求后台放在这里
                final StringBuilder builder = new StringBuilder();
                builder.append("http://www.health-portal.example/api/ysb.php?");
                String user_id = DoctorUser.getUser().getAccount();
                List<NameValuePair> params = new ArrayList<>();
                //设置请求参数
                params.add(new BasicNameValuePair("action", "user_join_group"));
                // The request body is the action plus a data field holding a JSON object with
                // hx_account, group_id, join "0" and t "1".
                Map<String, String> map = new HashMap<>();
                map.put("hx_account", DbOperator.getInstance().selectUserInfo().getUsername());
                map.put("group_id", group_id);
                map.put("join", "0");
                map.put("t", "1");
                String params1 = new Gson().toJson(map);
                params.add(new BasicNameValuePair("data", params1));
                Log.e("user_id", "==" + user_id);
                Log.e("group_id", "==" + group_id);
                String response = new MyHttpClient().posts(params, builder.toString(), GroupActivity.this);
                Log.e("response==","=="+response);
                // ok stays false when the response is not valid JSON or has no status; only a
                // status of "1" counts as success.
                boolean ok = false;
                try {
                    ok = "1".equals(new JSONObject(response).getString("status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final boolean success = ok;
                // The toast and the dialog dismissal are moved back to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.showToast(GroupActivity.this, success ? "申请成功" : joinFailedText);
                        pd.dismiss();
                    }
                });

            }
        });
        myThread.start();
    }

    /**
     * 网络请求
     */
    private class MyTask extends AsyncTask<StringBuilder, Integer, List<GroupBean>> {

        @Override
        protected void onPreExecute() {
            // The loading dialog is shown before the background request starts and dismissed in
            // onPostExecute.
            progressDialog = new DialogProgress(GroupActivity.this);
            progressDialog.show();
            Log.i(TAG, "onPreExecute() called");
        }

        @Override
        protected List<GroupBean> doInBackground(StringBuilder... params) {
            /**拿到URL*/
            StringBuilder builder = params[0];
            System.out.println("budider is " + builder);
            /**设置请求参数*/
            List<NameValuePair> list = new ArrayList<>();
            // These form fields ask for the current category and page with a page size of 1000.
            list.add(new BasicNameValuePair("action", "listGroup"));
            list.add(new BasicNameValuePair("cate_id", "" + type));
            list.add(new BasicNameValuePair("page", "" + mPage));
            list.add(new BasicNameValuePair("pagesize", "1000"));
            /**发送POST请求*/
            MyHttpClient client = new MyHttpClient();
            try {
                /** 拿到请求结果*/
                String json = "";
                // The reply is expected to look like {"dataList":{"cate_group_list":[...]}}. A
                // missing key or a missing field in any entry throws JSONException, which is
                // caught below and makes the method return null.
                json = client.posts(list, builder.toString(), GroupActivity.this);
                JSONObject datajson = new JSONObject(json);
                JSONObject jsonobject = datajson.getJSONObject("dataList");
                JSONArray array = jsonobject.getJSONArray("cate_group_list");
                if (StringUtil.isJSONArrayNotEmpty(array)) {
                    List<GroupBean> loaded = new ArrayList<>();
                    /** 拿到群列表集合长度*/
                    Log.e("size", "group size is " + array.length());
                    /** 遍历集合*/
                    for (int i = 0; i < array.length(); i++) {

                        GroupBean group = null;
                        JSONObject object = array.getJSONObject(i);
                        Log.e("群列表", "==" + object);

                        String groupId = object.getString("group_id");
                        String groupPic = object.getString("pic");
                        String groupName = object.getString("groupname");
                        String affiliations_count = object.getString("affiliations_count");
                        String description = object.getString("description");
                        String is_join = object.getString("is_join");
                        String is_apply = object.getString("is_apply");
                        String owner = object.getString("owner");
                        String apply_count = object.getString("apply_count");
                        String shi = object.getString("shi");
                        String price = object.getString("price");
                        // is_free is the only field read as an int; all the others are read as
                        // strings.
                        int is_free = object.getInt("is_free");
                        // The loop index i is stored in each bean as its position in the server
                        // order.
                        group = new GroupBean(groupId, groupPic, groupName, affiliations_count, description, is_join, owner, is_apply, apply_count, shi, i, price, is_free);
                        loaded.add(group);
                    }

                    //修改为已加入群聊的在前面显示
                    List<GroupBean> sorted = new ArrayList<>();
                    // Two passes form a stable partition: for example, [A0, B1, C0, D1] becomes
                    // [B1, D1, A0, C0]. Entries whose is_jion is neither "1" nor "0" are dropped.
                    for (int i = 0; i < loaded.size(); i++) {
                        if (loaded.get(i).getIs_jion().equals("1")) {
                            sorted.add(loaded.get(i));
                        }
                    }
                    for (int i = 0; i < loaded.size(); i++) {
                        if (loaded.get(i).getIs_jion().equals("0")) {
                            sorted.add(loaded.get(i));
                        }
                    }

                    return sorted;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Null is returned both for an empty group array and for a parse failure, and
            // onPostExecute treats both the same way.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        protected void onCancelled(List<GroupBean> result) {
            super.onCancelled(result);
        }

        @Override
        protected void onPostExecute(List<GroupBean> result) {
            //try防止崩溃
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            // New rows are appended to mData, and searchData is then rebuilt as a full copy, so
            // the filter sees every loaded row.
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    mData.add(result.get(i));
                }
                searchData.clear();
                for (int i = 0; i < mData.size(); i++) {
                    searchData.add(mData.get(i));
                }

                if (mPage == 1) {
                    commonAdapter.notifyDataSetChanged();
                }
                commonAdapter.notifyDataSetChanged();

            } else {
                // An empty later page steps the counter back so the next request asks for the same
                // page again; either way a no-data toast is shown.
                if (mPage > 1) {
                    mPage--;
                }
                commonAdapter.notifyDataSetChanged();
                ToastUtils.showLongToast(GroupActivity.this, "暂无数据");
            }
            Log.i(TAG, "onPostExecute(Result result) called");
        }

        @Override
        protected void onCancelled() {
            // Called instead of onPostExecute when the task is cancelled, so the loading dialog is
            // not dismissed here.
            Log.i(TAG, "onCancelled() called");
        }
    }

}
