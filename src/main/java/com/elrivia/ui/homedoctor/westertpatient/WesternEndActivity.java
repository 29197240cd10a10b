/*
 * Shows the Western medicine templates of one category: a treatment tab where drugs are picked
 * with checkboxes, and three tabs that show summary, differential diagnosis and prevention text as
 * HTML. onCreate reads the intent extras and loads the templates, either copied from Constant.list
 * or queried by category id. initView flattens each template's pharmacy and other pharmacy strings
 * into jiajianList, then opens the treatment tab. Checkbox taps in MyToAdapter add or remove
 * entries in map_end_cuancan. The confirm button hands that map to App, posts an event and passes
 * the joined treatment text to SmartDiagnosisManager before the screen closes. Each web tab keeps
 * one fragment per position in fragments.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.bean.XyEndBean;
import com.elrivia.bean.Xy_yongyao_jiajian;
import com.elrivia.comm.App;
import com.elrivia.comm.Constant;
import com.elrivia.comm.TextUtil;
import com.elrivia.database.DES;
import com.elrivia.ui.R;
import com.elrivia.ui.WebViewFragment;
import com.elrivia.ui.homedoctor.medicalhistory.SmartDiagnosisManager;
import com.elrivia.utils.StringUtil;

import dao.Xy_medical_record_template_Bean;
import dao.Xy_medical_record_template_Dao;
import dao.Zy_medical_template_Bean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The back icon, the four tab labels and the confirm text all share this class as their click
 * listener and are routed through onClick.
 */
public class WesternEndActivity extends FragmentActivity implements View.OnClickListener {
    private TextView txt_right;

    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerView2;

    /**
     * Filled by addAll from Constant.list when the intent has a "list" extra; otherwise the field
     * is replaced by the list the DAO returns for id.
     */
    private List<Xy_medical_record_template_Bean> list = new ArrayList();
    /**
     * Built in initView: entries with is_yy "0" come from getPharmacy first, then entries with
     * is_yy "1" from getOther_pharmacy.
     */
    private List<Xy_yongyao_jiajian> jiajianList;
    // Template of each jiajianList entry, at the same position
    private List<Xy_medical_record_template_Bean> jiajianTemplates = new ArrayList<>();
    /**
     * Category id passed to queryBYCate_id; title is both the header text and the Western
     * diagnosis given to SmartDiagnosisManager.
     */
    private String id;
    private String summary;
    private String title;

    //选中的用药，以用药内容为键
    private Map<String, XyEndBean> map_end_cuancan = new HashMap<>();
    /**
     * Replaced by the intent extra, which is null when absent; it is only logged.
     */
    private List<String> list_title = new ArrayList<>();
    /**
     * Holds the drug list built most recently, either by initFirstPage or by the last MyAdapter
     * bind.
     */
    private List<XyEndBean> list_end;

