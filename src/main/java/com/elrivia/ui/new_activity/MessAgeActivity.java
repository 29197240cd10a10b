/*
 * Shows a list of message articles fetched from the server and marks each one that is new since
 * the previous load with a badge. onCreate sets up the title and back button, then binds an
 * adapter to the `list` field; tapping an item opens LocalWebView. It then calls initHttp.
 * initHttp posts the query on a worker thread and parses the reply with Gson. Back on the UI
 * thread it reads the ids saved by the last load into `list_name`, refreshes the adapter, and
 * replaces the saved ids with the current ones.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.MessageBean;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.R;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import dao.MessageDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
public class MessAgeActivity extends Activity {
    /**
     * Reads its rows from the `list` field, which initHttp reassigns before calling update.
     */
    private CommonAdapter<MessageBean.DataListBean> commonAdapter;
    private ListView listView;
    /**
     * Must hold the same items, in the same order, as the adapter, because convert and the click
     * listener index this field by position.
     */
    List<MessageBean.DataListBean> list = new ArrayList<MessageBean.DataListBean>();
    /**
     * Ids saved in the local database by the previous load, as strings. A row whose id appears
     * here has its badge hidden.
     */
    private List<String> list_name=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message);
        TextView title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        title.setText("消息");

        ImageView back = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


          listView= (ListView) findViewById(R.id.list_view);


        commonAdapter = new CommonAdapter<MessageBean.DataListBean>(this, list,
                R.layout.message_item) {

            @Override
            public void convert(ViewHolder holder, MessageBean.DataListBean messageListBean, int position) {

                // The item's picture path is appended to a fixed server prefix.
                holder.setImageByUrl(R.id.news_img, "http://www.clinic-portal.example/"+list.get(position).getPic(),mContext);
                holder.setText(R.id.news_title, list.get(position).getTitle());
                holder.setText(R.id.news_date, list.get(position).getAddtime());
                holder.setText(R.id.news_content, list.get(position).getJj());

                TextView textview=holder.getView(R.id.text_number);

                // The server id is a String and the saved id is a long turned back into a string,
                // so id "42" saved as 42 becomes "42" and matches.
                if(list_name.contains(list.get(position).getId())){
                    textview.setVisibility(View.GONE);
                }else{
                    textview.setVisibility(View.VISIBLE);
                }
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only items with non-empty content open the web view, which gets the content and
                // title as the "content_data" and "title" extras.
                if (!StringUtil.isEmpty(list.get(position).getContent().toString())) {

                    Intent intent = new Intent(MessAgeActivity.this, LocalWebView.class);
                    intent.putExtra("content_data", list.get(position).getContent());
                    intent.putExtra("title",list.get(position).getTitle());
                    startActivity(intent);
                }


            }
        });


        initHttp();
    }

    /**
     * 请求网络
     */
    private void initHttp() {
        // The dialog is shown before the network check, so both branches below dismiss it.
        final DialogProgress progressDialog = new DialogProgress(this);
        progressDialog.show();
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.clinic-portal.example/api/Query.php?");


        // When offline, the method only shows a toast; nothing is retried.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(MessAgeActivity.this, "请连接网络!");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "article"));
                    params.add(new BasicNameValuePair("dir", "10114"));
                    MyHttpClient httpClient = new MyHttpClient();
                    String string_ = httpClient.posts(params, builder.toString(),
                            MessAgeActivity.this);
                    // Dismissed as soon as the post returns and before parsing, so it closes on
                    // success and on a JSON failure alike.
                    progressDialog.dismiss();
                    try {
                        // The JSONObject is built only to check that the response parses as a JSON
                        // object. On JSONException an error toast is shown and the stored ids
                        // stay as they were.
                        new JSONObject(string_);
                        Gson gson = new Gson();
                        final MessageBean messageBean = gson.fromJson(string_, MessageBean.class);
                        // Reassigned before update(list) so that convert and the click listener
                        // index the new data.
                        list = messageBean.getDataList();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                // Must run before deleteAll and the inserts. Read after them,
                                // `list_name` would contain every current id and every badge would
                                // be hidden.
                                List<dao.MessageBean> shops= MessageDao.queryLove(MessAgeActivity.this);
                                for(int i=0;i<shops.size();i++) {
                                    list_name.add(String.valueOf(shops.get(i).getId()));
                                }
                                commonAdapter.update(list);
                                // The saved set becomes exactly this load's ids, each stored with
                                // type 2. Items that appear on the next load but not in this one
                                // will show the badge.
                                MessageDao.deleteAll(MessAgeActivity.this);
                                for(int i=0;i<list.size();i++) {
                                    String str= list.get(i).getId();
                                    dao.MessageBean commodityBean=new dao.MessageBean();
                                    // Each id must be numeric text; otherwise Long.valueOf throws
                                    // NumberFormatException.
                                    commodityBean.setId(Long.valueOf(str));
                                    commodityBean.setType(2);
                                    MessageDao.insertLove(commodityBean,MessAgeActivity.this);

                                }

                            }
                        });


                    } catch (JSONException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLongToast(MessAgeActivity.this, "数据加载失败，请稍后重试");
                            }
                        });

                    }
                }
            }).start();
        }


    }
}
