/*
 * Shows a Chinese-medicine record template screen in one of two modes, chosen by whether the
 * launching Intent carries a "list" extra. In template mode it reads the shared template object
 * from Constant.zyObj. It decrypts that template's content on a worker thread and shows it as HTML
 * in a cached fragment, and the confirm button hands the template on. In category mode it lists
 * the categories for an id, and tapping one fetches that category's first template and hands it
 * on. Either hand-off posts the template on EventBus, starts SmartDiagnosisActivity and finishes.
 * Three tabs show the cause, diagnosis-point and differential-diagnosis text passed in the Intent,
 * each in its own fragment.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.comm.ConstConfig;
import com.elrivia.comm.Constant;
import com.elrivia.comm.TextUtil;
import com.elrivia.database.DES;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.R;
import com.elrivia.ui.WebViewFragment;
import com.elrivia.ui.homedoctor.medicalhistory.SmartDiagnosisActivity;
import com.elrivia.utils.byme.ThreadExecutors;

import dao.Zy_medical_category_Bean;
import dao.Zy_medical_category_Dao;
import dao.Zy_medical_template_Bean;
import dao.Zy_medical_template_Dao;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All screen state lives in these fields and is touched only on the UI thread, except content,
 * which the decryption task writes from a worker thread.
 */
