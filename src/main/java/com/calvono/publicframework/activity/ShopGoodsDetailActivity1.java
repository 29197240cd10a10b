/*
 * Shows one product. onResume requests the product by the "goods_id" intent extra with request
 * code 11. onSuccess stores the returned ShopGoods and its group orders, then ShowGoods fills in
 * the prices, texts, top image, group-order list and web description. Two tabs switch between the
 * web description and the group-buy section. Share, comment and the two buy buttons open other
 * screens with this product, and those four do nothing until a product has loaded. onDestroy tears
 * down the WebView before the base class runs its own cleanup.
 */
package com.calvono.publicframework.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvono.publicframework.R;
import com.calvono.publicframework.adapter.ShopGroupOrderAdapter;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.ShopGoods;
import com.calvono.publicframework.beans.ShopGroupOrder;
import com.calvono.publicframework.globalvariable.Constant;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.ShareUtils;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.widget.WListView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class ShopGoodsDetailActivity1 extends BaseTitleActivity {
    private TextView groupPrice, goodsName, groupCount ,describe, servicePromise, shareBtn, commentBtn, bug, groupBug, groupMoreBtn;

    private ShopGroupOrderAdapter adapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled from each response, so
     * reloading does not duplicate group orders.
     */
    private List<ShopGroupOrder> list = new ArrayList<>();
    private WebView webView;

    private WListView listView;
    private TextView showContentTab, groupBuyTab;
    private ShopGoods goods;
    private ImageView topImage, back;
    private LinearLayout groupBuyLayout;
    /**
     * Kept across resumes, so every resume reloads the same product even if the extra is later
     * absent.
     */
    private String goods_id;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_goods_detail1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is fetched again on every resume, so data changed on another screen shows up
        // on return. Without a "goods_id" nothing is requested and the page stays empty.
        if (getIntent().hasExtra("goods_id")) {
            goods_id = getIntent().getStringExtra("goods_id");
        }
        if (goods_id != null) {
            getQueryGoodsDetail(goods_id);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        groupPrice = findViewById(R.id.tv_goods_detail_groupPrice);
        goodsName = findViewById(R.id.tv_goods_detail_goodsName);
        groupCount = findViewById(R.id.tv_goods_detail_groupCount);
        describe = findViewById(R.id.tv_goods_detail_describe);
        servicePromise = findViewById(R.id.tv_goods_detail_servicePromise);
        shareBtn = findViewById(R.id.tv_goods_detail_shareBtn);
        commentBtn = findViewById(R.id.tv_goods_detail_commentBtn);
        bug = findViewById(R.id.tv_goods_detail_bug);
        groupBug = findViewById(R.id.tv_goods_detail_groupBug);
        groupMoreBtn = findViewById(R.id.tv_goods_detail_groupMoreBtn);
        showContentTab = findViewById(R.id.tv_goods_detail_showContentTab);
        groupBuyTab = findViewById(R.id.tv_goods_detail_groupBuyTab);
        topImage = findViewById(R.id.iv_goods_detail_topImage);
        back = findViewById(R.id.iv_goods_detail_back);
        webView = findViewById(R.id.wv_goods_detail_web_content);
        listView = findViewById(R.id.wlv_goods_detail_listview);
        groupBuyLayout = findViewById(R.id.ll_shop_goods_groupBuyLayout);

        title_main_layout.setVisibility(View.GONE);//gone掉商品详情页的头部


    }

    @Override
    protected void initData() {
        super.initData();
        // Tab 0 is the default, so the description web view is visible and the group-buy layout is
        // hidden before any data arrives.
        setTab(0);
        initWebView();
    }

    /**
     * Any n other than 0 selects the group-buy tab. The selected tab gets white text on the
     * primary-dark background, the other tab the reverse, and only the matching content view stays
     * visible.
     */
    private void setTab(int n) {
        if (n == 0) {
            showContentTab.setTextColor(getResources().getColor(R.color.white));
            groupBuyTab.setTextColor(getResources().getColor(R.color.item_value_color));
            showContentTab.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            groupBuyTab.setBackgroundColor(getResources().getColor(R.color.white));
            groupBuyLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        } else {
            groupBuyTab.setTextColor(getResources().getColor(R.color.white));
            showContentTab.setTextColor(getResources().getColor(R.color.item_value_color));
            groupBuyTab.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            showContentTab.setBackgroundColor(getResources().getColor(R.color.white));
            webView.setVisibility(View.GONE);
            groupBuyLayout.setVisibility(View.VISIBLE);
        }
    }


    private void ShowGoods() {
        // Guards calls made before a response has set goods.
        if (goods == null)
            return;
        bug.setText("¥ " + goods.getPrice() + "\n单独购买");
        groupBug.setText("¥ " + (goods.getGroup_price()) + "\n拼团惠购");
        groupPrice.setText("¥ " + goods.getGroup_price());
        goodsName.setText(goods.getGoods_name() + " " + goods.getSpecifications());
        describe.setText(goods.getDescribe());
        // The count is the size of the group-order list; for example, 3 orders display as
        // "3个团可直接参与". A non-null list is expected here, as onSuccess also assumes.
        groupCount.setText(goods.getGroupOrderlist().size() + "个团可直接参与");
        servicePromise.setText(goods.getService_promise());

        // Glide.with rejects a destroyed activity, and that can happen when the response arrives
        // after the user has left. The image URL is the server base followed by the product's
        // relative top_image path.
        if (!isDestroyed()) {
            Glide.with(this).load(Constant.server_url + goods.getTop_image())
                    .error(R.mipmap.defaultimage)
                    .into(topImage);
        }

        // A new adapter is built on each load, bound to the shared list and the current goods.
        adapter = new ShopGroupOrderAdapter(this, list, goods,1);
        listView.setAdapter(adapter);
        // URL content takes priority over inline HTML. If both are empty, the web view keeps
        // whatever it last showed.
        if (!TextUtils.isEmpty(goods.getProduct().getUrl_content())) {
            showWebViewByUrl();
        }else if (!TextUtils.isEmpty(goods.getProduct().getWeb_content())) {
            showWebViewByHtml();
        }

    }

    private void showWebViewByUrl(){
        webView.loadUrl(goods.getProduct().getUrl_content());
    }

    private void showWebViewByHtml(){
        // Wraps the stored HTML fragment in a full page whose style stretches images to screen
        // width and whose viewport meta tag turns off zooming.
        String html_data ="<html><head>" +
                "<style type='text/css'>" +
                "img{width:100% !important;height:auto !important}" +//设置图片自适应手机像素大小
                "body,div,td,th{font-size: 1em;line-height: 2.3em;}" +//设置正文字号大小
                "</style><meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'> </head>" +
                 "<body style=\"padding: 10px;\" >" + goods.getProduct().getWeb_content() +
                "</body></html>";
        try {
            // The base URL is what relative links and image paths inside the fragment resolve
            // against. Any exception is only logged.
            webView.loadDataWithBaseURL("http://www.shop.example", html_data, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWebView() {
        // Called once from initData. It enables JavaScript, window opening and DOM storage, turns
        // off the app cache, and lays out wide pages in a single column fitted to the screen.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);//支持viewport宽度设置
        webView.getSettings().setLoadWithOverviewMode(true);//以概览模式加载页面，内容缩放至屏幕宽度
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列布局
    }

    @Override
    protected void initListener() {
        super.initListener();
        shareBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        bug.setOnClickListener(this);
        groupBug.setOnClickListener(this);
        showContentTab.setOnClickListener(this);
        groupBuyTab.setOnClickListener(this);
        groupMoreBtn.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Share, comment and both buy buttons need goods and are ignored while it is null. The
        // tabs and the back button still work.
        if (goods == null && (view.getId() == R.id.tv_goods_detail_shareBtn || view.getId() == R.id.tv_goods_detail_commentBtn
                || view.getId() == R.id.tv_goods_detail_bug || view.getId() == R.id.tv_goods_detail_groupBug)) {
            return;
        }
        if (view.getId() == R.id.tv_goods_detail_shareBtn) {
            ShareUtils.share(this, goods);
        } else if (view.getId() == R.id.tv_goods_detail_commentBtn) {
            Intent intent = new Intent(this, ShopCommentListActivity.class);
            intent.putExtra("goods_id", goods.getGoods_id());
            intent.putExtra("goods_name", goods.getGoods_name());
            startActivity(intent);
        } else if (view.getId() == R.id.tv_goods_detail_bug) {
            // Both buy buttons open the same confirm screen with the whole goods object. Only
            // buy_type differs: "单买" for a single purchase, "团购" for a group purchase.
            Intent intent = new Intent(this, ShopConfirmOrderActivityV2.class);
            intent.putExtra("goods", goods);
            intent.putExtra("buy_type", "单买");
            startActivity(intent);
        } else if (view.getId() == R.id.tv_goods_detail_groupBug) {
            Intent intent = new Intent(this, ShopConfirmOrderActivityV2.class);
            intent.putExtra("goods", goods);
            intent.putExtra("buy_type", "团购");
            startActivity(intent);
        } else
        if (view.getId() == R.id.tv_goods_detail_showContentTab) {
            setTab(0);
        } else if (view.getId() == R.id.tv_goods_detail_groupBuyTab) {
            setTab(1);
        } else if(view.getId() == R.id.iv_goods_detail_back){
            finish();
        }
    }

    @Override
    public void onSuccess(int i, CallBackObject callBackObject) throws ParseException {
        super.onSuccess(i, callBackObject);
        // 11 matches the code sent in getQueryGoodsDetail. Responses with other codes are left to
        // the base class.
        if (i == 11) {
            goods = (ShopGoods) callBackObject.getObject();
            list.clear();
            list.addAll(goods.getGroupOrderlist());
            ShowGoods();
        }
    }


    @Override
    public void onFailure(int i, String msg) {
        super.onFailure(i, msg);
        // Every failed request shows the server message as a long toast, and the page keeps any
        // data it already had.
        ToastUtil.showLong(this, msg);
    }

    // 查询详情
    private void getQueryGoodsDetail(String goods_id) {
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);
        String json = new Gson().toJson(map);
        // The body is {"goods_id": id}. The result comes back to this activity through onSuccess
        // or onFailure with code 11.
        Request.getRequestManager().shopPost(this, 11, json, false, this);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading an empty page and clearing the history stop the current content. The view is
            // then detached from its parent and destroyed, all before super.onDestroy. Setting the
            // field to null makes a second pass skip this block.
            webView.loadDataWithBaseURL(null, "",
                    "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


}