    private View webLayout;
    /**
     * Key 0 is the category-3 treatment page; keys 1 to 3 are the summary, differential diagnosis
     * and prevention tabs.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();


    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_western_end);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        summary = intent.getStringExtra("summary");
        identify_diagnose = intent.getStringExtra("identify_diagnose");
        prevent = intent.getStringExtra("prevent");
        // If reading the extra throws, list_title keeps its initial empty list; a missing extra
        // gives null, which the check below handles.
        try {
            list_title = intent.getStringArrayListExtra("list_title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list_title != null && list_title.size() != 0) {
            Log.e("WesternEndActivity", list_title.toString());
        }


        // Only the presence of the key is tested; its value is never read.
        if (intent.hasExtra("list")) {
            list.addAll(Constant.list);
        } else {
            list = Xy_medical_record_template_Dao.queryBYCate_id(this, id);
        }


        // initView reads list, so the templates must be loaded first.
        initView();
    }

    private void initView() {
        jiajianList = new ArrayList<>();
        ((TextView) findViewById(R.id.txt_title)).setText(title);
        ImageView img_left = (ImageView) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("确定");
        txt_right.setTextColor(getResources().getColor(R.color.them_color));
        txt_right.setBackgroundResource(R.drawable.bac_ffffff_05);
        // dp_6 is turned into pixels and used as the same padding on all four sides.
        int C_6 = getResources().getDimensionPixelSize(R.dimen.dp_6);
        txt_right.setPadding(C_6, C_6, C_6, C_6);
        txt_right.setOnClickListener(this);

        webLayout = findViewById(R.id.web_layout);
        mRecyclerView2 = (RecyclerView) findViewById(R.id.mRecyclerView2);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView2.setHasFixedSize(true);
        mRecyclerView2.setNestedScrollingEnabled(false);
        // Rows with an empty drug string are skipped in both loops, and jiajianTemplates grows in
        // step, so the two lists stay the same length and aligned. Example: template t1 has
        // pharmacy "A|B" and no other pharmacy, t2 has no pharmacy and other pharmacy "C"; the
        // result is [(0,"A|B"), (1,"C")] with templates [t1, t2].
        for (int i = 0; i < list.size(); i++) {
            String Permanent = list.get(i).getTreatment();
            String Permanent_drug = list.get(i).getPharmacy();
            Xy_yongyao_jiajian ba = new Xy_yongyao_jiajian();
            ba.setIs_checked(false);
            ba.setIs_yy("0");
            ba.setYy_jiesao(Permanent);
            ba.setYy_yongyao(Permanent_drug);
            if (!StringUtil.isEmpty(Permanent_drug)) {
                jiajianList.add(ba);
                jiajianTemplates.add(list.get(i));
            }
        }

        for (int i = 0; i < list.size(); i++) {
            String jieshao = list.get(i).getOther_treatment();
            String yongyao = list.get(i).getOther_pharmacy();
            Xy_yongyao_jiajian ba = new Xy_yongyao_jiajian();
            ba.setIs_checked(false);
            ba.setIs_yy("1");
            ba.setYy_jiesao(jieshao);
            ba.setYy_yongyao(yongyao);
            if (!StringUtil.isEmpty(yongyao)) {
                jiajianList.add(ba);
                jiajianTemplates.add(list.get(i));
            }
        }


        tv_zhiliao = (TextView) findViewById(R.id.tv_zhiliao);
        // Starts selected because initFirstPage opens the treatment view.
        tv_zhiliao.setSelected(true);
        tv_zhiliao.setOnClickListener(this);

        tv_bybj = (TextView) findViewById(R.id.tv_bybj);
        tv_bybj.setOnClickListener(this);

        tv_zdjb = (TextView) findViewById(R.id.tv_zdjb);
        tv_zdjb.setOnClickListener(this);

        tv_yfth = (TextView) findViewById(R.id.tv_yfth);
        tv_yfth.setOnClickListener(this);

        // Must run after jiajianList is built, since both branches read it.
        initFirstPage();
    }

    private TextView tv_bybj, tv_yfth, tv_zdjb, tv_zhiliao;

    private String prevent;
    private String identify_diagnose;

    private static String img = "<img";
    private static String src = "src=\"";

    /**
     * First rewrites relative image sources, then wraps the body in a page whose style caps images
     * at full width and whose viewport meta allows zoom up to 2x. A non-empty tab_title adds a
     * centred h3 heading above the content.
     */
    private String formatHtml(String content, String tab_title) {
        content = formatHtml(content);
        if (!TextUtil.isEmpty(tab_title)) {
            content = "<html><head>" +
                    "<style type='text/css'>" +
                    "img{max-width:100%;width:auto !important;height:auto !important;align=\"middle\"}" +
                    "body,div,td,th{font-size: 1em;line-height: 2em;}" +
                    "</style>" +
                    "<meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=2,user-scalable=yes'> " +
                    "</head><body style=\"padding: 5px;\" > <div>" +
                    "" +
                    "<h3 align=\"center\">" + tab_title + " </h3>" + "</div>" + content + "</body></html>";
        } else {
            content = "<html><head>" +
                    "<style type='text/css'>" +
                    "img{max-width:100%;width:auto !important;height:auto !important;align=\"middle\"}" +
                    "body,div,td,th{font-size: 1em;line-height: 2em;}" +
                    "</style>" +
                    "<meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=2,user-scalable=yes'> " +
                    "</head><body style=\"padding: 5px;\" > <div>" +
                    "" +
                    "</div>" + content + "</body></html>";
        }
        return content;
    }

