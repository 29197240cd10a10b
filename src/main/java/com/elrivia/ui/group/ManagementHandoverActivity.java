/*
 * Shows the members of one group, fetched from the server, and lets the group owner hand group
 * management to another member. onCreate reads the group id and current owner from the launching
 * Intent, and initView binds the shared mData list to an adapter and starts the first fetch
 * through get(). get() runs a MyTask that posts a group_detail query, parses the group_user array
 * into beans and appends them to mData on the UI thread. Tapping a row's transfer button opens a
 * confirm dialog, and confirming calls exitGroup, which posts transfer_group on a worker thread
 * and finishes with result 102 on status "1". Both requests reuse the progressDialog field.
 */
package com.elrivia.ui.group;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.GroupDetailsDoctorBean;
import com.elrivia.bean.UserBean;
import com.elrivia.database.DbOperator;
import com.elrivia.holder.ViewHolder;
import com.elrivia.pullrefresh.PullableListView;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.utils.CommonListener;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理移交
 */
public class ManagementHandoverActivity extends BaseActivity
{
    private TextView act_management_search;
    private PullableListView mListView;
    private CommonAdapter<GroupDetailsDoctorBean> commonAdapter;
    private List<GroupDetailsDoctorBean> mData;
    /**
     * Current page for the member query. Only the refresh listener writes it, and only the value
     * 1, so every get() clears the list before fetching.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    /**
     * group_id and owner come from the launching Intent; keywords is the search filter sent with
     * every query and starts empty, so the first fetch carries an empty keyword.
     */
    private String group_id, owner, keywords = "";
    private UserBean userBean;
    private EditText act_management_search_context;
    /**
     * A fresh MyTask is created for each fetch because an AsyncTask instance can be executed only
     * once.
     */
    private MyTask mTask;
    private static final String TAG = "ASYNC_TASK";
    private boolean isRefresh, isLoadMore;
    /**
     * Shared by the list fetch and the transfer request; each one creates a new dialog and
     * overwrites this field, so only the latest dialog is reachable from here.
     */
    private DialogProgress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_management_handover);
        setTitle();
        mTvForTitle.setText("管理移交");

        // Both extras are expected. owner is dereferenced with equals() in the adapter's convert,
        // so it has to be present.
        Intent intent = getIntent();
        group_id = intent.getStringExtra("group_id");
        owner = intent.getStringExtra("owner");
        // initView also starts the first fetch, so the list loads before the pull listeners below
        // are attached.
        initView();



        // A pull to refresh resets to page 1 and refetches. finishRefresh(2000) ends the spinner
        // after a fixed delay, whether or not the fetch has finished.
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout_management);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新数据
                mPage =1;
                get();
                //结束刷新
                refreshlayout.finishRefresh(2000);

            }
        });
        // Load more only stops its animation after a delay; it requests nothing.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //结束加载更多
                refreshlayout.finishLoadMore(2000);
            }
        });

    }

    private void initView()
    {
        userBean = DbOperator.getInstance().selectUserInfo();
        // mData is created before the adapter because the adapter is given this same list object,
        // and MyTask later appends to it.
        mData = new ArrayList<>();
        Click mClick = new Click();
        mImgvForLeft.setOnClickListener(mClick);
        act_management_search = (TextView) findViewById(R.id.act_management_search);
        act_management_search.setOnClickListener(mClick);
        act_management_search_context = (EditText) findViewById(R.id.act_management_search_context);
        mListView = (PullableListView) findViewById(R.id.act_management_handover_load_list);
        // Binds one GroupDetailsDoctorBean to each row, showing photo, name, title, hospital,
        // department, sex, age, specialty and level.
        commonAdapter = new CommonAdapter<GroupDetailsDoctorBean>(ManagementHandoverActivity.this, mData, R.layout.act_management_handover_item)
        {
            @Override
            public void convert(ViewHolder h, final GroupDetailsDoctorBean t, final int position)
            {
                // The head value is a path appended to the server base to form the image URL.
                h.setImageByUrl(R.id.act_management_handover_item_photo, "http://www.doctor-portal.example" + t.getHead(), ManagementHandoverActivity.this);
                h.setText(R.id.act_management_handover_item_name, t.getName());
                h.setText(R.id.act_management_handover_item_physician, t.getPhysician());
                h.setText(R.id.act_management_handover_item_hospital, t.getHospital());
                h.setText(R.id.act_management_handover_item_department, t.getDepartment());
                //性别和年龄
                h.setText(R.id.group_details_item_sex, t.getSex());
                h.setText(R.id.group_details_item_age, t.getAge());
                h.setText(R.id.group_details_item_bgood, "擅长：" + t.getBgood());
                TextView viewById = (TextView) h.getView(R.id.act_management_handover_item_level);
                // Maps the level code to a label. "0" hides the label. "1" to "4" show county,
                // city, province and national level. Any other value blanks the text but leaves
                // visibility alone, so a recycled row that was last "0" stays hidden.
                String level = mData.get(position).getLevel();
                switch (level)
                {
                    case "0":
                        h.setText(R.id.act_management_handover_item_level, "");
                        viewById.setVisibility(View.GONE);
                        break;
                    case "1":
                        h.setText(R.id.act_management_handover_item_level, "县级");
                        viewById.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        h.setText(R.id.act_management_handover_item_level, "市级");
                        viewById.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        h.setText(R.id.act_management_handover_item_level, "省级");
                        viewById.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        h.setText(R.id.act_management_handover_item_level, "国家级");
                        viewById.setVisibility(View.VISIBLE);
                        break;
                    default:
                        h.setText(R.id.act_management_handover_item_level, "");
                        break;
                }
                // Hides the transfer button on the current owner's own row, so management can only
                // go to a different member.
                if (owner.equals(t.getUsername()))
                {
                    h.setVisibility(R.id.act_management_handover_item_transfer, View.GONE);
                } else
                {
                    h.setVisibility(R.id.act_management_handover_item_transfer, View.VISIBLE);
                }
                // The listener captures this row's bean t, so the dialog gets the username of the
                // row that was tapped.
                h.setOnClickListener(R.id.act_management_handover_item_transfer, position, new CommonListener()
                {
                    @Override
                    public void commonListener(View v, int position)
                    {
                        initDialog(t.getUsername());
                    }
                });
            }
        };
        mListView.setAdapter(commonAdapter);
        get();
    }

    /**
     * Asks for confirmation before the transfer. Cancel only dismisses the dialog; confirm passes
     * the chosen username on to exitGroup.
     */
    private void initDialog(final String new_owner)
    {
        CommonDialog dialog = new CommonDialog(ManagementHandoverActivity.this, R.style.dialog);
        dialog.setContent("您确定要把群管理移交给该会员吗？");
        dialog.setRightBtnText("确定");
        dialog.setLeftBtnText("取消");
        dialog.setListener(new CommonDialog.DialogClickListener()
        {
            @Override
            public void onLeftBtnClick(Dialog dialog)
            {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog dialog)
            {
                exitGroup(new_owner);
            }
        });
        dialog.show();
    }

    private void get()
    {
        // On page 1 the old rows are cleared and the list is redrawn at once, so a refresh or
        // search shows only the new results.
        if (mPage == 1)
        {
            mData.clear();
            commonAdapter.notifyDataSetChanged();
        }
        mTask = new MyTask();
        // When there is no network, the task is never executed, so no progress dialog is shown and
        // only a toast appears.
        if (!NetWorkReceiverUtils.getInstance().getNetwork())
        {
            ToastUtils.showLongToast(ManagementHandoverActivity.this, "请连接网络!");
            return;
        }
        // Only the endpoint goes into the builder. MyTask sends the parameters as a POST body.
        StringBuilder builder = new StringBuilder().append("http://www.doctor-portal.example/api/Query.php?");
        mTask.execute(builder);
    }


    private void exitGroup(final String new_owner)
    {
        // The progress dialog is shown before the network check, so the offline branch must
        // dismiss it itself.
        progressDialog = new DialogProgress(ManagementHandoverActivity.this);
        progressDialog.show();
        final StringBuilder builder = new StringBuilder().append("http://www.doctor-portal.example/api/Submit.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork())
        {
            progressDialog.dismiss();
            ToastUtils.showLongToast(ManagementHandoverActivity.this, "请连接网络!");
            return;
        }
        // The request runs on a plain thread, and the UI is updated only through runOnUiThread.
        new Thread(new Runnable()
        {
            public void run()
            {
                // The body carries action=transfer_group and a data field holding a Gson-encoded
                // JSON object with the username and group_id keys.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "transfer_group"));
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", new_owner);
                map.put("group_id", group_id);
                Gson gson = new Gson();
                String data = gson.toJson(map);
                params.add(new BasicNameValuePair("data", data));
                Log.e("transfer info", new_owner + "   " + group_id);
                MyHttpClient client = new MyHttpClient();
                String response = client.posts(params, builder.toString(), ManagementHandoverActivity.this);
                Log.e("response==", "==" + response);
                progressDialog.dismiss();
                try
                {
                    // The reply must hold status and msg. A status of "1" means success; any other
                    // status shows the server's msg as a toast.
                    JSONObject jb = new JSONObject(response);
                    final String code = jb.getString("status");
                    final String message = jb.getString("msg");
                    LogUtils.e("code===" + code + ",message===" + message);
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (code.equals("1"))
                            {
                                ToastUtils.showLongToast(ManagementHandoverActivity.this, "管理移交成功");
                                // Result 102 is set before finish() so the calling screen receives
                                // it.
                                setResult(102);
                                ManagementHandoverActivity.this.finish();
                            } else
                            {
                                ToastUtils.showLongToast(ManagementHandoverActivity.this, message);
                            }
                        }
                    });
                } catch (JSONException exception)
                {
                    Log.e("11111===", exception.toString());
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ToastUtils.showLongToast(ManagementHandoverActivity.this, "管理移交失败");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed()
    {
        // Result 101 is set before super.onBackPressed(), because the super call finishes the
        // activity.
        setResult(101);
        super.onBackPressed();
    }

    /**
     * Handles two views. The left title image leaves with result 101, the same as Back. The search
     * button reads the keyword and calls get(), which clears the list because the page is 1.
     */
    private class Click implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (view == mImgvForLeft)
            {
                setResult(101);
                ManagementHandoverActivity.this.finish();
            } else if (view == act_management_search)
            {
                keywords = act_management_search_context.getText().toString();
                get();
            }
        }
    }

    /**
     * Fetches the group's member list. It takes the endpoint builder and returns the parsed beans,
     * or null.
     */
    private class MyTask extends AsyncTask<StringBuilder, Integer, List<GroupDetailsDoctorBean>>
    {

        @Override
        protected void onPreExecute()
        {

        	// Runs on the UI thread before doInBackground and stores its dialog in the shared
        	// field so onPostExecute can dismiss it.
        	progressDialog = new DialogProgress(ManagementHandoverActivity.this);
        	progressDialog.show();
            Log.i(TAG, "onPreExecute() called");
        }

        @Override
        protected List<GroupDetailsDoctorBean> doInBackground(StringBuilder... params)
        {
            StringBuilder builder = params[0];
            List<NameValuePair> lst_params = new ArrayList<NameValuePair>();
            // Posts action=group_detail with the group id and the current keyword as form pairs.
            lst_params.add(new BasicNameValuePair("action", "group_detail"));
            lst_params.add(new BasicNameValuePair("group_id", group_id));
            lst_params.add(new BasicNameValuePair("keywords", keywords));
            MyHttpClient client = new MyHttpClient();
            String response = client.posts(lst_params, builder.toString(), ManagementHandoverActivity.this);
            Log.e("response", "==" + response);
            try
            {
                // Expects status, msg and dataList.group_user. status is read but not checked, so
                // the rows are used whatever its value.
                JSONObject jb = new JSONObject(response);
                String code = jb.getString("status");
                String message = jb.getString("msg");
                JSONObject data = jb.getJSONObject("dataList");
                JSONArray dataArray = data.getJSONArray("group_user");
                List<GroupDetailsDoctorBean> list = new ArrayList<>();
                // An empty group_user array skips the loop and falls through to return null, so
                // onPostExecute treats "no members" the same way as a failed request.
                if (StringUtil.isJSONArrayNotEmpty(dataArray))
                {
                    for (int i = 0; i < dataArray.length(); i++)
                    {
                        JSONObject obj = dataArray.getJSONObject(i);
                        String id = obj.getString("id");
                        String head = obj.getString("head");
                        String realname = obj.getString("realname");
                        String username = obj.getString("username");
                        String position_level_name = obj.getString("position_level_name");
                        String dwname = obj.getString("dwname");
                        String ks = obj.getString("ks");
                        String sex = obj.getString("sex");
                        String birth = obj.getString("birth");
                        String age = "";
                        // age stays empty when birth is empty; otherwise TimeUtils turns the birth
                        // value into an age string.
                        if (!StringUtil.isEmpty(birth))
                        {
                            age = TimeUtils.getAge(birth);
                        }
                        String sc = obj.getString("sc");
                        String level = obj.getString("level");
                        // Argument order follows the constructor: id, head, realname, username,
                        // position_level_name, dwname, ks, sex, age, sc, level.
                        GroupDetailsDoctorBean bean = new GroupDetailsDoctorBean(id, head, realname, username,
                                position_level_name, dwname, ks, sex, age, sc, level);
                        list.add(bean);
                    }
                    return list;
                }
            } catch (Exception e)
            {
                // Any exception, such as a missing key or a reply that is not JSON, is logged, and
                // the method returns null.
                Log.e(TAG, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        protected void onCancelled(List<GroupDetailsDoctorBean> groupDetailsDoctorBeen)
        {
            super.onCancelled(groupDetailsDoctorBeen);
        }

        @Override
        protected void onPostExecute(List<GroupDetailsDoctorBean> result)
        {
            // Dismisses only a dialog that is still showing, which guards against dismissing
            // twice.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            // Non-empty results are appended to mData; null or empty shows a "no data" toast.
            // Since get() cleared page 1 beforehand, the list ends up holding just this result.
            if (result != null && result.size() > 0)
            {
                    mData.addAll(result);
                    commonAdapter.notifyDataSetChanged();
            } else
            {
                ToastUtils.showLongToast(ManagementHandoverActivity.this, "暂无数据");
            }
            Log.i(TAG, "onPostExecute(Result result) called");
        }

        /**
         * The no-argument cancel callback only logs; the list and the dialog are left as they are.
         */
        @Override
        protected void onCancelled()
        {
            Log.i(TAG, "onCancelled() called");
        }
    }

}
