/*
 * Shows the details of one drug, chosen by the barcode extra in the starting Intent, together with
 * its purchase and usage records. loadData sends three posts keyed by that barcode with request
 * codes 4 (drug info), 9 (purchase records) and 10 (usage records), and onSuccess routes each
 * reply by the same code to fill the header fields or one of the two lists. Both lists belong to
 * this activity and are shared with their adapters, so each reply clears and refills them in place
 * and then tells the adapter to redraw. Tapping a purchase row copies that record into the
 * purchase detail panel, and any failed request only shows a toast.
 */
package com.calvono.publicframework.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvono.publicframework.R;
import com.calvono.publicframework.adapter.DrugPurchaseAdapter;
import com.calvono.publicframework.adapter.DrugUseAdapter;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.Drug;
import com.calvono.publicframework.beans.DrugPurchase;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.widget.WListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 药品详情页
 */
public class DrugDetailActivity extends BaseTitleActivity {

    private TextView zongkucun, gaojingshu, kucunshu, lingshoujia;//库存、告警数量
    private TextView changjia, gongneng, yongliang, danwei, jixing, guige, type;//药品信息
    private TextView tiaoma, wenhao, name;//编号、名称
    private ImageView image;//药品图片
    private TextView beizhu, rukushijian, dianhua, lixiren, jingxiaoshang, rukushu, pichi, jiage, youxiaoqi;//进货信息
    private TextView purchaseNoData, useNoData;
    private WListView useListView, purchaseListView;
    private DrugUseAdapter drugUseAdapter;
    private DrugPurchaseAdapter drugPurchaseAdapter;
    private LinearLayout purchase_layout;

