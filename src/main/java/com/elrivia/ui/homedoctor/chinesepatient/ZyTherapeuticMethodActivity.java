/*
 * Lists treatment-method entries for the category whose id comes in the intent, then opens a
 * detail screen for the row the user taps. onCreate finds the child categories of that id in the
 * local database, loads their templates, and fills each template's name and content from locally
 * stored articles. formatData turns the templates into TherapeuticMethods rows, always starting
 * with a fixed heading row whose template list is empty. When no other row results, getArticle
 * fetches the same articles from the server on a background thread and rebuilds the rows. The
 * screen also closes whenever a Zy_medical_template_Bean is posted on the default EventBus, which
 * is why it registers in onCreate and unregisters in onDestroy.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;

import dao.Zy_medical_category_Bean;
import dao.Zy_medical_category_Dao;
import dao.Zy_medical_template_Bean;
import dao.help.GreenDaoHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中医治疗方法列表
 *
 */

public class ZyTherapeuticMethodActivity extends Activity{
    private TextView txt_title;
    private ListView listView;
    /**
     * Rows shown by the adapter. The adapter holds this same list object, so filling or clearing
     * it changes what is displayed after the next notify.
     */
    private List<TherapeuticMethods> list = new ArrayList<>();
    private ImageView img_left;
    private String title, id;
    private ListViewAdapter adapter;
    private String summary;
    private String identify_diagnose;
    private String diagnose_point;
    private String cause;
    /**
     * Templates of the child categories; filled in place with article titles and content by both
     * the local and the network lookup.
     */
    private List<Zy_medical_template_Bean> templist;
    /**
     * Breadcrumb titles received from the caller. This becomes null when the extra is missing,
     * which the click handler allows for.
     */
    private ArrayList<String> list_title = new ArrayList<>();

