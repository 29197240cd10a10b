/*
 * Shows the treatment methods for one disease category. onCreate reads the category id and texts
 * from the intent and loads that category's template rows from the local database. It fills titles
 * and content from local articles and groups the rows into TherapeuticMethods entries, which it
 * lists. If grouping yields no entries, getArticle fetches the articles from the server on a
 * worker thread and then refreshes the adapter on the UI thread. Tapping an entry puts its rows
 * into the shared Constant.list and opens WesternEndActivity with the same extras. The screen
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.bean.ArticleBean;
import com.elrivia.comm.Constant;
import com.elrivia.comm.TextUtil;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.medicalhistory.SmartDiagnosisManager;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;

import dao.Xy_medical_record_template_Bean;
import dao.Xy_medical_record_template_Dao;
import dao.Zy_medical_template_Bean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 治疗方法
 */

public class XyTherapeuticMethodActivity extends Activity {

    /**
     * Entries shown in the list. The adapter keeps this same list object, so entries that
     * formatData appends later appear after notifyDataSetChanged, and rows the adapter constructor
     * removes are gone from here too.
     */
    private List<TherapeuticMethods> list = new ArrayList<TherapeuticMethods>();
    private ListView listView;
    private String id;
    private ImageView img_left;
    private TextView title_txt;
    private ListViewAdapter adapter;
    /**
     * Template rows for the category. The article lookups write titles and treatment text into
     * these beans, and formatData removes the category 1 and 2 rows from this list in place, so
     * later passes over it see only the remaining rows.
     */
    private List<Xy_medical_record_template_Bean> templist;
    /**
     * Replaced by the intent's breadcrumb list, which is null when the extra is absent; the empty
     * initial list remains only if reading the extra throws.
     */
    private List<String> list_title = new ArrayList<>();
    private String title;
    private String summary;
    private String identify_diagnose;
    private String prevent;