    /**
     * Backing lists handed to the adapters in initData; onSuccess changes them in place rather
     * than replacing them, so the adapters keep reading the same objects.
     */
    private List<String> listUse = new ArrayList<>();
    private List<DrugPurchase> listPurchase = new ArrayList<>();
    /**
     * Empty until initData reads the Intent extra; all three queries send it, so it must be set
     * before loadData runs.
     */
    private String barcode = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drug_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        title_text.setText("药品详情");
        beizhu = (TextView) findViewById(R.id.tv_drug_detail_beizhu);
        rukushijian = (TextView) findViewById(R.id.tv_drug_detail_rukushijian);
        dianhua = (TextView) findViewById(R.id.tv_drug_detail_dianhua);
        lixiren = (TextView) findViewById(R.id.tv_drug_detail_lixiren);
        jingxiaoshang = (TextView) findViewById(R.id.tv_drug_detail_jingxiaoshang);
        rukushu = (TextView) findViewById(R.id.tv_drug_detail_rukushu);
        pichi = (TextView) findViewById(R.id.tv_drug_detail_pichi);
        jiage = (TextView) findViewById(R.id.tv_drug_detail_jiage);
        kucunshu = (TextView) findViewById(R.id.tv_drug_detail_kucunshu);
        zongkucun = (TextView) findViewById(R.id.tv_drug_detail_zongkucun);
        lingshoujia = (TextView) findViewById(R.id.tv_drug_detail_lingshoujia);
        gaojingshu = (TextView) findViewById(R.id.tv_drug_detail_gaojingshu);
        changjia = (TextView) findViewById(R.id.tv_drug_detail_changjia);
        gongneng = (TextView) findViewById(R.id.tv_drug_detail_gongneng);
        yongliang = (TextView) findViewById(R.id.tv_drug_detail_yongliang);
        danwei = (TextView) findViewById(R.id.tv_drug_detail_danwei);
        jixing = (TextView) findViewById(R.id.tv_drug_detail_jixing);
        guige = (TextView) findViewById(R.id.tv_drug_detail_guige);
        tiaoma = (TextView) findViewById(R.id.tv_drug_detail_tiaoma);
        wenhao = (TextView) findViewById(R.id.tv_drug_detail_wenhao);
        name = (TextView) findViewById(R.id.tv_drug_detail_name);
        type = (TextView) findViewById(R.id.tv_drug_detail_type);
        youxiaoqi = (TextView) findViewById(R.id.tv_drug_detail_youxiaoqi);
        image = (ImageView) findViewById(R.id.iv_drug_detail_image);
        purchase_layout = (LinearLayout) findViewById(R.id.ll_detail_purchase_layout);
        useListView = (WListView) findViewById(R.id.wlv_drug_detail_use);
        purchaseListView = (WListView) findViewById(R.id.wlv_drug_detail_purchase);
        useNoData = (TextView) findViewById(R.id.tv_drug_detail_use_nodata);
        purchaseNoData = (TextView) findViewById(R.id.tv_drug_detail_purchase_nodata);
        useListView.setScroll(true);
        purchaseListView.setScroll(true);
        // Both empty-state labels start hidden and are shown only when the matching reply comes
        // back with no rows.
        useNoData.setVisibility(View.GONE);
        purchaseNoData.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        barcode = getIntent().getStringExtra("barcode");
        drugPurchaseAdapter = new DrugPurchaseAdapter(this, listPurchase);
        drugUseAdapter = new DrugUseAdapter(this, listUse);
        useListView.setAdapter(drugUseAdapter);
        purchaseListView.setAdapter(drugPurchaseAdapter);
    }

    /**
     * 在view中显示药品详情
     */
    private void showDrugInfo(Drug drug) {
        // The drug's image path is appended to a fixed server prefix; if loading fails, Glide
        // shows the default image instead.
        Glide.with(this).load("http://www.drugserver.example" + drug.getImage()).
                error(R.mipmap.defaultimage).into(image);
        changjia.setText(drug.getCompany());
        gongneng.setText(drug.getIndication());
        yongliang.setText(drug.getUsage_method());
        danwei.setText(drug.getUnit());
        jixing.setText(drug.getDosage_form());
        guige.setText(drug.getStandard());
        tiaoma.setText(drug.getBarcode());
        wenhao.setText(drug.getApproval_number());
        name.setText(drug.getName());
        type.setText(drug.getCategory());
        zongkucun.setText("总进货数：" + drug.getTotal_number());
        gaojingshu.setText("告警数量：" + drug.getAlarm_quantity());
        kucunshu.setText("库存数：" + drug.getStock_number());
        lingshoujia.setText("零售价：" + drug.getPrice());
        // Only stock strictly below the alarm quantity flags the line; for example, stock 5 with
        // alarm 5 keeps the normal colour, while stock 4 turns the text red and adds the alarm
        // icon at the end.
        if (drug.getStock_number() < drug.getAlarm_quantity()) {//库存数<告警数
            gaojingshu.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.alarm, 0);
            gaojingshu.setTextColor(Color.RED);
        } else {
            // The icon and colour are reset explicitly so a later reply with enough stock does not
            // keep the red flag set by an earlier one.
            gaojingshu.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            gaojingshu.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * @param purchase 进货信息
     */
    private void showPurchaseInfo(DrugPurchase purchase) {
        // Fills the purchase detail panel from one record; it is called with the first record when
        // purchases arrive and again for any tapped row, overwriting the previous values each
        // time.
        beizhu.setText(purchase.getRemark());
        rukushu.setText(purchase.getPurchase_number());
        pichi.setText(purchase.getBatch_number());
        jiage.setText(purchase.getPurchase_price());
        dianhua.setText(purchase.getTel());
        lixiren.setText(purchase.getDealer_contacts());
        jingxiaoshang.setText(purchase.getDealer());
        rukushijian.setText(purchase.getPurchase_date());
        // Only the first ten characters of the closing date are shown, cutting off anything after
        // them.
        youxiaoqi.setText(purchase.getClosing_date().substring(0, 10));
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Each reply case in onSuccess touches only its own views, so the order in which these
        // three replies are handled does not matter.
        getDrugInfoById();
        getDrugUseData();
        getDrugPurchaseData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        purchaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions reported by the list include header views, so the header count is
                // subtracted, and taps outside 0..itemCount-1 (headers or footers) are ignored.
                // For example, with one header, position 3 maps to listPurchase index 2.
                int realPosition = position - purchaseListView.getHeaderViewsCount();
                int itemCount = purchaseListView.getCount() - purchaseListView.getHeaderViewsCount() - purchaseListView.getFooterViewsCount();
                if (realPosition < 0 || realPosition >= itemCount)
                    return;
                showPurchaseInfo(listPurchase.get(realPosition));
            }
        });
        useListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tap on a usage row hides the purchase detail panel; only the purchase reply
                // in case 9 shows it again.
                purchase_layout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onSuccess(int what, CallBackObject result) throws ParseException {
        super.onSuccess(what, result);
        switch (what) {
            // Drug info reply: only the first element is used, and an empty list leaves every
            // field as it was.
            case 4:
                if (result.getList().size() > 0)
                    showDrugInfo((Drug) result.getList().get(0));
                break;
            case 9:
                // Cleared and refilled in place because the adapter holds this same list; the null
                // check skips the redraw if initData has not yet built the adapter.
                listPurchase.clear();
                listPurchase.addAll(result.getList());
                if (drugPurchaseAdapter != null) drugPurchaseAdapter.notifyDataSetChanged();
                if (listPurchase.size() == 0)
                    purchaseNoData.setVisibility(View.VISIBLE);
                else
                    purchaseNoData.setVisibility(View.GONE);
                // With at least one record, the panel is revealed and preloaded with the first
                // record, so details are visible before any tap.
                if (listPurchase.size() > 0) {
                    purchase_layout.setVisibility(View.VISIBLE);
                    showPurchaseInfo(listPurchase.get(0));
                }
                break;
            case 10:
                // Same in-place refresh for usage rows; this reply only drives the usage list and
                // its empty label and never touches the purchase panel.
                listUse.clear();
                listUse.addAll(result.getList());
                if (drugUseAdapter != null) drugUseAdapter.notifyDataSetChanged();
                if (listUse.size() == 0)
                    useNoData.setVisibility(View.VISIBLE);
                else
                    useNoData.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onFailure(int what, String message) {
        super.onFailure(what, message);
        // Every failed request, whatever its code, is reported only as a short toast with the
        // message; lists and fields keep what they showed before.
        ToastUtil.showShort(this, message);
    }

    /**
     * 通过条形码查询药品进货信息
     */
    private void getDrugPurchaseData() {
        // Request code 9 is the one onSuccess matches for purchase records; username and barcode
        // are the only parameters.
        HashMap<String, String> map = new HashMap<>();
        map.put("username", "demo_user");
        map.put("barcode", barcode);
        Request.getRequestManager().post(this, 9, map, false, this);
    }

    /**
     * 通过条形码查询药品使用信息
     */
    private void getDrugUseData() {
        // Request code 10 pairs with the usage case in onSuccess, with the same two parameters as
        // the purchase query.
        HashMap<String, String> map = new HashMap<>();
        map.put("username", "demo_user");
        map.put("barcode", barcode);
        Request.getRequestManager().post(this, 10, map, false, this);
    }

    /**
     * 通过条形码查询药品详情
     */
    private void getDrugInfoById() {
        // Request code 4 pairs with the drug info case; unlike the other two queries, only the
        // barcode is sent.
        HashMap<String, String> map = new HashMap<>();
        map.put("barcode", barcode);
        Request.getRequestManager().post(this, 4, map, false, this);
    }
}
