/*
 * Shows one symptom template as a tabbed screen: a list tab, shown first, and three HTML tabs fed
 * from the launching Intent's "summary", "performance" and "handle" extras. initView reads the
 * extras, loads the template's symptom rows by the "id" extra and binds them to the ListView. Each
 * row holds a nested RecyclerView of disease links parsed from the row's text. Tapping a link
 * opens a deeper screen with an extended "list_title" path, and tapping a row posts a medical
 * template on EventBus and closes. HTML tabs are built by createHtml, which rewrites image sources
 * to local paths, and loadData caches one fragment per tab.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.comm.ConstConfig;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.R;
import com.elrivia.ui.WebViewFragment;
import com.elrivia.ui.homedoctor.westertpatient.adapter.GridDividerItem2Decoration;
import com.elrivia.utils.sys.ToastUtils;

import dao.Symptoms_template_Bean;
import dao.Symptoms_template_Dao;
import dao.Xy_medical_record_category_Bean;
import dao.Xy_medical_record_category_Dao;
import dao.Zy_medical_template_Bean;
import dao.Zy_medical_template_Dao;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Xy_moban_xiangqing_zz_tz_Activity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Raw HTML texts for the three web tabs, taken from Intent extras. handledContent is the last
     * page built by createHtml and is read only when loadData creates a new fragment.
     */
    private String summary, performance, handle,handledContent;

    private TextView tv_gaisu, tv_zd_yaodian, tv_jb_zd, tv_luzhi;
    private ListView listview;
    /**
     * Markers that createHtml uses to split the page at each image tag and to find where its src
     * value starts.
     */
    private static String img = "<img";
    private static String src = "src=\"";
    private LinearLayout linnear_lunzhi;
    /**
     * Breadcrumb of titles passed between template screens. It is replaced by the Intent's list,
     * which may be null, so every use checks for null and empty.
     */
    private List<String> list_title = new ArrayList<>();

    /**
     * Maps a tab index (0 summary, 1 performance, 2 handle) to its web fragment, so each tab's
     * fragment is built once and afterwards only shown or hidden.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private View webLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xy_moban_xq_zz_tz);
        initView();
        // Registration pairs with the unregister in onDestroy; without it onEventMainThread never
        // runs.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("LongLogTag")
    private void initView() {
        linnear_lunzhi = (LinearLayout) findViewById(R.id.linnear_lunzhi);
        tv_luzhi = (TextView) findViewById(R.id.tv_luzhi);
        // The list tab starts selected, which matches the list being the visible view until
        // another tab is tapped.
        tv_luzhi.setSelected(true);
        tv_luzhi.setOnClickListener(this);
        webLayout = findViewById(R.id.web_view_container);
        tv_gaisu = (TextView) findViewById(R.id.tv_gaisu);
        tv_gaisu.setOnClickListener(this);
        tv_zd_yaodian = (TextView) findViewById(R.id.tv_zd_yaodian);
        tv_zd_yaodian.setOnClickListener(this);
        tv_jb_zd = (TextView) findViewById(R.id.tv_jb_zd);
        tv_jb_zd.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        Intent it = getIntent();
        String title = it.getStringExtra("title");
        String id = it.getStringExtra("id");
        handle = it.getStringExtra("handle");
        summary = it.getStringExtra("summary");
        performance = it.getStringExtra("performance");
        // getStringArrayListExtra gives null when the extra is absent, so list_title may be null
        // from here on.
        try {
            list_title = it.getStringArrayListExtra("list_title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list_title != null && list_title.size() != 0) {
            Log.e("list_titleXy_moban_xiangqing_zz_tz_Activity", list_title.toString());
        }
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(title);
        ImageView img_left = (ImageView) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        // One decoration instance is shared by every nested RecyclerView in the rows.
        GridDividerItem2Decoration decoration = new GridDividerItem2Decoration(1, this.getResources().getColor(R.color.color_B5B5B5));
        // Symptom rows of this template. The same list backs both the adapter and the row click
        // handler below, so their positions line up.
        list = Symptoms_template_Dao.queryBySymptoms_id(Xy_moban_xiangqing_zz_tz_Activity.this, id);

        adapter = new CommonAdapter<Symptoms_template_Bean>(Xy_moban_xiangqing_zz_tz_Activity.this, list, R.layout.zz_tz_listview_item_1) {
            @Override
            public void convert(ViewHolder holder, Symptoms_template_Bean bean, int i) {
                TextView book_type_text = holder.getView(R.id.book_type_text);
                TextView text_number = holder.getView(R.id.text_number);
                book_type_text.setVisibility(View.VISIBLE);
                // Rows are numbered from 1, so position 0 shows "1".
                text_number.setText(i + 1 + "");
                text_number.setVisibility(View.VISIBLE);
                book_type_text.setText(bean.getSymptoms_name());
                String disease_name = bean.getDisease_name();
                final List listMap = new ArrayList();
                listMap.clear();
                // entries have the form "name|page", separated by '#'
                final String[] split1 = disease_name.split("\\#");
                for (int k = 0; k < split1.length; k++) {
                    String s = split1[k];
                    try {
                        // name is the text before the first '|' and yema the text after it, e.g.
                        // "Cold|12" gives name "Cold" and yema "12". An entry without '|' makes
                        // substring throw, and the empty catch skips it, so it produces no link.
                        String name = s.substring(s.indexOf(""), s.indexOf("|"));
                        String yema = s.substring(s.indexOf("|") + 1);
                        Map map = new HashMap<String, String>();
                        map.put("name", name);
                        map.put("yema", yema);
                        listMap.add(map);
                    } catch (Exception e) {

                    }
                }

                try {
                    RecyclerView recyclerView = holder.getView(R.id.rc_view);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    // Rows are recycled, so the decoration is removed before it is added again;
                    // otherwise a reused view would gain one more divider each time it is bound.
                    recyclerView.removeItemDecoration(decoration);
                    recyclerView.addItemDecoration(decoration);
                    // A fresh adapter is made on each bind, holding only this row's parsed links.
                    MyAdapter myAdapter = new MyAdapter();
                    recyclerView.setAdapter(myAdapter);
                    myAdapter.setNewData(listMap);
                    myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
                            String yema = ((Map) listMap.get(position)).get("yema").toString();
                            String name = ((Map) listMap.get(position)).get("name").toString();
                            // A yema of "0" marks a link with no target: it shows a toast instead
                            // of navigating, and MyAdapter draws such links in gray.
                            if (yema.equals("0")) {
                                ToastUtils.showToast(Xy_moban_xiangqing_zz_tz_Activity.this, "暂无数据");
                            } else {
                                // If queryLoveBYPID finds any rows for yema, the link opens
                                // Xy_moban_pop_Activity. With none, it opens
                                // XyTherapeuticMethodActivity, which also gets the category's
                                // diagnosis and prevention texts. Both branches read the category
                                // from the first row that queryLoveBYID returns.
                                int size = Xy_medical_record_category_Dao.queryLoveBYPID(Xy_moban_xiangqing_zz_tz_Activity.this, yema).size();
                                if (size > 0) {
                                    Intent it = new Intent(Xy_moban_xiangqing_zz_tz_Activity.this, Xy_moban_pop_Activity.class);
                                    Xy_medical_record_category_Bean xy_medical_record_category_bean = (Xy_medical_record_category_Bean) Xy_medical_record_category_Dao.queryLoveBYID(Xy_moban_xiangqing_zz_tz_Activity.this, yema).get(0);
                                    // The title path is passed on only when this screen received a
                                    // non-empty one. The clicked name is appended to a copy of this
                                    // screen's list before it is sent.
                                    if (list_title != null && list_title.size() != 0) {
                                        ArrayList<String> titles = new ArrayList<>(list_title);
                                        titles.add(name);
                                        it.putStringArrayListExtra("list_title", titles);
                                    }
                                    it.putExtra("title", name);
                                    it.putExtra("summary", xy_medical_record_category_bean.getSummary());
                                    it.putExtra("id", yema);
                                    startActivity(it);
                                } else {
                                    Intent it = new Intent(Xy_moban_xiangqing_zz_tz_Activity.this, XyTherapeuticMethodActivity.class);
                                    Xy_medical_record_category_Bean xy_medical_record_category_bean = (Xy_medical_record_category_Bean) Xy_medical_record_category_Dao.queryLoveBYID(Xy_moban_xiangqing_zz_tz_Activity.this, yema).get(0);
                                    if (list_title != null && list_title.size() != 0) {
                                        ArrayList<String> titles = new ArrayList<>(list_title);
                                        titles.add(name);
                                        it.putStringArrayListExtra("list_title", titles);
                                    }
                                    it.putExtra("id", yema);
                                    it.putExtra("title", name);
                                    it.putExtra("summary", xy_medical_record_category_bean.getSummary());
                                    it.putExtra("identify_diagnose", xy_medical_record_category_bean.getIdentify_diagnose());
                                    it.putExtra("prevent", xy_medical_record_category_bean.getPrevent());
                                    startActivity(it);
                                }
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        };
        listview.setAdapter(adapter);
        // Choosing a row looks up the medical templates for that row's id, posts the first one on
        // EventBus and closes this screen.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Zy_medical_template_Bean> love = Zy_medical_template_Dao.queryLove(Xy_moban_xiangqing_zz_tz_Activity.this, String.valueOf(list.get(position).getId()));
                // Every registered subscriber for this bean type receives it, including this
                // activity's own onEventMainThread.
                EventBus.getDefault().post(love.get(0));
                finish();
            }
        });
    }


    /**
     * Shows the web tab at pos and hides all others in one transaction. createHtml runs on every
     * call, but a cached fragment keeps the page it was created with, so later content does not
     * reach a tab that is already built.
     */
    private void loadData(int pos, String contentText) {
        createHtml(contentText);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        if (fragments.indexOfKey(pos) >= 0) {
            fragment = fragments.get(pos);
        } else {
            fragment = WebViewFragment.showHtml(handledContent);
            fragments.put(pos, fragment);
        }
        // A cached fragment is already in the container and only needs showing; a new one is added
        // to web_view_container.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.web_view_container, fragment);
        }
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.keyAt(i) != pos) {
                transaction.hide(fragments.valueAt(i));
            }
        }
        // commitAllowingStateLoss lets the tab switch go through even after the activity's state
        // has been saved, though that switch can be lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Wraps contentText in a page whose style stretches images to full width and enlarges text,
     * then points each image at a local file. Example: a tag with src="a/b/pic.png" is rewritten
     * to src=ARTICLE_IMG_PATH + "pic.png".
     */
    private void createHtml(String contentText) {
        String html = "<html><head><style type='text/css'>img{width:100% !important;height:auto !important}" +
                "body,div,td,th{font-size: 1.2em;line-height: 2em;}" +
                "</style><meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'> </head><body style=\"padding: 10px;\" >"
                + contentText + "</body></html>";

        // Splitting removes every "<img" marker. Piece 0 is everything before the first image, and
        // each later piece starts inside an image tag.
        String[] htmlSplit = html.split(img);
        StringBuilder htmlBodBuilder = new StringBuilder();
        htmlBodBuilder.append(htmlSplit[0]);
        if (htmlSplit.length >= 2) {
            // The image directory is created only when the page holds at least one image.
            File dir = new File(ConstConfig.ARTICLE_IMG_FILE);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            for (int i = 1; i < htmlSplit.length; i++) {

                // start is the first character after src=" and end is the next double quote, so
                // imgSrc is the raw source value; the file name is what follows its last '/'.
                int start = htmlSplit[i].indexOf(src) + src.length();
                int end = htmlSplit[i].indexOf("\"", start);
                String imgSrc = htmlSplit[i].substring(start, end);
                int fileStart = imgSrc.lastIndexOf("/") + 1;
                String fileName = imgSrc.substring(fileStart, imgSrc.length());
                // The split dropped "<img", so it is put back in front. Pattern.quote and
                // Matcher.quoteReplacement make replaceFirst treat the source and the new path as
                // literal text rather than regex syntax.
                htmlSplit[i] = img + " " + htmlSplit[i].replaceFirst(Pattern.quote(imgSrc), Matcher.quoteReplacement(ConstConfig.ARTICLE_IMG_PATH + fileName));
                htmlBodBuilder.append(htmlSplit[i]);
            }
        }
        String title = "";
        //将标题加到body前面
        handledContent = "<body><center><h3><font color=\"black\">" + title + "</font></h3></center></body>" + htmlBodBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        // Every tab hides linnear_lunzhi and marks only itself as selected. The web tabs show
        // web_view_container and hide the list, while tv_luzhi does the reverse and loads nothing.
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.tv_gaisu:
                linnear_lunzhi.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                tv_gaisu.setSelected(true);
                tv_luzhi.setSelected(false);
                tv_zd_yaodian.setSelected(false);
                tv_jb_zd.setSelected(false);
                // The index passed here is the key in fragments: 0 shows summary, 1 performance
                // and 2 handle.
                loadData(0,summary);
                break;
            case R.id.tv_jb_zd:
                linnear_lunzhi.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                tv_gaisu.setSelected(false);
                tv_luzhi.setSelected(false);
                tv_zd_yaodian.setSelected(false);
                tv_jb_zd.setSelected(true);
                loadData(2,handle);
                break;
            case R.id.tv_luzhi:
                linnear_lunzhi.setVisibility(View.GONE);
                tv_luzhi.setSelected(true);
                tv_gaisu.setSelected(false);
                tv_zd_yaodian.setSelected(false);
                tv_jb_zd.setSelected(false);
                webLayout.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_zd_yaodian:
                linnear_lunzhi.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                tv_gaisu.setSelected(false);
                tv_luzhi.setSelected(false);
                tv_zd_yaodian.setSelected(true);
                tv_jb_zd.setSelected(false);
                loadData(1,performance);
                break;
        }
    }


    /**
     * Template rows shown in the list tab, filled in initView.
     */
    private List<Symptoms_template_Bean> list;
    private CommonAdapter<Symptoms_template_Bean> adapter;

    /**
     * Binds one row's link maps, each holding "name" and "yema" strings, to simple text items.
     */
    class MyAdapter extends BaseQuickAdapter<Map, BaseViewHolder> {

        MyAdapter() {
            super(R.layout.zz_tz_item_simple);
        }

        @Override
        protected void convert(BaseViewHolder helper, Map item) {
            String yema = (String) item.get("yema");
            helper.setText(R.id.simple_text, item.get("name").toString());
            // Links with a target are drawn in blue and those with yema "0" in gray, matching the
            // toast case in the click handler.
            if (!yema.equals("0")) {
                helper.setTextColor(R.id.simple_text, Xy_moban_xiangqing_zz_tz_Activity.this.getResources().getColor(R.color.blue));
            } else {
                helper.setTextColor(R.id.simple_text, Xy_moban_xiangqing_zz_tz_Activity.this.getResources().getColor(R.color.gray_txt));
            }
        }
    }


    /**
     * Closes this screen when a posted template's diagnosis equals a fixed marker string; any
     * other bean is ignored. Delivery runs on the main thread, so finish is called there.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Zy_medical_template_Bean medical_template_bean) {
        if (medical_template_bean.getChinese_medicine_diagnosis().equals("呵呵呵")) {
            finish();

        }
    }
    @Override
    public void onDestroy() {
        // Clears the cache of tab fragments. Events keep arriving until the unregister call that
        // follows super.onDestroy.
        fragments.clear();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
