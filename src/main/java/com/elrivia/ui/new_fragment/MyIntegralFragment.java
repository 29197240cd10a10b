/*
 * Shows the user's points log as a paged list with pull-to-refresh and load-more. Each resume,
 * refresh or load-more sets pageIndex and calls integral_log(). That method builds a signed POST
 * on a background thread and hands the raw response to the handler through a Message. The handler,
 * on the handler's looper, parses the JSON and fills the shared list: page 1 replaces it and later
 * pages append. It then sets the list footer and stops the refresh spinner. The signature is an
 * MD5 over the secret id, timestamp, random string and secret key.
 */
package com.elrivia.ui.new_fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.adapter.MyIntergralAdapter;
import com.elrivia.bean.IntegralList;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.SpUtils;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.calvono.publicframework.globalvariable.Constant;
import com.calvono.publicframework.widget.WListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegralFragment extends BaseFragment {
    private WListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Category sent as the "type" request field; it is taken from the "type" argument and stays 0
     * when no arguments are given.
     */
    private int type;

    private MyIntergralAdapter adapter;
    /**
     * Page number sent as "page"; 1 means replace the list and higher values append to it.
     */
    private int pageIndex = 1;

    private String user_id;
    /**
     * The adapter is built over this same list object, so it is changed in place and never
     * reassigned.
     */
    private List<IntegralList> list = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myintegral, null);
        listView = (WListView) view.findViewById(R.id.wlv_listview);
        listView.setFootbar_no_data_text("--没有更多数据--");
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_swipeRefreshLayout);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default is 0 when the bundle lacks the key.
            type = bundle.getInt("type", 0);
        }

        // initData must run before initListener and before the first load, because the handlers
        // use adapter and swipeRefreshLayout.
        initData();
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so coming back to the fragment replaces the list
        // rather than appending to it.
        pageIndex = 1;
        integral_log();
    }

    private void initData() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark, R.color.colorPrimaryDark, R.color.colorPrimaryDark);
        adapter = new MyIntergralAdapter(getContext(), list);
        listView.setAdapter(adapter);
        // Reads the stored "myInfo" JSON; an empty or malformed string throws JSONException, which
        // is only printed, and user_id stays null.
        String userInfo = SpUtils.getStringParam(getContext(), "myInfo", "");
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            JSONArray dataList = jsonObject.getJSONArray("dataList");
            if (dataList.length() > 0) {
                JSONObject dataListObject = dataList.getJSONObject(0);
                // Takes the "username" field of the first dataList entry only.
                user_id = dataListObject.getString("username");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initListener() {
        listView.setLoadMoreListener(new WListView.onLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page before the request; if there is no network, integral_log steps
                // it back.
                pageIndex++;
                integral_log();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts at page 1, so the handler clears the list before
                // adding results.
                pageIndex = 1;
                integral_log();
            }
        });

    }


    /**
     * 获取积分list
     */
    private void integral_log() {
        // This device identifier is posted as "serial_number".
        String imieStatus = FileHelper.getImieStatus(getContext());

        String yourSecretid = "YOUR_SECRET_ID";
        String yourSecretKey = "YOUR_SECRET_KEY";

        // --------------------- 计算signature的值 ------------------------
        // value = #SecretId|Timestamp|Randomstr|SecretKey#
        // signature = MD5(value)
        final String randomstr = FileHelper.getRandomString(10);
        final String timestamp = FileHelper.getTimestamp(getContext());
        String value = "#" + yourSecretid + "|" + timestamp + "|" + randomstr + "|" + yourSecretKey + "#";
        // The timestamp and random string that went into the hash are posted as separate fields
        // next to it.
        final String signature = FileHelper.toMD5(value);


        List<String> stringList = DbOperator.getInstance().selectLoginInfo();
        // Expects at least three entries in the stored login info: index 1 is the account and
        // index 2 the password.
        final String account_txt = stringList.get(1);
        final String pwd = stringList.get(2);

        StringBuilder builder = new StringBuilder();

        builder.append("https://www.app.example/api/Query.php?");
        // With no network, the spinner is stopped and a load-more is undone. For example, page 3
        // drops back to 2, so the next scroll asks for page 3 again. Page 1 is left as is.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(getContext(), "请连接网络!");
            swipeRefreshLayout.setRefreshing(false);
            if (pageIndex > 1) {
                pageIndex--;
            }
            return;
        }

        final String url = builder.toString();
        // 使用POST方式提交以下字段信息
        final String deviceId = imieStatus;
        // The HTTP call blocks, so it runs off the main thread; the result goes back only through
        // the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "integral_log"));
                params.add(new BasicNameValuePair("timestamp", timestamp));
                params.add(new BasicNameValuePair("randomstr", randomstr));
                params.add(new BasicNameValuePair("username", account_txt));
                params.add(new BasicNameValuePair("pwd", pwd));
                params.add(new BasicNameValuePair("serial_number", deviceId));
                params.add(new BasicNameValuePair("signature", signature));
                // Page size is fixed at 20; the handler compares a page's item count with this to
                // choose the footer.
                params.add(new BasicNameValuePair("pagesize", "20"));
                // pageIndex is read when the thread runs, not when integral_log was called.
                params.add(new BasicNameValuePair("page", pageIndex + ""));
                params.add(new BasicNameValuePair("type", type + ""));

                MyHttpClient client = new MyHttpClient();
                String response = client.posts(params, url);

                // An empty or null response is still forwarded; the handler treats both as no more
                // data.
                LogUtils.e("response===" + response);
                Message message = new Message();

                Bundle bundle = new Bundle();
                bundle.putString("response", response);

                message.setData(bundle);

                handler.sendMessage(message);
                message.what = 1;
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Each exit path below also calls setRefreshing(false) so the spinner never stays on
            // after a reply.
            if (data == null) {
                return;
            }
            String response = data.getString("response");
            try {
                if (response == null) {
                    listView.setFootViewType(Constant.FootViewType.no_more_data);
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                } else if (response.isEmpty()) {
                    listView.setFootViewType(Constant.FootViewType.no_more_data);
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }

                JSONObject object = new JSONObject(response);
                String status = object.getString("status");
                // Status "1" means success; any other status shows the server's "msg" and marks
                // the footer as having no more data.
                if (status.equals("1")) {
                    String msg_result = object.getString("dataList");
                    // An empty string, "[]" or the text "null" all mean the page has no items; the
                    // current list is kept.
                    if (msg_result.isEmpty() || msg_result.equals("[]") || "null".equals(object.getString("dataList"))) {
                        listView.setFootViewType(Constant.FootViewType.no_more_data);
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    String dataList = object.getString("dataList");
                    JSONArray jsonArray = new JSONArray();
                    jsonArray = new JSONArray(dataList);
                    Gson gson = new Gson();
                    final List<IntegralList> mList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element is converted to a string and mapped to IntegralList
                        // by Gson field names.
                        IntegralList userCouponList = gson.fromJson(jsonArray.getString(i),IntegralList.class);
                        mList.add(userCouponList);
                    }

                    // Page 1 replaces the list and later pages append. For example, a refresh on
                    // page 1 clears any 40 rows held from two earlier pages.
                    if (pageIndex == 1) {
                        list.clear();
                    }

                    list.addAll(mList);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    if (list.isEmpty()) {
                        listView.setFootViewType(Constant.FootViewType.no_more_data);
                    } else {
                        // A page shorter than the page size of 20 is treated as the last page. For
                        // example, 7 items gives no_data and 20 items gives load_over, which
                        // leaves load-more available.
                        if (mList.size() < 20) {
                            listView.setFootViewType(Constant.FootViewType.no_data);
                        } else {
                            listView.setFootViewType(Constant.FootViewType.load_over);
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    String msg_result = object.getString("msg");
                    ToastUtils.showShortToast(getContext(), msg_result);
                    listView.setFootViewType(Constant.FootViewType.no_more_data);
                    swipeRefreshLayout.setRefreshing(false);
                }
            } catch (Exception e) {
                Log.i("wxmijl", String.valueOf(e.getMessage()));
                swipeRefreshLayout.setRefreshing(false);
                ToastUtils.showShortToast(getContext(), "格式化数据出错");
            }
        }
    };
}