    /**
     * 跟据图片地址 给图片添加url
     */
    private static String formatHtml(String content) {

        // Matcher.appendReplacement takes a StringBuffer here, so the rebuilt text is gathered in
        // one.
        StringBuffer sBuffer = new StringBuffer();
        // The lookbehind and lookahead keep the quotes out of the match, and the lazy .*? stops at
        // the first closing quote; for <img src="/a.png"> the match is /a.png.
        Pattern p = Pattern.compile("(?<=src=\").*?(?=\")");

        Matcher m = p.matcher(content);
        while (m.find()) {
            String str = m.group();
            if (!str.startsWith("http://") && !str.startsWith("https://")) {
                str = "http://www.doctor-site.example" + str;
            }
            m.appendReplacement(sBuffer, str);
        }

        // Copies the text after the last match; with no src attribute at all, the content comes
        // back unchanged.
        m.appendTail(sBuffer);
        return sBuffer.toString();
    }


    /**
     * Hides both lists and shows the web area; these tabs get no heading because an empty title is
     * passed.
     */
    private void loadData(int pos, String content) {
        webLayout.setVisibility(View.VISIBLE);
        mRecyclerView2.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        loadOnWebView(pos, formatHtml(content, ""));
    }

    /**
     * The first call for a pos builds a WebViewFragment from content and caches it. Later calls
     * for the same pos reuse the cached fragment and ignore the content passed in. Every other
     * cached fragment is then hidden, so only pos stays visible. commitAllowingStateLoss lets the
     * commit go through even after the activity state has been saved.
     */
    private void loadOnWebView(int pos, String content) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        if (fragments.indexOfKey(pos) >= 0) {
            fragment = fragments.get(pos);
        } else {
            fragment = WebViewFragment.showHtml(content);
            fragments.put(pos, fragment);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.web_view_container, fragment);
        }

        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.keyAt(i) != pos)
                ft.hide(fragments.valueAt(i));
        }

        ft.commitAllowingStateLoss();
    }


    private void initFirstPage() {
        // A single template of category 3 is shown as a web page plus a flat drug list. The drug
        // list is left out when jiajianList is empty.
        if (list.size() == 1 && list.get(0).getCategory() == 3) {
            Xy_medical_record_template_Bean bean = list.get(0);
            webLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.VISIBLE);
            String content = bean.getTreatment();
            try {
                content = DES.decryptDES(content, DES.KEY);
            } catch (Exception e) {
                // not encrypted, show as stored
            }
            // Cached under position 0, so coming back to this tab shows the same page again; the
            // category name is used as the heading.
            loadOnWebView(0, formatHtml(content, bean.getCategory_name()));


            if (jiajianList.isEmpty()) {
                return;
            }
            // Only the first jiajianList entry is listed in this mode. Its drug string is split on
            // a literal "|" (escaped, since | is regex alternation) into one checkbox each; "A|B"
            // gives two rows.
            Xy_yongyao_jiajian xy_yongyao_jiajian = jiajianList.get(0);

            String[] longyoo = xy_yongyao_jiajian.getYy_yongyao().split("\\|");
            String is_yy = xy_yongyao_jiajian.getIs_yy();
            list_end = new ArrayList<>();

            for (int j = 0; j < longyoo.length; j++) {
                XyEndBean bean2 = new XyEndBean();
                bean2.setYy_yongyao(longyoo[j]);
                bean2.setIs_yy(is_yy);
                // Checked state is restored from map_end_cuancan, so choices made earlier survive
                // a rebuild of the list.
                bean2.setIs_checked(map_end_cuancan.containsKey(longyoo[j]));
                list_end.add(bean2);
            }
            MyToAdapter namebroker_add_friends_adapter1 = new MyToAdapter();
            mRecyclerView2.setAdapter(namebroker_add_friends_adapter1);
            namebroker_add_friends_adapter1.setNewData(list_end);
        } else {
            webLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // The adapter is made once; later returns to the treatment tab only make the existing
            // list visible again.
            if (mMyAdapter == null) {
                mMyAdapter = new MyAdapter();
                mRecyclerView.setAdapter(mMyAdapter);
                mMyAdapter.setNewData(jiajianList);
            }
        }
    }

    private MyAdapter mMyAdapter;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.tv_zhiliao://诊疗
                // The confirm button is shown only on the treatment tab.
                initFirstPage();
                tv_zhiliao.setSelected(true);
                tv_bybj.setSelected(false);
                tv_zdjb.setSelected(false);
                tv_yfth.setSelected(false);
                txt_right.setVisibility(View.VISIBLE);

                break;
            case R.id.tv_bybj://概述
                loadData(1, summary);
                tv_zhiliao.setSelected(false);
                tv_bybj.setSelected(true);
                tv_zdjb.setSelected(false);
                tv_yfth.setSelected(false);
                // INVISIBLE rather than GONE, so the button keeps its space in the header.
                txt_right.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_zdjb://诊断鉴别
                loadData(2, identify_diagnose);
                tv_zhiliao.setSelected(false);
                tv_bybj.setSelected(false);
                tv_zdjb.setSelected(true);
                tv_yfth.setSelected(false);
                txt_right.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_yfth://预防调护
                loadData(3, prevent);
                tv_zhiliao.setSelected(false);
                tv_bybj.setSelected(false);
                tv_zdjb.setSelected(false);
                tv_yfth.setSelected(true);
                txt_right.setVisibility(View.INVISIBLE);

                break;
            // The map is stored in App before the event is posted, so it is already in place when
            // any subscriber receives bean_item.
            case R.id.txt_right:
                Zy_medical_template_Bean bean_item = new Zy_medical_template_Bean();
                bean_item.setChinese_medicine_diagnosis("呵呵呵");
                bean_item.setWestern_medicine_treatment(title);
                App.getInstance().setMap_end_cuancan(map_end_cuancan);
                EventBus.getDefault().post(bean_item);
                endData();
                finish();
                break;

        }
    }

    /**
     * Sorts the selected drugs by is_yy: "0" goes to treatment and any other value to other
     * treatment, with lines joined by "\n". Example: with "A" and "B" at 0 and "C" at 1, treatment
     * holds A and B on two lines and other treatment holds "C". Line order follows HashMap
     * iteration, not tap order. An empty map gives two empty strings.
     */
    private void endData() {
        SmartDiagnosisManager manager = SmartDiagnosisManager.getInstance();
        manager.setWesternDiagnosis(title);

        StringBuilder treatment = new StringBuilder();
        StringBuilder otherTreatment = new StringBuilder();

        for (String key : map_end_cuancan.keySet()) {
            XyEndBean bean = map_end_cuancan.get(key);
            if ("0".equals(bean.getIs_yy())) {
                treatment.append(treatment.length() == 0 ? "" : "\n").append(bean.getYy_yongyao());
            } else {
                otherTreatment.append(otherTreatment.length() == 0 ? "" : "\n").append(bean.getYy_yongyao());
            }
        }

        manager.setWesternTreatment(treatment.toString());
        manager.setWesternOtherTreatment(otherTreatment.toString());

        // Called after both setters, so listeners see both values together.
        manager.notifyDataChanged();
    }

    /**
     * One row per jiajianList entry, each with a nested checkbox list of that entry's drugs.
     */
    class MyAdapter extends BaseQuickAdapter<Xy_yongyao_jiajian, BaseViewHolder> {

        MyAdapter() {
            super(R.layout.zz_tz_listview_item);
        }


        @Override
        protected void convert(final BaseViewHolder helper, final Xy_yongyao_jiajian item) {
            TextView textView = helper.getView(R.id.book_type_text);
            RecyclerView mRecyclerViewee = helper.getView(R.id.mRecyclerView);
            // The heading is hidden when the row's own template is category 3. The
            // bound check keeps positions past the end of jiajianTemplates from indexing it.
            if (helper.getLayoutPosition() < jiajianTemplates.size() && jiajianTemplates.get(helper.getLayoutPosition()).getCategory() == 3) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(item.getIntro());
            }


            // Each bind builds a fresh drug list for the row, checked as in map_end_cuancan. list_end is
            // overwritten, so it ends up holding the list of the last row bound.
            String[] yongyao = item.getYy_yongyao().split("\\|");

            String is_yy = item.getIs_yy();
            list_end = new ArrayList<>();

            for (int i = 0; i < yongyao.length; i++) {
                XyEndBean bean = new XyEndBean();
                bean.setYy_yongyao(yongyao[i]);
                bean.setIs_yy(is_yy);
                bean.setIs_checked(map_end_cuancan.containsKey(yongyao[i]));
                list_end.add(bean);
            }

            // A fresh MyToAdapter is made on every bind, so a recycled row never shows drugs from
            // the item it held before.
            mRecyclerViewee.setHasFixedSize(true);
            mRecyclerViewee.setNestedScrollingEnabled(false);
            MyToAdapter namebroker_add_friends_adapter1 = new MyToAdapter();
            mRecyclerViewee.setAdapter(namebroker_add_friends_adapter1);
            namebroker_add_friends_adapter1.setNewData(list_end);
        }
    }


    /**
     * One checkbox row per drug string; taps update both the item and map_end_cuancan.
     */
    class MyToAdapter extends BaseQuickAdapter<XyEndBean, BaseViewHolder> {

        MyToAdapter() {
            super(R.layout.zy_addsubtract_item);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final XyEndBean item) {

            CheckBox checkBox = helper.getView(R.id.check_box);

            checkBox.setText(item.getYy_yongyao());
            // Set from the item's flag, which was taken from map_end_cuancan when the list was
            // built.
            checkBox.setChecked(item.is_checked());

            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            // The whole item container handles the tap and flips the item's flag, the checkbox and
            // the map entry together.
            helper.setOnClickListener(R.id.add_friends_item_is_select, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.is_checked()) {
                        item.setIs_checked(false);
                        helper.setChecked(R.id.check_box, item.is_checked());

                        XyEndBean bean = new XyEndBean();
                        bean.setIs_yy(item.getIs_yy());
                        bean.setYy_yongyao(item.getYy_yongyao());
                        // Entries are keyed by drug text, so identical text in two rows shares one
                        // entry; removing it here clears it for both rows.
                        map_end_cuancan.remove(item.getYy_yongyao());


                    } else {
                        item.setIs_checked(true);
                        helper.setChecked(R.id.check_box, item.is_checked());

                        XyEndBean bean = new XyEndBean();
                        bean.setIs_yy(item.getIs_yy());
                        bean.setYy_yongyao(item.getYy_yongyao());
                        // A new bean is stored rather than the row item; a later put of the same
                        // text replaces the earlier entry, including its is_yy.
                        map_end_cuancan.put(item.getYy_yongyao(), bean);
                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // Only the position cache is cleared; the fragments themselves belong to the fragment
        // manager.
        fragments.clear();
        super.onDestroy();
    }

}