    @Override
    @SuppressLint("LongLogTag")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must precede any post that should close this screen; onDestroy undoes it.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        setContentView(R.layout.activity_xy_therapeutic_method);
        id = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        summary = intent.getStringExtra("summary");
        identify_diagnose = intent.getStringExtra("identify_diagnose");
        diagnose_point = intent.getStringExtra("diagnose_point");
        cause = intent.getStringExtra("cause");
        img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        listView = (ListView) findViewById(R.id.lv_listview);
        txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        txt_title.setText(title + "治疗方法");
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            list_title = intent.getStringArrayListExtra("list_title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Child categories are found by matching their parent id to the id extra. With none found,
        // no rows are built and the list stays empty.
        List<Zy_medical_category_Bean> zy_medical_category_beanList = Zy_medical_category_Dao.queryLoveByPid(ZyTherapeuticMethodActivity.this, id);
        if (zy_medical_category_beanList != null && !zy_medical_category_beanList.isEmpty()) {
            try {
                // Builds ",3,8" from ids 3 and 8; substring(1) drops the leading comma to give
                // "3,8". The list is known to be non-empty here, so there is always a leading
                // comma to drop.
                StringBuilder array = new StringBuilder();
                for (int i = 0; i < zy_medical_category_beanList.size(); i++) {
                    array.append("," + zy_medical_category_beanList.get(i).getId());
                }
                templist = GreenDaoHelper.getZytemplatelist(ZyTherapeuticMethodActivity.this, array.substring(1));
                // Runs before the adapter exists, so rows built here are shown as soon as the
                // adapter is attached below.
                getArticleFromLocal(getId(templist));
            } catch (Exception e) {

            }
        }
        adapter = new ListViewAdapter(ZyTherapeuticMethodActivity.this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ZyTherapeuticMethodActivity.this, Zy_moban_xq_Activity.class);
                // The listener's own id parameter shadows the field, so the category id is read
                // through the outer instance.
                intent.putExtra("id", ZyTherapeuticMethodActivity.this.id);
                // Appends to a copy of the list received from the intent, so earlier clicks leave
                // no titles behind. When that extra is absent, no titles are passed on.
                if (list_title != null && list_title.size() != 0) {
                    ArrayList<String> titles = new ArrayList<>(list_title);
                    titles.add(list.get(position).title);
                    intent.putStringArrayListExtra("list_title", titles);
                }
                intent.putExtra("title", title);
                intent.putExtra("summary", summary);
                intent.putExtra("identify_diagnose", identify_diagnose);
                intent.putExtra("diagnose_point", diagnose_point);
                intent.putExtra("cause", cause);
                // The heading row has an empty template list, so tapping it sets neither
                // Constant.zyObj nor the "list" flag.
                if (list.get(position).getList().size() > 0) {
                    // The template reaches the detail screen through a static field rather than
                    // the intent; only the row's first template is passed.
                    Constant.zyObj = list.get(position).getList().get(0);
                    intent.putExtra("list", true);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 拼接文章id，以逗号分隔
     */
    private String getId(List<Zy_medical_template_Bean> s) {
        // Joins the non-zero article ids; for ids 5, 0 and 7 this gives "5,7". It returns an empty
        // string when every id is 0.
        String id = "";
        for (Zy_medical_template_Bean bean : s) {
            if (bean.getArticle_id() != 0) {
                id += ("," + bean.getArticle_id());
            }
        }
        if (!TextUtil.isEmpty(id)) {
            id = id.substring(1);
        }
        return id;
    }

    /**
     * Copies title and content from each matching local article onto every template carrying that
     * article id, then rebuilds the rows.
     */
    private void getArticleFromLocal(String articleIds) {
        List<ArticleBean> articles = DbOperator.getInstance().searchArticlesByMultiId(articleIds);
        for (int i = 0; i < articles.size(); i++) {
            ArticleBean articleBean = articles.get(i);
            Iterator<Zy_medical_template_Bean> iterator = templist.iterator();
            while (iterator.hasNext()) {
                Zy_medical_template_Bean next = iterator.next();
                if (next.getArticle_id() != 0) {
                    if (next.getArticle_id() == articleBean.getId()) {
                        next.setCategory_name(articleBean.getTitle());
                        next.setContent(articleBean.getContent());
                    }
                }
            }
        }
        formatData();
        // A size of 1 or less means only the fixed heading row was built, so the same ids are
        // requested from the server.
        if (list == null || list.size() <= 1) {
            getArticle(articleIds);
            // On the path from onCreate the adapter is still null here; the network thread's own
            // notify covers that case.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 处理获取到的数据
     */
    private void formatData() {
        // This heading row is always added first, even when no template yields a row of its own.
        TherapeuticMethods item = new TherapeuticMethods();
        item.setTitle("全国中医药行业高等教育“十三五”规划教材（第十版）治疗方法");
        item.setList(new ArrayList<Zy_medical_template_Bean>());
        list.add(item);
        Iterator<Zy_medical_template_Bean> iterator = templist.iterator();
        while (iterator.hasNext()) {
            Zy_medical_template_Bean next = iterator.next();
            // Each template with an article id becomes its own row titled by its category name;
            // rows with an empty title are dropped.
            if (next.getArticle_id() != 0) {
                item = new TherapeuticMethods();
                item.setTitle(next.getCategory_name());
                item.setList(new ArrayList<Zy_medical_template_Bean>());
                item.getList().add(next);
                if (!TextUtil.isEmpty(item.getTitle())) {
                    list.add(item);
                }
            }
        }
    }

    private void getArticle(final String id) {
        final DialogProgress showDialog = new DialogProgress(ZyTherapeuticMethodActivity.this);
        showDialog.show();
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.api-host.example/api/Query.php");
        builder.append("?");
        // When offline, the dialog is closed and a toast is shown, and the rows stay as built from
        // local data.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            showDialog.dismiss();
            ToastUtils.showLongToast(ZyTherapeuticMethodActivity.this, "请连接网络!");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("action", "show_news"));
                pairs.add(new BasicNameValuePair("id", id));
                // Runs on the new thread; the ids are sent as the "id" field of a POST with action
                // "show_news".
                String posts = new MyHttpClient().posts(pairs, builder.toString(), ZyTherapeuticMethodActivity.this);
                showDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(posts);
                    String status = jsonObject.getString("status");
                    // dataList is read before status is checked, so a reply without it throws
                    // JSONException and leaves templates and rows unchanged.
                    JSONArray jsonArray = jsonObject.getJSONArray("dataList");
                    if (status.equals("1")) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String id = object.getString("id");
                            Iterator<Zy_medical_template_Bean> iterator = templist.iterator();
                            while (iterator.hasNext()) {
                                Zy_medical_template_Bean next = iterator.next();
                                // Ids arrive as strings, so the numeric article id is converted to
                                // text before comparing.
                                if (String.valueOf(next.getArticle_id()).equals(id)) {
                                    next.setCategory_name(object.getString("title"));
                                    next.setContent(object.getString("content"));
                                }
                            }
                        }
                        // Clearing first stops formatData from adding a second heading row and
                        // duplicating the rows built earlier.
                        list.clear();
                        formatData();
                    }
                } catch (JSONException e) {
                }
                // The redraw always runs, even after a parse failure, and it is posted to the UI
                // thread because adapters may only be notified there.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Zy_medical_template_Bean one) {
        finish();
    }

    /**
     * One list row: a display title and the templates behind it, which is empty for the heading
     * row.
     */
    public class TherapeuticMethods{
        private String title;
        private List<Zy_medical_template_Bean> list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Zy_medical_template_Bean> getList() {
            return list;
        }

        public void setList(List<Zy_medical_template_Bean> list) {
            this.list = list;
        }
    }

    public class ListViewAdapter extends BaseAdapter {
        private List<TherapeuticMethods> list;
        private Context context;

        public ListViewAdapter(Context context, List<TherapeuticMethods> list) {
            this.context = context;
            this.list = list;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every row without reusing convertView; a row with an
            // empty title shows the fallback text instead.
            View view = LayoutInflater.from(context).inflate(R.layout.simple_text_item, parent, false);
            TextView name = (TextView) view.findViewById(com.calvono.publicframework.R.id.name);
            if (TextUtil.isEmpty(list.get(position).getTitle())) {
                name.setText("无标题");
            } else {
                name.setText(list.get(position).getTitle());
            }
            return view;
        }
    }
}
