/*
 * Lets the user edit three texts for one Chinese-medicine record (the analysis, guidance and tip
 * tabs), fill them from a searchable category catalogue, and save them with a reminder time. The
 * record is read from one of two DAO tables in onCreate, chosen by the "type" extra, and its three
 * texts are held in content_txt. A single EditText shows whichever slot the selected tab points
 * to. On save, the texts go back to the same table, and a reminder alarm carrying the tip text is
 * set when a future time and a mobile number are present. Search builds a flat catalogue list on a
 * worker thread and shows the matches in a RecyclerView; tapping a match overwrites all three
 * slots.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.base.better.Poster;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.comm.AlarmReceiver;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.utils.DateUtils;
import com.elrivia.utils.KeybroadUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.TabLayoutUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.search.FindUtil;
import com.elrivia.utils.sys.NoDoubleClickUtils;
import com.elrivia.view.SimpleTextWatcher;
import com.calvono.publicframework.widget.data_pick.CustomDatePicker;

import dao.Zy_medical_category_Bean;
import dao.Zy_medical_category_Dao;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;
import dao.Zy_medical_record_return_Bean;
import dao.Zy_medical_record_return_Dao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 中医疾病分析、指导、提示
 */
public class JkZhidaoZYActivity extends Activity implements View.OnClickListener {
    private View saveBtn;
    private EditText content;
    private TabLayout tabLayout;
    private TextView remind_time;
    private PatientFileBean patientBean;
    /**
     * Record id from the intent, used both to load the record and to reload it on save.
     */
    private String id;
    /**
     * Selects the table: "2" uses the return-record DAO and any other value uses the
     * medical-record DAO, both on load and on save.
     */
    private String type;
    private int tag = 0;// 0：分析 1：指导 2：提示
    // 三个内容
    private final String[] content_txt = new String[3];
    /**
     * Flat cache of third-level catalogue entries; startSearch rebuilds it only while it is null
     * or empty, so later searches reuse it.
     */
    private List<Zy_medical_category_Bean> list_content = new ArrayList<>();
    /**
     * list_one to list_three are overwritten on each pass of getAllQuery's nested loops and only
     * hold the current level's query result.
     */
    private List<Zy_medical_category_Bean> list_one = new ArrayList<>();
    private List<Zy_medical_category_Bean> list_two = new ArrayList<>();
    private List<Zy_medical_category_Bean> list_three = new ArrayList<>();

