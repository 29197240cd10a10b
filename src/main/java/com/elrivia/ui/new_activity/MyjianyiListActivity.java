/*
 * Shows the signed-in user's submitted suggestions and any replies in a grid that is filled once
 * when the screen opens. onCreate builds the view and calls getMessages. That method checks the
 * network, posts the "notebook_list" action on a background thread, and parses the "dataList" JSON
 * array into maps in list_content. Back on the UI thread it attaches a Book_Adapter if at least
 * one item was read. Book_Adapter reads list_content directly, so the list must be fully built
 * before the adapter is set. The locally stored user's realname is shown as the author of every
 * row.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.bean.UserBean;
import com.elrivia.database.DbOperator;
import com.elrivia.pullrefresh.PullableGridView;
import com.elrivia.ui.R;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;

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
 * 描述：建议与回复列表
 */
public class MyjianyiListActivity extends Activity {

    /**
     * Grid that shows the parsed items; it gets an adapter only after a load that yields at least
     * one item.
     */
    private PullableGridView listview;
    private Book_Adapter book_adapter;

    /**
     * Holds one map per item with the keys content, reply, addtime and reply_time, all stored as
     * strings. The worker thread fills it and the adapter reads it.
     */
    private List<Map<String, Object>> list_content;
    /**
     * Name taken from the locally stored user record and written into the author field of every
     * row.
     */
    private String realname;
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        initView();
    }

    private void initView() {
        // A stored user record is assumed to exist, since getRealname is called on the result
        // without a check.
        userBean = DbOperator.getInstance().selectUserInfo();
        realname = userBean.getRealname();
        list_content = new ArrayList<>();
        listview = (PullableGridView) findViewById(R.id.listview);
        TextView txtTitle = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        txtTitle.setText("建议与回复");
        TextView sdCardSize_textView = (TextView) findViewById(R.id.sdCardSize_textView);
        sdCardSize_textView.setVisibility(View.GONE);
        ImageView backBtn = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );

        // Loading starts at once, with no refresh or paging, so the list is filled a single time
        // for each activity instance.
        getMessages();
    }


    /**
     * Fetches all items in one request. With no network it only shows a toast and returns, which
     * leaves the grid empty. Otherwise the blocking post and the parse run on a new thread, and
     * the results are handed back through runOnUiThread.
     */
    private void getMessages() {
        String urlPath = "http://www.health-portal.example/api/Query.php?";
        // Base URL ending in "?"; the parameters go in the POST body, not in the query string.
        final StringBuilder builder = new StringBuilder().append(urlPath);
        final boolean flag = NetWorkReceiverUtils.getInstance().getNetwork();
        if (!flag) {
            ToastUtils.showLongToast(MyjianyiListActivity.this, "请连接网络!");
            return;

        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                // The only form parameter, naming the server action whose list is returned.
                list.add(new BasicNameValuePair("action", "notebook_list"));
                MyHttpClient myHttpClient = new MyHttpClient();
                String result = myHttpClient.posts(list, builder.toString(), MyjianyiListActivity.this);
                try {
                    // Any missing key, at the top or in any item, throws JSONException and ends
                    // the parse. Items added before that are cleared, a toast is shown, and the
                    // adapter is never set.
                    JSONObject jsonObject = new JSONObject(result);
                    String dataList = jsonObject.getString("dataList");
                    JSONArray jsonArray = new JSONArray(dataList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String content = object.getString("content");
                        String reply = object.getString("reply");
                        String reply_time = object.getString("reply_time");
                        String addTime = object.getString("addtime");
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("content", content);
                        map.put("reply", reply);
                        map.put("addtime", addTime);
                        map.put("reply_time", reply_time);
                        // Items are appended in server order, so positions in list_content match
                        // grid positions.
                        list_content.add(map);
                    }
                    // Creating the adapter and calling setAdapter touch views, so both run on the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty dataList array, e.g. [], leaves the list at size 0, and the
                            // "no data" toast appears instead of an adapter.
                            if (list_content != null && list_content.size() > 0) {
                                book_adapter = new Book_Adapter();
                                listview.setAdapter(book_adapter);
                            } else {
                                ToastUtils.showToast(MyjianyiListActivity.this, "暂无数据");
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list_content.clear();
                            ToastUtils.showToast(MyjianyiListActivity.this, "数据加载失败");
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Adapter over list_content: the count and the item come straight from the list, and the item
     * id is just the position.
     */
    private class Book_Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_content.size();
        }

        @Override
        public Object getItem(int position) {
            return list_content.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView with a ViewHolder kept in its tag, so findViewById runs only when a
         * row is first inflated. Visibility is set in both branches because a recycled row can
         * carry state from an earlier item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            if (convertView == null) {
                convertView = View.inflate(MyjianyiListActivity.this, R.layout.my_jianyi_item, null);
                viewholder = new ViewHolder();
                viewholder.content = (TextView) convertView.findViewById(R.id.my_text);
                viewholder.reply = (TextView) convertView.findViewById(R.id.guanli_text);
                viewholder.addtime = (TextView) convertView.findViewById(R.id.my_time);
                viewholder.reply_time = (TextView) convertView.findViewById(R.id.guanli_time);
                viewholder.my_name = (TextView) convertView.findViewById(R.id.my_name);
                viewholder.yishibao_name = (TextView) convertView.findViewById(R.id.yishibao_name);
                viewholder.view_line = convertView.findViewById(R.id.view_line);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            String content = list_content.get(position).get("content").toString();
            String reply = list_content.get(position).get("reply").toString();
            String addTime = list_content.get(position).get("addtime").toString();
            String reply_time = list_content.get(position).get("reply_time").toString();
            // No reply yet: hide the reply section
            if (StringUtil.isEmpty(reply_time)) {
                viewholder.yishibao_name.setVisibility(View.GONE);
                viewholder.reply.setVisibility(View.GONE);
                viewholder.reply_time.setVisibility(View.GONE);
                viewholder.view_line.setVisibility(View.GONE);
            } else {
                viewholder.yishibao_name.setVisibility(View.VISIBLE);
                viewholder.reply.setVisibility(View.VISIBLE);
                viewholder.reply_time.setVisibility(View.VISIBLE);
                viewholder.view_line.setVisibility(View.VISIBLE);
            }

            // Every row shows the same local user name as the author, not a value taken from the
            // item.
            viewholder.my_name.setText(realname);
            viewholder.content.setText(content);
            // Reply text is set even when the reply views are hidden, so each bound row holds the
            // current item's values.
            viewholder.reply.setText(reply);
            viewholder.addtime.setText(addTime);
            viewholder.reply_time.setText(reply_time);
            return convertView;
        }


    }

    /**
     * Caches one row's child views; one instance is created per inflated row and kept in that row
     * view's tag.
     */
    class ViewHolder {
        public TextView content;
        public TextView reply;
        public TextView addtime;
        public TextView reply_time;
        public TextView my_name;
        public TextView yishibao_name;
        public View view_line;

    }
}
