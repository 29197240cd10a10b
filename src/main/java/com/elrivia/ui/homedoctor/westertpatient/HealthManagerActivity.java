/*
 * Edits the health analysis, guidance and tip texts plus a reminder time for one patient record,
 * then saves them and may schedule a reminder alarm. onCreate reads the record id and the type
 * flag from the Intent, and initData loads the three texts from one of three local stores chosen
 * by that flag. The three texts live in content_txt, and the selected tab index in tag picks which
 * one the single EditText shows and edits. A keyword search runs on a background thread against a
 * remote endpoint, fills a result list, and a tapped result fetches the detail that overwrites all
 * three texts. The save button writes the texts and time back to the same store and, when a valid
 * future time, a mobile number and a tip are all present, schedules an alarm through
 * AlarmReceiver.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.base.better.Poster;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.bean.HealthManagerBean;
import com.elrivia.comm.AlarmReceiver;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.utils.DateUtils;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.KeybroadUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.TabLayoutUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.search.FindUtil;
import com.elrivia.utils.sys.NoDoubleClickUtils;
import com.elrivia.view.SimpleTextWatcher;
import com.calvono.publicframework.widget.data_pick.CustomDatePicker;

import dao.MedicalHistoryDao;
import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;
import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;
import dao.Xy_medical_record_return_Bean;
import dao.Xy_medical_record_return_Dao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 健康管理界面
 */
public class HealthManagerActivity extends Activity{

    /**
     * disease holds the search keyword; content shows and edits only the text for the currently
     * selected tab.
     */
    private EditText disease,content;
    /**
     * Three slots indexed by tab position: 0 analysis, 1 guidance, 2 tip. Saving and the alarm
     * read from these slots, not from the EditText.
     */
    private String[] content_txt;
    private TextView searchBtn,remindTime;
    private TabLayout tabLayout;
    /**
     * Index of the selected tab, 0 to 2, used both to display and to store into content_txt.
     */
    private int tag;
    private ImageView ivClear;

    private LinearLayout saveBtn;
    private Calendar calendar;
    private RecordFileBean patientBean;
    private String recordId;
    private Context context;
    /**
     * Selects the store: "1" uses Xy_medical_record_Dao, "3" uses MedicalHistoryDao, and any other
     * value uses Xy_medical_record_return_Dao. initData and the save branch follow the same
     * mapping.
     */
    private String type;
    private Click click;