public class Zy_moban_xq_Activity extends AppCompatActivity implements View.OnClickListener {
    private static String img = "<img";
    private static String src = "src=\"";
    private LinearLayout linnear_lunzhi;
    private TextView tv_luzhi, tv_gaisu, tv_zd_yaodian, tv_jb_zd;
    private List<Zy_medical_category_Bean> list = new ArrayList<Zy_medical_category_Bean>();
    private CommonAdapter<Zy_medical_category_Bean> adapter;
    private ListView listview;
    private ArrayList<String> list_title = new ArrayList<String>();
    private String cause;//病因病机
    private String summary;
    private String diagnose_point;//辨证要点
    private String identify_diagnose;//鉴别诊断
    private WebView web_view_title;
    /**
     * Holds the decrypted template HTML, or the raw content if decryption failed; it stays null
     * until the worker task finishes, which the tab handler checks before loading it.
     */
    private volatile String content;
    private TextView ok;
    /**
     * In template mode this is the object read from Constant.zyObj, which the caller must set
     * before starting this activity; the confirm button forwards it.
     */
    private Zy_medical_template_Bean zy_medical_template_bean;
    private View webLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore, the FragmentManager re-attaches old fragments, but the fragments cache
        // starts empty. Removing them stops stale copies stacking inside web_view_container under
        // the new ones that loadData adds.
        if (savedInstanceState != null) {
            FragmentManager restoredManager = getSupportFragmentManager();
            FragmentTransaction restoredTransaction = restoredManager.beginTransaction();
            for (Fragment restored : restoredManager.getFragments()) {
                if (restored != null) restoredTransaction.remove(restored);
            }
            restoredTransaction.commit();
        }
        setContentView(R.layout.act_zy_moban_xq);
        initView();
    }

    private void initView() {
        linnear_lunzhi = (LinearLayout) findViewById(R.id.linnear_lunzhi);
        tv_luzhi = (TextView) findViewById(R.id.tv_luzhi);
        tv_luzhi.setSelected(true);
        tv_luzhi.setOnClickListener(this);
        webLayout = findViewById(R.id.web_view_container);
        web_view_title = (WebView) findViewById(R.id.web_view_title);
        tv_gaisu = (TextView) findViewById(R.id.tv_gaisu);
        ok = (TextView) findViewById(R.id.txt_right);
        tv_gaisu.setOnClickListener(this);
        tv_zd_yaodian = (TextView) findViewById(R.id.tv_zd_yaodian);
        tv_zd_yaodian.setOnClickListener(this);
        tv_jb_zd = (TextView) findViewById(R.id.tv_jb_zd);
        tv_jb_zd.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);

        // Every text extra may be absent and so null. Such a value is later passed through
        // createHtml into formatHtml, which builds a Matcher on it directly.
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String id = intent.getStringExtra("id");
        cause = intent.getStringExtra("cause");
        summary = intent.getStringExtra("summary");
        diagnose_point = intent.getStringExtra("diagnose_point");
        identify_diagnose = intent.getStringExtra("identify_diagnose");
        try {
            list_title = intent.getStringArrayListExtra("list_title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list_title != null && list_title.size() != 0) {
            Log.e("Zy_moban_xq_Activity", list_title.toString());
        }
        // Returning true consumes the long press, so the WebView never begins its default
        // text-selection handling.
        web_view_title.setOnLongClickListener(v -> true);
        WebSettings mWebSettings = web_view_title.getSettings();
        mWebSettings.setSupportZoom(true);//支持缩放
        mWebSettings.setBuiltInZoomControls(true);//支持缩放
        // Text is drawn at 120 percent of its normal size on top of the zoom settings above.
        mWebSettings.setTextZoom(120);
        mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setLoadWithOverviewMode(true);
        } else {
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // The inline WebView shows the summary extra with no title, so createHtml adds the
        // textbook source line under it.
        loadData(web_view_title, summary, null);
        ((TextView) findViewById(com.calvono.publicframework.R.id.txt_title)).setText(title);
        findViewById(com.calvono.publicframework.R.id.img_left).setVisibility(View.VISIBLE);
        findViewById(com.calvono.publicframework.R.id.img_left).setOnClickListener(this);
        //选择模版的
        if (intent.hasExtra("list")) {
            zy_medical_template_bean = Constant.zyObj;
            tv_luzhi.setSelected(true);
            tv_gaisu.setSelected(false);
            tv_zd_yaodian.setSelected(false);
            tv_jb_zd.setSelected(false);
            linnear_lunzhi.setVisibility(View.GONE);
            webLayout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            web_view_title.setVisibility(View.GONE);
            ok.setVisibility(View.VISIBLE);
            ok.setText("确定");
            ok.setTextColor(getResources().getColor(R.color.them_color));
            ok.setBackgroundResource(R.drawable.bac_ffffff_05);
            int dp_6 = getResources().getDimensionPixelSize(R.dimen.dp_6);
            ok.setPadding(dp_6, dp_6, dp_6, dp_6);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //返回参数到病历那边去
                    EventBus.getDefault().post(zy_medical_template_bean);
                    SmartDiagnosisActivity.start(Zy_moban_xq_Activity.this, zy_medical_template_bean);
                    finish();
                }
            });
            // DES decryption runs off the UI thread, and its result is handed back through
            // runOnUiThread. A failed decryption falls back to the stored content as-is, so
            // undecrypted text is still shown.
            ThreadExecutors.execute(() -> {
                //工作线程
                try {
                    content = DES.decryptDES(zy_medical_template_bean.getContent(), DES.KEY);
                } catch (Exception e) {
                    content = zy_medical_template_bean.getContent();
                }
                runOnUiThread(() -> {
                    //ui线程
                    loadData(0, content, zy_medical_template_bean.getCategory_name());

                });
            });
        } else {
            // Only categories with a non-zero orderid are listed, so entries with orderid 0 never
            // show up in the list.
            List<Zy_medical_category_Bean> love = Zy_medical_category_Dao.queryLoveByID(this, id);
            for (Zy_medical_category_Bean love_bean : love) {
                if (love_bean.getOrderid() != 0)
                    list.add(love_bean);
            }
            adapter = new CommonAdapter<Zy_medical_category_Bean>(this, list, R.layout.zy_bzlz_item) {
                @Override
                public void convert(ViewHolder helper, Zy_medical_category_Bean item, int position) {
                    helper.setText(R.id.book_type_text, item.getName());
                    // Row numbers are 1-based: the first item shows "1".
                    helper.setText(R.id.text_number, "" + (position + 1));

                }
            };
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
                    //病例模版选取
                    List<Zy_medical_template_Bean> zy_medical_template_beans = Zy_medical_template_Dao.queryLove(Zy_moban_xq_Activity.this, String.valueOf(list.get(position).getId()));
                    if (zy_medical_template_beans != null && zy_medical_template_beans.size() > 0) {
                        Zy_medical_template_Bean zy_medical_template_bean = zy_medical_template_beans.get(0);
                        EventBus.getDefault().post(zy_medical_template_bean);
                        //进入中医
                        SmartDiagnosisActivity.start(Zy_moban_xq_Activity.this, zy_medical_template_bean);
                        finish();
                    }
                }
            });
        }
    }

    //WebView
    private void loadData(WebView webView, String content, String title) {
        // createHtml gives no return value; it writes handledContent, which the next line reads at
        // once, so these two steps must stay in this order.
        createHtml(content, title);
        webView.loadDataWithBaseURL(null, handledContent, "text/html", "UTF-8", null);
    }

    /**
     * Caches one fragment per tab slot: 0 for the template, 1 for cause, 2 for diagnosis points, 3
     * for differential diagnosis.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    /**
     * Shows the fragment for slot i and hides every other cached one in a single transaction. The
     * HTML built here is used only the first time slot i is created; later calls reuse the cached
     * fragment, which keeps its first content.
     */
    private void loadData(int i, String content, String title) {
        createHtml(content, title);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        Fragment webViewFragment;
        // 获取编号为i的Fragment，不存在则创建并缓存
        if (fragments.indexOfKey(i) >= 0) {
            webViewFragment = fragments.get(i);
        } else {
            webViewFragment = WebViewFragment.showHtml(handledContent);
            fragments.put(i, webViewFragment);
        }
        // An added fragment is only unhidden, so its scroll position and loaded page survive
        // switching tabs.
        if (webViewFragment.isAdded()) {
            fragmentTransaction.show(webViewFragment);
        } else {
            fragmentTransaction.add(R.id.web_view_container, webViewFragment);
        }
        for (int j = 0; j < fragments.size(); j++) {
            int key = fragments.keyAt(j);
            if (key != i) {
                Fragment fragment = fragments.valueAt(j);
                fragmentTransaction.hide(fragment);
            }
        }
        // commitAllowingStateLoss lets this run from the worker callback even if the activity
        // state has already been saved, at the cost of losing this change on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Output slot for createHtml; it is rebuilt on each call and is valid only until the next one.
     */
    private String handledContent;

    private void createHtml(String content, String title) {
        // Both branches share the same head, which caps images at the screen width and sets the
        // font size and line height. An empty or null title leaves out the centred h3 heading.
        String html = TextUtil.isEmpty(title) ? "<html><head><style type='text/css'>img{max-width:100%;width:auto !important;height:auto !important;align=\"middle\"}body,div,td,th{font-size: 1em;line-height: 2em;}</style><meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=2,user-scalable=yes'> </head><body style=\"padding: 5px;\" > <div>" : "<html><head><style type='text/css'>img{max-width:100%;width:auto !important;height:auto !important;align=\"middle\"}body,div,td,th{font-size: 1em;line-height: 2em;}</style><meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=2,user-scalable=yes'> </head><body style=\"padding: 5px;\" > <div><h3 align=\"center\">" + title + " </h3>";
        html += "</div>" + formatHtml(content);
        // An untitled page, which covers each tab since they pass "", ends with the textbook
        // source line. A titled template page does not get it.
        if (TextUtil.isEmpty(title)) {
            html += "<p style=\"text-indent:2em;\">——出自中医药行业高等教育“十三五”规划教材（第十版）</p>";
        }
        html += "</body></html>";
        handledContent = html;
    }

    private static String formatHtml(String html) {
        StringBuffer result = new StringBuffer();
        // The lookbehind and lookahead match only the text between src=" and the next double
        // quote. The lazy .*? stops at the first closing quote, so each attribute is handled on
        // its own.
        Pattern p_image = Pattern.compile("(?<=src=\").*?(?=\")");
        Matcher m_image = p_image.matcher(html);
        while (m_image.find()) {
            String url = m_image.group();
            // A relative path keeps only its last segment, slash included, under ARTICLE_IMG_PATH.
            // For example "pics/a/b.png" becomes ARTICLE_IMG_PATH + "/b.png", and a bare "b.png"
            // gets the same result through the added slash.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = ConstConfig.ARTICLE_IMG_PATH + (url.lastIndexOf("/") >= 0 ? url.substring(url.lastIndexOf("/")) : "/" + url);
            }
            // The matched value is swapped in its place, so the src=" prefix and closing quote
            // outside the match stay as they were. appendReplacement reads $ and backslash in the
            // replacement as group syntax.
            m_image.appendReplacement(result, url);
        }
        // This copies everything after the last match, or the whole input when there are no img
        // sources.
        m_image.appendTail(result);
        return result.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_luzhi:
                //判断是否是选择模版点击进来的
                if (getIntent().hasExtra("list")) {
                    zy_medical_template_bean = Constant.zyObj;
                    tv_luzhi.setSelected(true);
                    tv_gaisu.setSelected(false);
                    tv_zd_yaodian.setSelected(false);
                    tv_jb_zd.setSelected(false);
                    linnear_lunzhi.setVisibility(View.GONE);
                    webLayout.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    web_view_title.setVisibility(View.GONE);
                    ok.setVisibility(View.VISIBLE);
                    if (content != null) loadData(0, content, zy_medical_template_bean.getCategory_name());
                } else {
                    // Category mode restores the category panel, the list and the summary WebView,
                    // and hides the fragment container.
                    linnear_lunzhi.setVisibility(View.VISIBLE);
                    tv_luzhi.setSelected(true);
                    tv_gaisu.setSelected(false);
                    tv_zd_yaodian.setSelected(false);
                    tv_jb_zd.setSelected(false);
                    webLayout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    web_view_title.setVisibility(View.VISIBLE);
                    ok.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_gaisu:
                web_view_title.setVisibility(View.GONE);
                linnear_lunzhi.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                tv_gaisu.setSelected(true);
                tv_luzhi.setSelected(false);
                tv_zd_yaodian.setSelected(false);
                tv_jb_zd.setSelected(false);
                ok.setVisibility(View.GONE);
                // This tab loads the cause text into slot 1.
                loadData(1, cause, "");
                break;
            case R.id.tv_zd_yaodian:
                web_view_title.setVisibility(View.GONE);
                linnear_lunzhi.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                tv_gaisu.setSelected(false);
                tv_luzhi.setSelected(false);
                tv_zd_yaodian.setSelected(true);
                tv_jb_zd.setSelected(false);
                ok.setVisibility(View.GONE);
                loadData(2, diagnose_point, "");
                break;
            case R.id.tv_jb_zd:
                web_view_title.setVisibility(View.GONE);
                linnear_lunzhi.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                tv_gaisu.setSelected(false);
                tv_luzhi.setSelected(false);
                tv_zd_yaodian.setSelected(false);
                tv_jb_zd.setSelected(true);
                ok.setVisibility(View.GONE);
                loadData(3, identify_diagnose, "");
                break;
            case com.calvono.publicframework.R.id.img_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the cache drops the only references this activity holds to its tab fragments.
        fragments.clear();
        super.onDestroy();
    }
}