    // search
    private EditText searchEdit;
    private View searchBtn;
    private ImageView ivClear;
    /**
     * The main editor pane and the search result pane swap visibility, with one shown and the
     * other hidden.
     */
    private View mContentMain;
    private View mContentSearch;
    private TextView mTvSearchTitle;
    private MySearchListAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_health_manager);
        TextView heardTitle = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        heardTitle.setText("疾病分析、指导、提示");
        ImageView left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit = findViewById(R.id.disease);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        patientBean = (PatientFileBean) intent.getSerializableExtra("patientBean");
        type = intent.getStringExtra("type");
        remind_time = (TextView) findViewById(R.id.remind_time);
        remind_time.setOnClickListener(this);

        // If no record matches the id, content_txt stays all null and remind_time keeps its layout
        // text.
        if (type.equals("2")) {
            List<Zy_medical_record_return_Bean> list = Zy_medical_record_return_Dao.queryLoveBYID(this, id);
            if (list != null && list.size() >= 1) {
                Zy_medical_record_return_Bean b = list.get(0);
                content_txt[0] = b.getHealth_analysis();
                content_txt[1] = b.getHealth_guid();
                content_txt[2] = b.getHealth_tip();
                remind_time.setText(b.getTx_time());
            }
        } else {
            List<Zy_medical_record_Bean> list = Zy_medical_record_Dao.queryLoveByID(this, id);
            if (list != null && list.size() >= 1) {
                Zy_medical_record_Bean b = list.get(0);
                content_txt[0] = b.getHealth_analysis();
                content_txt[1] = b.getHealth_guid();
                content_txt[2] = b.getHealth_tip();
                remind_time.setText(b.getTx_time());
            }
        }
        // --初始化三个tab
        content = (EditText) findViewById(R.id.content);
        // Tab 0 is shown first, so the editor starts on slot 0 and tag starts at 0 to match.
        content.setText(content_txt[0]);
        saveBtn = findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        TabLayoutUtils.useCustomTabView(tabLayout);
        ivClear = findViewById(R.id.iv_clear);
        mContentMain = findViewById(R.id.content_main);
        mContentSearch = findViewById(R.id.content_search);
        mTvSearchTitle = findViewById(R.id.tv_search_title);
        RecyclerView rv = findViewById(R.id.recycler_search_list_view);
        rv.setHasFixedSize(true);
        rv.setAdapter(mAdapter = new MySearchListAdapter());
        // A tapped result replaces all three slots through setContent, not just the visible one.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Zy_medical_category_Bean bean = (Zy_medical_category_Bean) adapter.getItem(position);
                setContent(bean);
            }
        });
        // On a switch, onTabUnselected runs before onTabSelected, so the old tab's text is stored
        // in its slot before the editor is refilled from the new slot.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tag = tab.getPosition();
                content.setText(content_txt[tag]);
                // Writes back the slot just shown, now trimmed, so a null slot becomes an empty
                // string.
                getContent(tag);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 切换前保存当前标签的内容
                getContent(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // search
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the search box (typing or the clear icon) returns to the main pane and
                // drops the old results and keyword.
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
                // Setting null text triggers the watcher above, which does the actual reset.
                searchEdit.setText(null);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs the same path as the search button; it is
                // consumed even when treated as a repeat press, so a fast second press does
                // nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!NoDoubleClickUtils.isDoubleSearchClick()) {
                        searchBtn.callOnClick();
                        KeybroadUtils.hideInput(JkZhidaoZYActivity.this, searchEdit);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Opens a picker limited to 2010-01-01 00:01 through 2099-12-31 23:59 that writes the chosen
     * "yyyy-MM-dd HH:mm" string into tvDate; a null result leaves the text unchanged.
     */
    private void showDatePicker(final TextView tvDate) {
        // 日期格式为yyyy-MM-dd HH:mm
        CustomDatePicker customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (tvDate != null && time != null){
                    tvDate.setText(time);
                }
            }
        }, "2010-01-01 00:01", "2099-12-31 23:59");
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动
        // The picker opens at the current time, not at the time already shown in tvDate.
        customDatePicker.show(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remind_time:
                showDatePicker(remind_time);
                break;
            case R.id.saveBtn:
                // 保存当前标签正在编辑的内容
                getContent(tag);

                // Both branches run the same steps against different tables: reload the record,
                // copy in the three slots and the time, update it, then validate and set the
                // reminder.
                if (type.equals("2")) {
                    List<Zy_medical_record_return_Bean> records = Zy_medical_record_return_Dao
                            .queryLoveBYID(this, id);
                    // A record that cannot be reloaded stops the save with a failure toast and
                    // writes nothing.
                    if (records == null || records.isEmpty()) {
                        Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Zy_medical_record_return_Bean bean = records.get(0);
                    bean.setHealth_analysis(content_txt[0]);
                    bean.setHealth_guid(content_txt[1]);
                    bean.setHealth_tip(content_txt[2]);
                    // The record is updated before the reminder checks below, so a later early
                    // return keeps the update but leaves the screen open.
                    bean.setTx_time(remind_time.getText().toString());
                    Zy_medical_record_return_Dao.updateLove(bean, this);

                    // An empty reminder time skips the alarm entirely and goes straight to finish.
                    if (remind_time.getText().toString() != null
                            && !"".equals(remind_time.getText().toString())) {
                        String name = DbOperator.getInstance().getFieldById(
                                "patient_file",
                                patientBean.getJkb_patient_id(), "_name");
                        // Splits on whitespace, so "2024-05-01 08:30" gives date "2024-05-01" and
                        // time "08:30" for setAlarm.
                        String date = remind_time.getText().toString()
                                .split("\\s")[0];
                        String time = remind_time.getText().toString()
                                .split("\\s")[1];

                        // 判断时间设置是否有误
                        Date date_date = null;
                        // The full text must parse as "yyyy-MM-dd HH:mm"; otherwise a toast
                        // appears and the activity stays open.
                        SimpleDateFormat shortSdf = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm");
                        try {
                            date_date = shortSdf.parse(remind_time.getText()
                                    .toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "提醒时间格式不正确！" , Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A reminder time earlier than now is refused, for example 08:00 today
                        // when it is now 09:00.
                        if (date_date.before(Calendar.getInstance().getTime())) {
                            Toast.makeText(this, "发送短信时间不能早于现在！" , Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            String shouji = patientBean.getMobile();
                            String tx_content = content_txt[2];
                            // Needs both a non-blank mobile number and a non-blank tip (slot 2);
                            // otherwise it warns and stays open.
                            if (shouji != null && !"".equals(shouji.trim())
                                    && tx_content != null
                                    && !"".equals(tx_content.trim())) {
                                // The alarm payload is comma-joined: a message naming the patient,
                                // then the mobile number, then the tip text.
                                String customer_content = "给"
                                        + name
                                        + "发送健康提示短信！" + "," + shouji + ","
                                        + tx_content;
                                // The alarm is set with the date and time parts split above and
                                // the third argument fixed at 0.
                                AlarmReceiver.setAlarm(this, date, time, 0,
                                        customer_content);
                                Toast.makeText(this, "保存成功！" , Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, "手机号码或健康指示未设置！" , Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                        }
                    }
                } else {
                    // Same sequence as the type "2" branch, using the medical-record table.
                    List<Zy_medical_record_Bean> records = Zy_medical_record_Dao
                            .queryLoveByID(this, id);
                    if (records == null || records.isEmpty()) {
                        Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Zy_medical_record_Bean bean = records.get(0);
                    bean.setHealth_analysis(content_txt[0]);
                    bean.setHealth_guid(content_txt[1]);
                    bean.setHealth_tip(content_txt[2]);
                    bean.setTx_time(remind_time.getText().toString());
                    Zy_medical_record_Dao.updateLove(bean, this);

                    if (remind_time.getText().toString() != null
                            && !"".equals(remind_time.getText().toString())) {
                        String name = DbOperator.getInstance().getFieldById(
                                "patient_file",
                                patientBean.getJkb_patient_id(), "_name");
                        String date = remind_time.getText().toString()
                                .split("\\s")[0];
                        String time = remind_time.getText().toString()
                                .split("\\s")[1];

                        Date date_date = null;
                        SimpleDateFormat shortSdf = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm");
                        try {
                            date_date = shortSdf.parse(remind_time.getText()
                                    .toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "提醒时间格式不正确！" , Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (date_date.before(Calendar.getInstance().getTime())) {
                            Toast.makeText(this, "发送短信时间不能早于现在！" , Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            String shouji = patientBean.getMobile();
                            String tx_content = content_txt[2];
                            if (shouji != null && !"".equals(shouji.trim())
                                    && tx_content != null
                                    && !"".equals(tx_content.trim())) {
                                String customer_content = "给"
                                        + name
                                        + "发送健康提示短信！" + "," + shouji + ","
                                        + tx_content;
                                AlarmReceiver.setAlarm(this, date, time, 0,
                                        customer_content);
                                Toast.makeText(this, "保存成功！" , Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, "手机号码或健康指示未设置！" , Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                        }
                    }
                }
                // Reached only after a save with no reminder time or with the reminder set
                // successfully.
                finish();
                break;
            case R.id.searchBtn:
                // The raw box text is passed unchanged; a blank word lists the whole catalogue.
                startSearch(searchEdit.getText().toString());
                break;
        }
    }

    /**
     * Stores the trimmed editor text into slot TAG; values outside 0 to 2 are ignored.
     */
    private void getContent(int TAG){
        String txt = content.getText().toString().trim();
        switch (TAG){
            case 0:
                content_txt[0]= txt;
                break;
            case 1:
                content_txt[1]= txt;
                break;
            case 2:
                content_txt[2]= txt;
                break;
        }
    }
    /**
     * Builds list_content by querying with "0", then with the id of each first-level result, then
     * with the id of each second-level result, and keeps only the third-level results in query
     * order; it runs on the search worker thread.
     */
    private void getAllQuery(){
        list_content = new ArrayList<>();
        list_one = Zy_medical_category_Dao.queryLoveByID(JkZhidaoZYActivity.this, "0");
        for (int j = 0; j < list_one.size(); j++) {
            list_two = Zy_medical_category_Dao
                    .queryLoveByID(JkZhidaoZYActivity.this, String.valueOf(list_one
                            .get(j).getId()));
            for (int k = 0; k < list_two.size(); k++) {
                list_three = Zy_medical_category_Dao
                        .queryLoveByID(JkZhidaoZYActivity.this, String
                                .valueOf(list_two.get(k).getId()));
                for (int m = 0; m < list_three.size(); m++) {
                    list_content.add(list_three.get(m));
                }
            }
        }
    }

    /**
     * Fills all three slots from the chosen catalogue entry, shows the slot for the current tab,
     * and puts the entry name into the search box; a null entry changes nothing.
     */
    private void setContent(Zy_medical_category_Bean bean) {
        if (bean == null) {
            return;
        }

        String txt_analysis_on = bean.getHealth_analysis();
        String txt_instruct_on = bean.getHealth_guid();
        String txt_remind_on = bean.getHealth_tip();
        content_txt[0] = txt_analysis_on;
        content_txt[1] = txt_instruct_on;
        content_txt[2] = txt_remind_on;
        content.setText(content_txt[tag]);
        // Clearing first makes the watcher switch back to the main pane and reset the list;
        // setting the name afterwards leaves the box non-empty, so the clear icon shows again
        // without starting a new search.
        ivClear.callOnClick();
        searchEdit.setText(bean.getName());
        searchEdit.setSelection(searchEdit.length());
    }

    /**
     * Clears the list, shows a progress tip, then filters on a worker thread and posts the result
     * to the UI thread.
     */
    private void startSearch(final String searchWord) {
        // Clearing before the query starts keeps old matches from showing while the new search
        // runs.
        mAdapter.setItems(null, searchWord);
        LoadingTip.showProgress(this, "正在查找，请稍候...");
        ThreadExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // The catalogue is loaded lazily on the first search and reused afterwards.
                if (list_content == null || list_content.isEmpty()) {
                    getAllQuery();
                }

                final List<Zy_medical_category_Bean> list = new ArrayList<>();
                // A blank or null word copies the whole cache instead of filtering it.
                if (StringUtils.isNullOrBlank(searchWord)) {
                    list.addAll(list_content);
                } else {
                    for (int i = 0; i < list_content.size(); i++) {
                        // The match is a plain substring test on the name, so "咳" matches any name
                        // that contains that character.
                        if (list_content.get(i).getName().contains(searchWord)) {
                            list.add(list_content.get(i));
                        }
                    }
                }

                // View changes must run on the UI thread; the filtered list is final so the posted
                // Runnable can read it.
                Poster.runOnUiThread(JkZhidaoZYActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        // No matches keeps the main pane visible and shows a dialog instead of an
                        // empty result list.
                        if (list.size() <= 0) {
                            DialogHelper.showConfirmDialog(JkZhidaoZYActivity.this, "没有相关搜索结果，请更换搜索关键词再试试！");
                        } else {
                            mContentMain.setVisibility(View.INVISIBLE);
                            mContentSearch.setVisibility(View.VISIBLE);
                            mAdapter.setItems(list, searchWord);
                            // For the keyword "咳" with 3 matches, the title reads "咳相关内容3个，…"; a
                            // blank keyword gets the plain hint instead, and the keyword is then
                            // highlighted in the theme colour.
                            String center = mAdapter.getItemCount() == 0 ? String.format(Locale.getDefault(), "%s相关内容%d个", searchWord, 0)
                                    : StringUtils.isNullOrBlank(searchWord) ? "点击合适的内容插入分析、指导、提示"
                                    : String.format(Locale.getDefault(), "%s相关内容%d个，点击合适的内容插入分析、指导、提示", searchWord, mAdapter.getItemCount());
                            mTvSearchTitle.setText(FindUtil.findSearch(ContextCompat.getColor(JkZhidaoZYActivity.this, R.color
                                    .them_color), center, searchWord));
                        }
                    }
                });

                // Called from the worker thread straight after posting, so the progress tip may
                // close before the posted UI update runs.
                LoadingTip.dismissProgress();
            }
        });
    }

    /**
     * Static adapter that displays each entry name with the current keyword highlighted.
     */
    private static class MySearchListAdapter extends BaseQuickAdapter<Zy_medical_category_Bean, BaseViewHolder> {
        private String keywords;

        /**
         * The keyword is stored before new data is set, so rows bound during the refresh use the
         * new highlight term.
         */
        void setItems(List<Zy_medical_category_Bean> list, String keywords) {
            this.keywords = keywords;
            setNewData(list);
        }

        MySearchListAdapter() {
            super(R.layout.item_search_list);
        }

        /**
         * Highlights occurrences of keywords inside the entry name in the theme colour.
         */
        @Override
        protected void convert(BaseViewHolder helper, Zy_medical_category_Bean item) {
            helper.setText(R.id.text, FindUtil.findSearch(ContextCompat.getColor(mContext, R.color.them_color), item.getName(),
                    keywords));
        }
    }
}