    /** 主内容区与搜索结果区的控件*/
    private View mContentMain, mContentSearch;
    private TextView mTvSearchTitle;
    private MySearchListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_manager);
        context = this;
        calendar = Calendar.getInstance();
        // Slots start as null and stay null when no stored record matches recordId.
        content_txt = new String[3];

        click = new Click();
        Intent intent = getIntent();
        patientBean = intent.getParcelableExtra("patientBean");
        recordId = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        // remindTime must be looked up before initData, because initData writes the stored
        // reminder time into it.
        remindTime= findViewById(R.id.remind_time);
        remindTime.setOnClickListener(click);

        // initData must run before initiaView, which shows content_txt[0] as soon as the content
        // field is found.
        initData();

        initiaView();
    }


    /**
     * 获取本地数据
     * */
    private void initData() {
        if (type.equals("1"))
        {
            List<Xy_medical_record_Bean> beanList = Xy_medical_record_Dao.queryBYID(HealthManagerActivity.this,recordId);

            // With no matching row, the texts stay null and remindTime keeps its layout default.
            if (beanList != null && beanList.size() >= 1) {
                Xy_medical_record_Bean bean = beanList.get(0);

                content_txt[0] = bean.getHealth_analysis();
                content_txt[1] = bean.getHealth_guid();
                content_txt[2] = bean.getHealth_tip();

                remindTime.setText(bean.getTx_time());
            }

        } else if ("3".equals(type)) {
            NiceMedicalHistoryBean bean = MedicalHistoryDao.queryById(recordId);
            if (bean != null) {
                content_txt[0] = bean.getHealth_analysis();
                content_txt[1] = bean.getHealth_guid();
                content_txt[2] = bean.getHealth_tip();

                remindTime.setText(bean.getTstime());
            }
        }else {
            List<Xy_medical_record_return_Bean> beanList = Xy_medical_record_return_Dao.queryLoveBYID(HealthManagerActivity.this, recordId);
            if (beanList != null && beanList.size() >= 1) {
                Xy_medical_record_return_Bean bean = beanList.get(0);

                content_txt[0] = bean.getHealth_analysis();
                content_txt[1] = bean.getHealth_guid();
                content_txt[2] = bean.getHealth_tip();

                remindTime.setText(bean.getTx_time());
            }
        }
    }

    protected void initiaView(){
        ((TextView)findViewById(com.calvono.publicframework.R.id.txt_title)).setText("疾病分析 疾病管理");
        ImageView img_left= findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        disease = findViewById(R.id.disease);
        content = findViewById(R.id.content);
        // The text watcher is attached further down, so this first setText does not write back
        // into content_txt.
        content.setText(content_txt[0]);

        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(click);

        tabLayout = findViewById(R.id.tab_layout);
        TabLayoutUtils.useCustomTabView(tabLayout);

        ivClear = findViewById(R.id.iv_clear);
        tag = 0;//初始化选择框选中

        saveBtn = findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(click);

        mContentMain = findViewById(R.id.content_main);
        mContentSearch = findViewById(R.id.content_search);
        mTvSearchTitle = findViewById(R.id.tv_search_title);

        RecyclerView recyclerView = findViewById(R.id.recycler_search_list_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter = new MySearchListAdapter());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a search result uses its keyword text to fetch the full detail that
                // replaces all three texts.
                String item = (String) adapter.getItem(position);
                setContent(item);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tag is updated before setText on purpose: setText fires the content watcher,
                // which then writes the trimmed text back into the newly selected slot rather than
                // the previous one.
                tag = tab.getPosition();
                content.setText(content_txt[tag]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        content.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, including programmatic setText calls, stores the trimmed text into
                // the slot for the current tab.
                String src = StringUtils.valueOf(s);
                setContent(tag, src.trim());
            }
        });

        disease.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the keyword switches back from the result list to the editing area and
                // empties the adapter. Non-empty text only shows the clear icon; the result list
                // appears only through startSearch.
                if (TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.GONE);

                    mContentMain.setVisibility(View.VISIBLE);
                    mContentSearch.setVisibility(View.INVISIBLE);
                    mAdapter.setItems(null, null);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disease.setText(null);
            }
        });

        disease.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search key acts like the search button unless NoDoubleClickUtils flags a
                // repeat. It returns true in both cases so the action is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!NoDoubleClickUtils.isDoubleSearchClick()){
                        searchBtn.callOnClick();
                        KeybroadUtils.hideInput(HealthManagerActivity.this, disease);
                    }
                    return true;
                }

                return false;
            }
        });
    }


    /**
     * 设置分析、指导、提醒
     * */
    private void setContent(String serachName){
        // The progress indicator is dismissed inside the UI-thread runnable, after the views have
        // been updated.
        LoadingTip.showProgress(HealthManagerActivity.this);

        ThreadExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because fetchDetail blocks on the network. A null
                // result sets all three slots to null.
                final HealthManagerBean baean = fetchDetail(serachName);
                content_txt[0] = baean == null ? null : StringUtils.checkBlank(baean.getJkfx());
                content_txt[1] = baean == null ? null : StringUtils.checkBlank(baean.getJkzd());
                content_txt[2] = baean == null ? null : StringUtils.checkBlank(baean.getJkts());

                Poster.runOnUiThread(HealthManagerActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        // Shows only the slot for the current tab. This setText also fires the
                        // watcher, which stores the trimmed version back into that slot.
                        content.setText(content_txt[tag]);

                        // Clearing the keyword first fires the disease watcher, which hides the
                        // result list and empties the adapter. The selected keyword is then put
                        // back into the field with the cursor at its end.
                        ivClear.callOnClick();
                        disease.setText(serachName);
                        disease.setSelection(disease.length());

                        LoadingTip.dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * Posts action=health with the keyword and maps the response by parsing the first element of
     * dataList into a HealthManagerBean.
     */
    private HealthManagerBean fetchDetail(String serachName){
        return OkFaker.newPost("https://api.health-service.example/api/jkb.php?")
                .addFormParameter("action","health")
                .addFormParameter("keywords", serachName)
                .mapResponse(new OkFunction<Response, OkSource<HealthManagerBean>>() {
                    @Override
                    public OkSource<HealthManagerBean> apply(@NonNull Response response) throws Exception {
                        JSONObject reader = new JSONObject(response.body().string());
                        // Only the first entry of dataList is used; any further matches are
                        // ignored.
                        String r = reader.optJSONArray("dataList").get(0).toString();
                        HealthManagerBean data = JsonUtils.fromJson(r, HealthManagerBean.class);
                        return OkSource.just(data);
                    }})
                .safeExecute();
    }


    /**
     * 按钮事件
     * */
    private class Click implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // One listener serves the search button, the reminder-time label and the save button,
            // told apart by view identity.
            if (v == searchBtn) {
                startSearch(disease.getText().toString());
            } else if (v == remindTime) {
                showDatePicker(remindTime);
            } else if (v==saveBtn){
                // This local String hides the content_txt field, so the three texts below are read
                // through HealthManagerActivity.this.content_txt.
                String content_txt = remindTime.getText().toString();
                // Re-queries the record and writes the slots and the time into it, using the same
                // store that initData read for this type.
                if (type.equals("1")) {
                    List<Xy_medical_record_Bean> beanList = Xy_medical_record_Dao.queryBYID(HealthManagerActivity.this, recordId);
                    if (beanList != null && beanList.size() >= 1) {
                        Xy_medical_record_Bean bean = beanList.get(0);

                        bean.setHealth_analysis(HealthManagerActivity.this.content_txt[0]);
                        bean.setHealth_guid(HealthManagerActivity.this.content_txt[1]);
                        bean.setHealth_tip(HealthManagerActivity.this.content_txt[2]);
                        bean.setTx_time(content_txt);

                        Xy_medical_record_Dao.updateLove(bean, HealthManagerActivity.this);
                    }
                } else if ("3".equals(type)) {
                    NiceMedicalHistoryBean bean = MedicalHistoryDao.queryById(recordId);
                    if (bean != null) {
                        bean.setHealth_analysis(HealthManagerActivity.this.content_txt[0]);
                        bean.setHealth_guid(HealthManagerActivity.this.content_txt[1]);
                        bean.setHealth_tip(HealthManagerActivity.this.content_txt[2]);
                        bean.setTstime(content_txt);
                        // For type "3" the record is written back with insert rather than an
                        // update call.
                        MedicalHistoryDao.insert(bean);
                    }
                } else {
                    List<Xy_medical_record_return_Bean> beanList = Xy_medical_record_return_Dao.queryLoveBYID(HealthManagerActivity.this, recordId);
                    if (beanList != null && beanList.size() >= 1) {
                        Xy_medical_record_return_Bean bean = beanList.get(0);
                        bean.setHealth_analysis(HealthManagerActivity.this.content_txt[0]);
                        bean.setHealth_guid(HealthManagerActivity.this.content_txt[1]);
                        bean.setHealth_tip(HealthManagerActivity.this.content_txt[2]);
                        bean.setTx_time(content_txt);

                        Xy_medical_record_return_Dao.updateLove(bean, HealthManagerActivity.this);
                    }
                }
                // The success toast appears before the reminder checks, so a rejected reminder
                // still leaves the texts saved.
                Toast.makeText(HealthManagerActivity.this,"保存成功！",Toast.LENGTH_SHORT).show();

                // 设置了提醒时间时，安排发送健康提示短信的闹钟
                if (content_txt != null && !"".equals(content_txt)) {
                    String a_name = DbOperator.getInstance().getFieldById("patient_file", patientBean.getId()
                            , "_name");
                    // Expects the "yyyy-MM-dd HH:mm" text from the date picker, e.g. "2030-05-01
                    // 08:30" splits into date "2030-05-01" and time "08:30" for AlarmReceiver.
                    String str[] = content_txt.split("\\s");
                    String date = str[0];
                    String time = str[1];
                    Date date_e = null;
                    try {
                        date_e = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(content_txt);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(context,"提醒时间格式不正确！",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A time earlier than the current moment is refused.
                    if (date_e.before(Calendar.getInstance().getTime())) {
                        Toast.makeText(context,"发送短信时间不能早于现在！",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String mobile = patientBean.getMobile();
                    String tx = HealthManagerActivity.this.content_txt[2];
                    // The tip slot (index 2) is the text carried by the alarm, so it must be
                    // non-blank along with the patient's mobile number.
                    if (mobile == null || "".equals(mobile.trim()) ||
                            tx == null || "".equals(tx.trim())) {
                        Toast.makeText(context,"手机号码或健康指示未设置！",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String healthCont= "给"+a_name+"发送健康提示短信！";

                    // The payload joins the message, the mobile number and the tip with commas,
                    // e.g. "给<name>发送健康提示短信！,<mobile>,<tip>".
                    AlarmReceiver.setAlarm(HealthManagerActivity.this, date, time, 0,
                            healthCont+","+mobile+","+tx);
                }
                // Reached after a successful save with either no reminder time or a reminder that
                // was scheduled.
                finish();
            }

        }
    }

    /**
     * The picker allows times from 2010-01-01 00:01 to 2099-12-31 23:59 and opens at the current
     * time. Its result uses the same pattern that the save step parses and splits.
     */
    private void showDatePicker(final TextView tvDate) {
        CustomDatePicker datePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (tvDate != null && time != null) {
                    tvDate.setText(time);
                }
            }
        }, "2010-01-01 00:01", "2099-12-31 23:59");
        datePicker.showSpecificTime(true);
        datePicker.setIsLoop(true);
        datePicker.show(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
    }

    /**
     * 开始查询
     * */
    private void startSearch(String searchWord){
        // Clears previous results and records the keyword before the request starts.
        mAdapter.setItems(null, searchWord);
        LoadingTip.showProgress(context, "正在查找，请稍候...");

        ThreadExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a background thread. The UI-thread runnable checks size() and has no
                // null check, so search must return a list; the empty-list default given to
                // safeExecute serves that purpose.
                final List<String> names = search(searchWord);
                Poster.runOnUiThread(HealthManagerActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        // With no results, a dialog is shown and the editing area stays visible.
                        if (names.size() <= 0) {
                            DialogHelper.showConfirmDialog(context, "没有相关搜索结果，请更换搜索关键词再试试！");
                            return;
                        }

                        mContentMain.setVisibility(View.INVISIBLE);
                        mContentSearch.setVisibility(View.VISIBLE);
                        mAdapter.setItems(names, searchWord);

                        String searchHint;
                        // Builds the result header, e.g. keyword "头痛" with 3 results gives
                        // "头痛相关内容3个，点击合适的内容插入分析、指导、提示". A blank keyword drops the count part.
                        if (mAdapter.getItemCount() == 0){
                            searchHint = String.format(Locale.getDefault(), "%s相关内容%d个", searchWord, 0);
                        }else {
                            if (StringUtils.isNullOrBlank(searchWord)){
                                searchHint = "点击合适的内容插入分析、指导、提示";
                            }else {
                                searchHint = String.format(Locale.getDefault(), "%s相关内容%d个，点击合适的内容插入分析、指导、提示", searchWord, mAdapter.getItemCount());
                            }
                        }

                        mTvSearchTitle.setText(FindUtil.findSearch(ContextCompat.getColor(HealthManagerActivity.this, R.color.them_color), searchHint, searchWord));
                    }
                });

                // This call runs on the worker thread right after posting the UI update, not
                // inside the posted runnable.
                LoadingTip.dismissProgress();
            }
        });
    }

    /**
     * Same endpoint as fetchDetail, but with the extra form field type=1, which returns a list of
     * entries instead of one detail.
     */
    private List<String> search(String searchWord){
        return OkFaker.newPost("https://api.health-service.example/api/jkb.php?")
                .addFormParameter("action","health")
                .addFormParameter("type",1)
                .addFormParameter("keywords", searchWord)
                .mapResponse(new OkFunction<Response, OkSource<List<String>>>() {
                    @Override
                    public OkSource<List<String>> apply(@NonNull Response response) throws Exception {
                        JSONObject reader = new JSONObject(response.body().string());
                        JSONArray array = reader.optJSONArray("dataList");

                        List<String> data = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            // Each entry contributes its "jb" string, or an empty string when the
                            // field is missing.
                            data.add(temp.optString("jb"));
                        }

                        return OkSource.just(data);
                    }})
                .safeExecute(Collections.<String>emptyList());
    }

    /**
     * Tags outside 0 to 2 are ignored, so no slot is written.
     */
    private void setContent(int tag, String text) {
        switch (tag) {
            case 0:
                content_txt[0] = text;
                break;
            case 1:
                content_txt[1] = text;
                break;
            case 2:
                content_txt[2] = text;
                break;
        }
    }

    /**
     * Shows the search result strings, using the current keyword to decorate each row.
     */
    private static class MySearchListAdapter extends BaseQuickAdapter<String, BaseViewHolder>{
        MySearchListAdapter() {
            super(R.layout.item_search_list);
        }

        private String keywords;
        /**
         * Stores the keyword before setNewData so that rows bound during the refresh use the new
         * keyword. Passing null data clears the list.
         */
        void setItems(List<String> data, String keywords){
            this.keywords = keywords;
            setNewData(data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Each row passes the theme color, the row text and the stored keyword to
            // FindUtil.findSearch, the same call used for the result header.
            helper.setText(R.id.text, FindUtil.findSearch(ContextCompat.getColor(mContext, R.color.them_color), item, keywords));
        }
    }
}
