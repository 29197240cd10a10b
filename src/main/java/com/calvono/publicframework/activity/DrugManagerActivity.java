/*
 * Lists the drugs in the user's warehouse with paging, a category filter and a keyword search, and
 * links out to the drug type, purchase, usage and record list screens. Every query goes through
 * getUserDrugWarehouseData, which posts request code 5 using the shared fields categroy and
 * pageIndex plus the current search text; onSuccess then replaces or appends rows depending on
 * pageIndex and sets the footer state. The category spinner is built from the static
 * CacheData.drugTypeList, which is fetched with code 1 only while it is empty and rebuilt when
 * that reply arrives. Tapping a drug opens DrugDetailActivity with its barcode.
 */
package com.calvono.publicframework.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.adapter.DrugAdapter;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.Drug;
import com.calvono.publicframework.globalvariable.Constant;
import com.calvono.publicframework.requestdata.CacheData;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.widget.WListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 药房管理页
 */
public class DrugManagerActivity extends BaseTitleActivity {

    /**
     * Rows shown by drugAdapter; changed in place so the adapter sees every update.
     */
    private List<Drug> list = new ArrayList<>();
    private TextView drugTypeBtn, purchaseBtn, purchaseListBtn, useBtn, uselistBtn, searchBtn;
    private EditText content;
    private ImageView delContent;
    private Spinner drupType;
    private WListView listView;
    private DrugAdapter drugAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Category sent with every query; an empty value means all categories and matches the first
     * spinner entry.
     */
    private String categroy = "";
    /**
     * Zero-based page number. Filter, search, clear and pull-to-refresh reset it to 0, load-more
     * increments it, and a failed page request steps it back.
     */
    private int pageIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drug_manager;
    }

    @Override
    protected void initView() {
        super.initView();
        title_text.setText("药房管理");
        drugTypeBtn = (TextView) findViewById(R.id.tv_drupmanager_type);
        purchaseBtn = (TextView) findViewById(R.id.tv_drupmanager_purchase);
        purchaseListBtn = (TextView) findViewById(R.id.tv_drupmanager_list);
        useBtn = (TextView) findViewById(R.id.tv_drupmanager_use);
        uselistBtn = (TextView) findViewById(R.id.tv_drupmanager_uselist);
        searchBtn = (TextView) findViewById(R.id.tv_drug_search_btn);
        content = (EditText) findViewById(R.id.et_drug_search_content);
        delContent = (ImageView) findViewById(R.id.iv_drug_search_del);
        drupType = (Spinner) findViewById(R.id.sp_drug_type);
        listView = (WListView) findViewById(R.id.wlv_drug_manager);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_drug);
    }

    @Override
    protected void initData() {
        super.initData();
        // The type list lives in a static shared cache, so it is fetched only while the cache is
        // empty and later visits reuse it.
        if (CacheData.drugTypeList.size() == 0)
            getDrupTypeData();
        swipeRefreshLayout.setColorSchemeResources(R.color.activity_title_bg_color, R.color.activity_title_bg_color,
                R.color.activity_title_bg_color, R.color.activity_title_bg_color);
        drugAdapter = new DrugAdapter(this, list);
        listView.setAdapter(drugAdapter);
        // Built now even when the cache is empty, which gives a spinner holding only the all entry
        // until the type reply rebuilds it.
        showDrupTypeSpinner();
    }

    /**
     * 显示药品类型列表
     */
    private void showDrupTypeSpinner() {
        List<String> drupCacheType = new ArrayList<>();
        // The all entry sits at position 0, which shifts every cached type by one; onItemSelected
        // undoes that shift.
        drupCacheType.add("全部");
        drupCacheType.addAll(CacheData.drugTypeList);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(DrugManagerActivity.this, R.layout.spinner_dropdown_item, drupCacheType);
        drupType.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        drugTypeBtn.setOnClickListener(this);
        purchaseBtn.setOnClickListener(this);
        purchaseListBtn.setOnClickListener(this);
        useBtn.setOnClickListener(this);
        uselistBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        delContent.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views are subtracted to index list, and taps outside the data rows, such
                // as on the footer, are ignored before the tapped drug's barcode is passed to the
                // detail screen.
                int realPosition = position - listView.getHeaderViewsCount();
                int itemCount = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
                if (realPosition < 0 || realPosition >= itemCount)
                    return;
                Intent intent = new Intent(DrugManagerActivity.this, DrugDetailActivity.class);
                intent.putExtra("barcode", list.get(realPosition).getBarcode());
                startActivity(intent);
            }
        });
        drupType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections are ignored while the type cache is empty, so no index is looked up
                // in an empty list. Position 0 clears the filter and position 3 selects
                // drugTypeList.get(2); either way paging restarts at page 0.
                if (CacheData.drugTypeList.size() > 0) {
                    if (position == 0)
                        categroy = "";
                    else
                        categroy = CacheData.drugTypeList.get(position - 1);
                    pageIndex = 0;
                    getUserDrugWarehouseData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads from page 0, which makes onSuccess replace the rows rather than
                // append to them.
                pageIndex = 0;
                getUserDrugWarehouseData();
            }
        });
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the search box holds text.
                if (s.length() == 0) {
                    delContent.setVisibility(View.GONE);
                } else {
                    delContent.setVisibility(View.VISIBLE);
                }
            }
        });
        listView.setLoadMoreListener(new WListView.onLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the next page; if that request fails, onFailure steps
                // pageIndex back so the next attempt asks for the same page again.
                pageIndex++;
                getUserDrugWarehouseData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // One Intent is built, but only the navigation branches give it a target and start it; the
        // search and clear branches leave it unused.
        Intent intent = new Intent();
        if (i == R.id.tv_drupmanager_type) {
            intent.setClass(this, DrugTypeActivity.class);
            startActivity(intent);
        } else if (i == R.id.tv_drupmanager_purchase) {
            intent.setClass(this, DrugPurchaseActivity.class);
            startActivity(intent);
        } else if (i == R.id.tv_drupmanager_list) {
            intent.setClass(this, DrugUsePurchaseListActivity.class);
            // Both record buttons open the same screen, and the type extra tells it whether to
            // show purchase or use records.
            intent.putExtra("type", "purchase");
            startActivity(intent);
        } else if (i == R.id.tv_drupmanager_use) {
            intent.setClass(this, DrugUserActivity.class);
            startActivity(intent);
        } else if (i == R.id.tv_drupmanager_uselist) {
            intent.setClass(this, DrugUsePurchaseListActivity.class);
            intent.putExtra("type", "use");
            startActivity(intent);
        } else if (i == R.id.tv_drug_search_btn) {
            pageIndex = 0;
            getUserDrugWarehouseData();
        } else if (i == R.id.iv_drug_search_del) {
            // The text is cleared before querying, so the reload sends empty keywords and returns
            // to the unfiltered first page.
            content.setText("");
            pageIndex = 0;
            getUserDrugWarehouseData();
        }
    }

    @Override
    public void onSuccess(int what, CallBackObject result) throws ParseException {
        super.onSuccess(what, result);
        switch (what) {
            case 1:
                // The type reply replaces the shared cache and rebuilds the spinner so the new
                // types become selectable.
                CacheData.drugTypeList.clear();
                CacheData.drugTypeList.addAll(result.getList());
                showDrupTypeSpinner();
                break;
            case 5:
                // Page 0 replaces the rows; any later page appends to them.
                if (pageIndex == 0)
                    list.clear();
                list.addAll(result.getList());
                if (drugAdapter != null) drugAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                // The footer depends on the accumulated row count. Fewer than ten rows in total
                // gives no_more_data; otherwise an empty page gives no_data and any other page
                // gives load_over. For example, 10 rows followed by an empty second page gives
                // no_data, while 7 rows gives no_more_data.
                if (list.isEmpty() || list.size() < 10)
                    listView.setFootViewType(Constant.FootViewType.no_more_data);
                else if (result.getList().isEmpty())
                    listView.setFootViewType(Constant.FootViewType.no_data);
                else
                    listView.setFootViewType(Constant.FootViewType.load_over);
                break;
        }
    }

    @Override
    public void onFailure(int what, String message) {
        super.onFailure(what, message);
        ToastUtil.showShort(this, message);
        // Only a failed page request (code 5) past the first page rolls pageIndex back; for
        // example, a failed page 2 leaves pageIndex at 1. The refresh indicator is stopped on
        // every failure.
        if (what == 5 && pageIndex > 0)
            pageIndex--;
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 取得药品类型列表
     */
    private void getDrupTypeData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", "demo_user");
        // The type list request uses code 1 and sends only the username.
        Request.getRequestManager().post(this, 1, map, false, this);
    }

    /**
     * 取得用户药品仓库药品
     */
    private void getUserDrugWarehouseData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", "demo_user");
        // Every query sends the current category, the search text read at call time, and pageIndex
        // as a decimal string, under code 5.
        map.put("category", categroy);
        map.put("keywords", content.getText().toString());
        map.put("pageIndex", pageIndex + "");
        Request.getRequestManager().post(this, 5, map, false, this);
    }
}
