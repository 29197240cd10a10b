/*
 * Shows one paged list of either purchase records or consumption records, picked once from the
 * "type" intent extra, which selects the adapter, the titles and whether request 6 or 8 is sent.
 * Every filter change resets pageIndex to 0 and calls queryData: a category pick, a chosen date,
 * the search button, clearing the keyword box or a pull to refresh. Load more raises pageIndex
 * first. onSuccess replaces the shared list on page 0 and appends on later pages, then sets the
 * footer and notifies the adapter. onFailure steps pageIndex back, so the same page is asked for
 * again.
 */
package com.calvono.publicframework.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.adapter.DrugPurchaseListAdapter;
import com.calvono.publicframework.adapter.DrugUseListAdapter;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.Drug;
import com.calvono.publicframework.globalvariable.Constant;
import com.calvono.publicframework.requestdata.CacheData;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.DateUtils;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.widget.WListView;
import com.calvono.publicframework.widget.data_pick.CustomDatePicker;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrugUsePurchaseListActivity extends BaseTitleActivity {

    private WListView listView;
    /**
     * One list instance is handed to whichever adapter initData creates and is changed only in
     * onSuccess, so the adapter must be notified after every change.
     */
    private List<Drug> list = new ArrayList<>();

    private TextView searchBtn;//搜索
    private EditText content;
    private ImageView delContent;
    private Spinner drupType;
    private TextView date;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tab1, tab2;
    /**
     * An empty string stands for the "全部" spinner entry and is sent as the category parameter.
     */
    private String categroy = "";
    private DrugPurchaseListAdapter drugPurchaseListAdapter;
    private DrugUseListAdapter drugUseListAdapter;
    private CustomDatePicker startDatePicker;//日期选择
    /**
     * Initial date shown by the picker; the picker callback declares its own local of the same
     * name, so this field keeps the value set in initData.
     */
    private String dateStr = "";
    private String type;
    /**
     * Zero-based page number; 0 also tells onSuccess to replace the list rather than append.
     */
    private int pageIndex = 0;

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drug_use_purchase_list;
    }

    @Override
    protected void initView() {
        super.initView();
        title_text.setText("录入/消耗记录列表");
        searchBtn = (TextView) findViewById(R.id.tv_drug_list_btn);
        content = (EditText) findViewById(R.id.et_drug_list_content);
        delContent = (ImageView) findViewById(R.id.iv_drug_list_del);
        date = (TextView) findViewById(R.id.sp_drug_date);
        listView = (WListView) findViewById(R.id.wlv_drug_list);
        drupType = (Spinner) findViewById(R.id.sp_drug_type);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_drug);
        tab1 = (TextView) findViewById(R.id.tv_drupmanager_purchase);
        tab2 = (TextView) findViewById(R.id.tv_drupmanager_list);
    }

    @Override
    protected void initData() {
        super.initData();
        // The caller must supply this extra, because type.equals is called on it here, in
        // queryData and in onClick; "purchase" selects purchase mode and any other value, such as
        // the "use" sent by DrugUserActivity, selects consumption mode.
        type = getIntent().getStringExtra("type");
        swipeRefreshLayout.setColorSchemeResources(R.color.activity_title_bg_color, R.color.activity_title_bg_color, R.color.activity_title_bg_color, R.color.activity_title_bg_color);

        if (type.equals("purchase")) {
            title_text.setText("录入记录列表");
            tab1.setText("药品录入");
            tab2.setText("消费查看");
            drugPurchaseListAdapter = new DrugPurchaseListAdapter(this, list);
            listView.setAdapter(drugPurchaseListAdapter);
        } else {
            title_text.setText("消耗记录列表");
            tab1.setText("消费录入");
            tab2.setText("消费查看");
            drugUseListAdapter = new DrugUseListAdapter(this, list);
            listView.setAdapter(drugUseListAdapter);
        }
        showDrupTypeSpinner();
        initDatePicker();
        // Only the picker's initial selection is set to today; the date label stays empty, so no
        // date is sent until the user picks one.
        dateStr = DateUtils.dateToType(System.currentTimeMillis(), DateUtils.formatter2);
    }

    /**
     * 显示药品分类
     */
    private void showDrupTypeSpinner() {
        // "全部" takes position 0, so spinner position p maps to drugTypeList index p - 1; for
        // example, position 3 selects the third cached category.
        List list = new ArrayList<>();
        list.add("全部");
        list.addAll(CacheData.drugTypeList);
        drupType.setAdapter(new ArrayAdapter(this, R.layout.spinner_dropdown_item, list));
    }

    /**
     * 日期选择
     */
    private void initDatePicker() {
        startDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                if (TextUtils.isEmpty(time)) {
                    date.setText("");
                } else {
                    // Keeps the first ten characters, the year-month-day part of a time in the
                    // same form as the range bounds below, so the hour and minute are dropped from
                    // the label and the request.
                    String dateStr = time.substring(0, 10);
                    date.setText(dateStr);
                }
                // A new date filter starts again from the first page, replacing the list.
                pageIndex = 0;
                queryData();
            }
        }, "1980-01-01 00:00", "2050-12-30 00:00");
        startDatePicker.showSpecificTime(false); // 不显示时和分
        startDatePicker.setIsLoop(true); // 允许循环滚动
    }

    @Override
    protected void initListener() {
        super.initListener();
        searchBtn.setOnClickListener(this);
        delContent.setOnClickListener(this);
        date.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                startActivity(new Intent(DrugUsePurchaseListActivity.this, DrugDetailActivity.class));
            }
        });

        drupType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Android also calls this for the initial selection, so with a non-empty cached
                // category list this issues the query when the screen opens; with an empty cache,
                // selections trigger no query here.
                if (CacheData.drugTypeList.size() > 0) {
                    if (position == 0) {
                        categroy = "";
                    } else {
                        categroy = CacheData.drugTypeList.get(position - 1);
                    }
                    pageIndex = 0;
                    queryData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // 刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh reloads page 0, and onSuccess then clears the list before
                // adding rows.
                pageIndex = 0;
                queryData();
            }
        });

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the keyword box has text.
                if (editable.length() == 0) {
                    delContent.setVisibility(View.GONE);
                } else {
                    delContent.setVisibility(View.VISIBLE);
                }
            }
        });


        listView.setLoadMoreListener(new WListView.onLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request; onFailure lowers it again, so a failed
                // page is retried on the next load more.
                pageIndex++;
                queryData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.tv_drug_list_btn) {
            pageIndex = 0;
            queryData();
        } else if (id == R.id.iv_drug_list_del) {
            content.setText("");
            pageIndex = 0;
            queryData();
        } else if (id == R.id.sp_drug_date) {
            // Opens the picker preselected at dateStr; the chosen value comes back through the
            // handler set in initDatePicker.
            startDatePicker.show(dateStr);
        } else if (id == R.id.tv_drupmanager_purchase) {
            // Goes to the entry screen for the current mode and closes this list, so back does not
            // return to it.
            if (type.equals("purchase")) {
                Intent intent = new Intent();
                intent.setClass(this, DrugPurchaseActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, DrugUserActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    public void onSuccess(int requestType, CallBackObject callBackObject) throws ParseException {
        super.onSuccess(requestType, callBackObject);

        // Page 0 replaces the rows; any later page is appended to what is already shown.
        if (pageIndex == 0) {
            list.clear();
        }
        list.addAll(callBackObject.getList());

        swipeRefreshLayout.setRefreshing(false);
        //分页
        if (list.isEmpty() || list.size() < 10) {
            listView.setFootViewType(Constant.FootViewType.no_more_data);
        } else {
            if (callBackObject.getList().isEmpty()) {
                listView.setFootViewType(Constant.FootViewType.no_data);
            } else {
                listView.setFootViewType(Constant.FootViewType.load_over);
            }
        }

        // The request codes match those posted by getDrugPurchaseData (6) and getDrugUseData (8);
        // only the adapter created in initData is non-null, hence the checks.
        switch (requestType) {
            case 6:
                if (drugPurchaseListAdapter != null) {
                    drugPurchaseListAdapter.notifyDataSetChanged();
                }
                break;
            case 8:
                if (drugUseListAdapter != null) {
                    drugUseListAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    @Override
    public void onFailure(int requestType, String msg) {
        super.onFailure(requestType, msg);
        ToastUtil.showShort(this, msg);
        // On failure the list keeps its current rows, the refresh indicator stops, and a
        // failed later page is requested again on the next load more.
        swipeRefreshLayout.setRefreshing(false);
        if (pageIndex > 0) {
            pageIndex--;
        }
    }

    private void queryData() {
        // Same mode switch as initData, so the request code always matches the adapter in use.
        if (type.equals("purchase")) {
            getDrugPurchaseData();
        } else {
            getDrugUseData();
        }
    }

    /**
     * 获取药品分页内容数据
     */
    private void getDrugPurchaseData() {
        // Filters are read from the views when the request is sent, so the keyword box text
        // applies only when a query runs, not as it is typed; pageIndex goes out as a decimal
        // string.
        HashMap map = new HashMap();
        map.put("username", "demo000001");
        map.put("category", categroy);
        map.put("keywords", content.getText().toString());
        map.put("date", date.getText().toString());
        map.put("pageIndex", "" + pageIndex);
        Request.getRequestManager().post(this, 6, map, false, this);
    }

    /**
     * 获取药品分页内容数据
     */
    private void getDrugUseData() {
        // Same parameters as the purchase query; only the request code 8 differs, which onSuccess
        // uses to pick the consumption adapter.
        HashMap map = new HashMap();
        map.put("username", "demo000001");
        map.put("category", categroy);
        map.put("keywords", content.getText().toString());
        map.put("date", date.getText().toString());
        map.put("pageIndex", "" + pageIndex);
        Request.getRequestManager().post(this, 8, map, false, this);
    }
}