    @Override
    @SuppressLint("LongLogTag")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so the close event in onEventMainThread can reach this screen;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        setContentView(R.layout.activity_xy_therapeutic_method);
        id = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        summary = intent.getStringExtra("summary");
        identify_diagnose = intent.getStringExtra("identify_diagnose");
        prevent = intent.getStringExtra("prevent");
        img_left = findViewById(R.id.img_left);
        listView = (ListView) findViewById(R.id.lv_listview);
        title_txt = (TextView) this.findViewById(R.id.txt_title);
        title_txt.setText(title + "治疗方法");
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XyTherapeuticMethodActivity.this.finish();
            }
        });
        try {
            list_title = intent.getStringArrayListExtra("list_title");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stores the disease title as the second level in SmartDiagnosisManager, after the tab
        // title that Xy_moban_Activity stores as the first level.
        SmartDiagnosisManager.getInstance().setSecondLevel(title);
        if (list_title != null && list_title.size() != 0) {
            Log.e("XyTherapeutic_MethodActivity1", list_title.toString());
        }
        // Rows are loaded, filled and grouped before the adapter exists, so the adapter starts
        // with the grouped entries and drops those without a title.
        templist = Xy_medical_record_template_Dao.queryBYCate_id(this, id);
        getArticleFromLocal(getId(templist));
        adapter = new ListViewAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Constant.list is static and shared, so it is cleared first; otherwise rows from
                // an earlier tap would remain alongside the new entry's rows.
                Constant.list.clear();
                Constant.list.addAll(list.get(i).getList());
                Intent intent = new Intent(XyTherapeuticMethodActivity.this, WesternEndActivity.class);
                intent.putExtra("id", id);
                // The breadcrumb is extended only when one was received. The chosen method's title
                // is appended to a copy of the list this activity holds.
                if (list_title != null && list_title.size() != 0) {
                    ArrayList<String> titles = new ArrayList<>(list_title);
                    // For example, a received breadcrumb ["A", "B"] and a tapped entry titled "C"
                    // send ["A", "B", "C"].
                    titles.add(list.get(i).getTitle());
                    intent.putStringArrayListExtra("list_title", titles);
                }

                intent.putExtra("title", title);
                intent.putExtra("summary", summary);
                intent.putExtra("identify_diagnose", identify_diagnose);
                intent.putExtra("prevent", prevent);
                intent.putExtra("list", true);
                startActivity(intent);
            }
        });

    }

    /**
     * Joins the article ids of category 3 rows with commas: each id is written after a comma, and
     * substring(1) drops the leading one. Rows with ids "12" and "40" give ",12,40" and then
     * "12,40"; with no category 3 rows the builder stays empty and "" is returned.
     */
    private String getId(List<Xy_medical_record_template_Bean> list) {
        StringBuilder build = new StringBuilder();
        for (Xy_medical_record_template_Bean bean: list){
            if (bean.getCategory() == 3) {
                build.append(",");
                build.append(bean.getArticle_id());
            }
        }
        return !TextUtils.isEmpty(build) ? build.substring(1) : "";
    }

    /***
     * 整理数据源,按分类合并为治疗方法列表
     */
    public void formatData(List<Xy_medical_record_template_Bean> list) {
        // Merges rows into list entries. Sorting by id ascending first fixes the order of rows
        // inside each group; comparing instead of subtracting avoids overflow on long ids. The
        // order of the groups themselves follows HashMap iteration, not ids.
        Collections.sort(list, new Comparator<Xy_medical_record_template_Bean>() {
            @Override
            public int compare(Xy_medical_record_template_Bean o1, Xy_medical_record_template_Bean o2) {

                long befor = o1.getId();

                long after = o2.getId();

                if (befor < after)
                    return -1;

                if (befor == after)
                    return 0;

                return 1;

            }
        });
        //国家卫生健康委员会“十三五”规划教材（第9版）治疗方法
        HashMap<String, List<Xy_medical_record_template_Bean>> map1 = new HashMap<>();
        //二次分类的治疗方法
        HashMap<String, List<Xy_medical_record_template_Bean>> map2 = new HashMap<>();
        for (Iterator<Xy_medical_record_template_Bean> iterator = list.iterator(); iterator.hasNext(); ) {
            Xy_medical_record_template_Bean bean = iterator.next();
            // Every category 1 row is given the same fixed name, so all of them share one key and
            // form a single entry.
            if (bean.getCategory() == 1) {
                bean.setCategory_name("国家卫生健康委员会“十三五”规划教材（第9版）" + "治疗方法");
                if (!map1.containsKey(bean.getCategory_name())) {
                    map1.put(bean.getCategory_name(), new ArrayList<Xy_medical_record_template_Bean>());
                    map1.get(bean.getCategory_name()).add(bean);
                } else {
                    map1.get(bean.getCategory_name()).add(bean);
                }
                // Removing through the iterator avoids a ConcurrentModificationException, and it
                // keeps grouped rows out of the final loop that gives each leftover row its own
                // entry.
                iterator.remove();
            } else if (bean.getCategory() == 2) {
                // Category 2 rows are grouped by their own category_name; a null name is a valid
                // HashMap key, but the adapter later drops an entry whose title is null.
                if (!map2.containsKey(bean.getCategory_name())) {
                    map2.put(bean.getCategory_name(), new ArrayList<Xy_medical_record_template_Bean>());
                    map2.get(bean.getCategory_name()).add(bean);
                } else {
                    map2.get(bean.getCategory_name()).add(bean);
                }
                iterator.remove();
            }
        }
        for (Map.Entry<String, List<Xy_medical_record_template_Bean>> entry : map1.entrySet()) {
            XyTherapeuticMethodActivity.TherapeuticMethods bean = new TherapeuticMethods();
            String key = entry.getKey();
            bean.setTitle(key);
            bean.setList(new ArrayList<Xy_medical_record_template_Bean>());
            bean.getList().addAll(map1.get(key));
            // Entries are appended, so existing entries in the list stay and a second call adds
            // more.
            XyTherapeuticMethodActivity.this.list.add(bean);
        }
        for (Map.Entry<String, List<Xy_medical_record_template_Bean>> entry : map2.entrySet()) {
            XyTherapeuticMethodActivity.TherapeuticMethods bean = new TherapeuticMethods();
            String key = entry.getKey();
            bean.setTitle(key);
            bean.setList(new ArrayList<Xy_medical_record_template_Bean>());
            bean.getList().addAll(map2.get(key));
            XyTherapeuticMethodActivity.this.list.add(bean);
        }
        //其余条目各自成为一项
        for (Xy_medical_record_template_Bean bean : list) {
            XyTherapeuticMethodActivity.TherapeuticMethods methods = new XyTherapeuticMethodActivity.TherapeuticMethods();
            methods.setTitle(bean.getCategory_name());
            methods.setList(new ArrayList<Xy_medical_record_template_Bean>());
            methods.getList().add(bean);
            XyTherapeuticMethodActivity.this.list.add(methods);

        }
    }

    /**
     * Fetches local articles for the comma-separated ids. Every row whose numeric article_id
     * equals an article's id takes that article's title as category_name and its content as
     * treatment. The loop pairs each article with each row, and rows with an empty article_id are
     * skipped.
     */
    private void getArticleFromLocal(String article_id)  {
        List<ArticleBean> templist1 = DbOperator.getInstance().searchArticlesByMultiId(article_id);
        for (int i = 0; i < templist1.size(); i++) {
            for (Xy_medical_record_template_Bean bean : templist) {
              if(!TextUtil.isEmpty(bean.getArticle_id())){
                  if (Integer.parseInt(bean.getArticle_id()) == templist1.get(i).getId()) {
                      bean.setCategory_name(templist1.get(i).getTitle());
                      bean.setTreatment(templist1.get(i).getContent());
                  }
              }

            }
        }
        formatData(templist);
        // The server is asked only when grouping produced no entries at all.
        if (list == null || list.size() == 0) {
            getArticle(article_id);
            // On the onCreate path the adapter is created only after this call, so it is still
            // null here.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
    //从服务器上获取详情
    private void getArticle(final String id) {
        //弹窗
        final DialogProgress progressDialog = new DialogProgress(this);
        // The dialog is shown before the network check and dismissed again on the offline path.
        progressDialog.show();
        StringBuilder builder = new StringBuilder("http://www.example-server.example/api/Query.php?");
        // When offline, only a toast is shown and no request thread is started.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        //新建线程请求数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                //将数据以键值对形式放入列表中
                List<NameValuePair> valuePairs = new ArrayList<>();
                valuePairs.add(new BasicNameValuePair("action", "show_news"));
                valuePairs.add(new BasicNameValuePair("id", id));
                //初始化自定义的HttpClient工具类
                MyHttpClient httpClient = new MyHttpClient();
                // Posts action "show_news" and the comma-separated ids; the network call runs on
                // this worker thread, away from the UI thread.
                String json = httpClient.posts(valuePairs, builder.toString(), XyTherapeuticMethodActivity.this);
                progressDialog.dismiss();
                //解析数据源
              try {
                  JSONObject jsonObject = new JSONObject(json);
                  String status = jsonObject.getString("status");
                  // Both "status" and "dataList" must exist or a JSONException skips the whole
                  // update; the rows are changed only when status is "1".
                  JSONArray dataList = jsonObject.getJSONArray("dataList");
                  if (status.equals("1")) {
                      for (int i = 0; i < dataList.length(); i++) {
                          JSONObject jsonObject1 = dataList.getJSONObject(i);
                          String article_id = jsonObject1.getString("id");
                          for (Xy_medical_record_template_Bean bean : templist) {
                              //文章id与本地id一致
                              if (String.valueOf(bean.getArticle_id()).equals(article_id)) {
                                  bean.setCategory_name(jsonObject1.getString("title"));
                                  bean.setTreatment(jsonObject1.getString("content"));
                              }
                          }
                      }
                      // The grouped entries go into the list the adapter shares, so the refresh
                      // below displays them.
                      formatData(templist);
                  }

              } catch (JSONException e) {
                  //解析失败时保持原数据
              }
                // The refresh is posted even after a parse failure or a status other than "1",
                // because the adapter may only be touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Zy_medical_template_Bean bean1) {
        // Only an event whose diagnosis equals the fixed marker text closes the screen; other
        // events are ignored.
        if (bean1.getChinese_medicine_diagnosis().equals("呵呵呵")) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * One list row: a display title and the template rows that are passed on when that row is
     * tapped.
     */
    public class TherapeuticMethods {
        private String title;
        private List<Xy_medical_record_template_Bean> list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Xy_medical_record_template_Bean> getList() {
            return list;
        }

        public void setList(List<Xy_medical_record_template_Bean> list) {
            this.list = list;
        }
    }


    /**
     * 治疗方法列表适配器
     */
    public class ListViewAdapter extends BaseAdapter {
        private List<TherapeuticMethods> list;
        private Context context;

        public ListViewAdapter(Context context, List<TherapeuticMethods> list) {
            this.context = context;
            // A null list becomes an empty one; otherwise the activity's list is used directly,
            // not copied.
            this.list = list == null ? new ArrayList<TherapeuticMethods>() : list;
            // Titles are filtered once, at construction; entries added later are not filtered,
            // which is why getView also handles an empty title.
            for (Iterator<TherapeuticMethods> iterator = this.list.listIterator(); iterator.hasNext(); ) {
                TherapeuticMethods methods = iterator.next();
                if (TextUtils.isEmpty(methods.title))
                    iterator.remove();
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call, and convertView is not used.
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.simple_text_item, parent, false);
            TextView txtTitle = (TextView) itemView.findViewById(R.id.name);
            // Entries without a title show the fallback text instead of a blank row.
            if (TextUtil.isEmpty(list.get(position).getTitle())) {
                txtTitle.setText("无标题");
            } else {
                txtTitle.setText(list.get(position).getTitle());
            }
            return itemView;
        }
    }
}
