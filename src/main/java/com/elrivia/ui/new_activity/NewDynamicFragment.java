/*
 * Paged news list with pull-to-refresh and load-more. initiaView builds the adapter over mdata,
 * loads the first page, and wires refresh to reset mPage to 1 and load-more to raise it, each
 * calling initHttp again. initHttp posts the "news" action with page and pagesize on a background
 * thread. It parses the dataList array into NewsDynamicBean items, adds them to mdata, and passes
 * mdata to the adapter on the UI thread. Tapping an item opens ProductdetailActivity with the
 * item's id and type "2".
 */
package com.elrivia.ui.new_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.NewsDynamicBean;
import com.elrivia.holder.ViewHolder;
import com.elrivia.pullrefresh.PullableListView;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.famousdoctor.ProductdetailActivity;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.logutils.LogUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

public class NewDynamicFragment extends BaseFragment {
    private PullableListView mListView;
    private CommonAdapter<NewsDynamicBean> commonAdapter;
    private List<NewsDynamicBean> mdata;
    /**
     * Page number sent to the server, starting at 1.
     */
    private int mPage = 1;
    /**
     * Number of items requested per page.
     */
    private int mPageSize = 15;

    /**
     * Empty public constructor, which Android needs to recreate fragments.
     */
    public NewDynamicFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_new_dynamic_2, container, false);
        initiaView(view);
        return view;
    }

    @Override
    protected void initiaView(View view) {
        mdata = new ArrayList<>();
        mListView = view.findViewById(R.id.news_listview);
        // convert reads each row from mdata by position rather than from the model argument, so
        // mdata and the adapter's data must stay in step.
        commonAdapter = new CommonAdapter<NewsDynamicBean>(getActivity(), mdata, R.layout.act_new_dynamic_item) {
            public void convert(com.elrivia.holder.ViewHolder holder, NewsDynamicBean model, int position) {

                // The item's image path is appended to the site base URL to form the full address.
                holder.setImageByUrl(R.id.news_img, "http://www.health-portal.example/" + NewDynamicFragment.this.mdata.get(position).getImg(), this.mContext);
                holder.setText(R.id.news_title, NewDynamicFragment.this.mdata.get(position).getTitle());
                holder.setText(R.id.news_date, NewDynamicFragment.this.mdata.get(position).getDate());

            }
        };
        mListView.setAdapter(this.commonAdapter);

        initHttp();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(NewDynamicFragment.this.getActivity(), ProductdetailActivity.class);
                // The position indexes mdata, the list the adapter was last updated with.
                intent.putExtra("id", NewDynamicFragment.this.mdata.get(position).getId());
                intent.putExtra("type", "2");
                NewDynamicFragment.this.startActivity(intent);
            }
        });
        RefreshLayout refreshLayout = view.findViewById(2131299249);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh starts again from the first page.
                mPage = 1;
                initHttp();
                // The refresh indicator closes after a fixed 2000 ms delay, not when the request
                // returns.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page advances before the request, so initHttp sends the new number, e.g. 2
                // after the first load-more.
                mPage++;
                initHttp();
                refreshlayout.finishLoadMore(2000);
            }
        });

    }

    /**
     * Shows a progress dialog, then loads page mPage and adds its items to mdata. The dialog is
     * dismissed on the no-network path, or as soon as the response arrives and before parsing.
     */
    private void initHttp() {
        final DialogProgress progressDialog = new DialogProgress(getActivity());
        progressDialog.show();
        if (mPage == 1) {
            // Page 1 starts from an empty list, so its items replace the earlier ones instead of
            // being added after them.
            mdata = new ArrayList<>();

        }
        String urlPath = "http://www.health-portal.example/api/Query.php?";
        final StringBuilder builder = new StringBuilder().append(urlPath);
        final boolean flag = NetWorkReceiverUtils.getInstance().getNetwork();
        if (!flag) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "news"));
                // Page and size are sent as strings, e.g. page "2" and pagesize "15".
                list.add(new BasicNameValuePair("page", mPage + ""));
                list.add(new BasicNameValuePair("pagesize", mPageSize + ""));
                MyHttpClient myHttpClient = new MyHttpClient();
                String response = myHttpClient.posts(list, builder.toString(), getActivity());
                LogUtils.e("response===" + response);
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    String dataList = obj.getString("dataList");
                    JSONArray jsonArray = new JSONArray(dataList);
                    // An empty array shows the "no more data" toast and leaves mdata and the
                    // adapter as they were.
                    if (StringUtil.isJSONArrayNotEmpty(jsonArray)) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Each item needs all five keys. A missing key throws JSONException,
                            // which ends the parse; items already added stay in mdata but are not
                            // passed to the adapter.
                            String NewId = object.getString("id");
                            String pic = object.getString("pic");
                            String title = object.getString("title");
                            String desc = object.getString("abstract1");
                            String date = object.getString("addtime");
                            NewsDynamicBean bean = new NewsDynamicBean(NewId, title, desc, date, pic);
                            mdata.add(bean);
                        }
                        // The fragment may be detached while the request runs; getActivity() is
                        // then null and the update is skipped.
                        if (getActivity() == null) {
                            return;
                        }
                        // Adapter updates must happen on the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mdata != null && mdata.size() > 0 && mPage == 1) {
                                    commonAdapter.update(mdata);
                                }
                                commonAdapter.update(mdata);
                            }
                        });
                    } else {
                        ToastUtils.showLongToast(getActivity(), "没有更多数据");
                    }

                } catch (JSONException e) {

                }
            }
        }).start();

    }
}
