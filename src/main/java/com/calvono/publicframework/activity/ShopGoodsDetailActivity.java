/*
 * Shows one shop item's details, with its price for buying alone and its group price, and opens
 * the order screen either to start a new group or to join an open one. The goods id and account
 * arrive as intent extras. getLayoutId sends the detail request (code 11) and the points request
 * (code 30), and onSuccess stores their replies in goods, list and integral_return_cash. ShowGoods
 * then fills the views and installs a rolling adapter that pages through open groups four at a
 * time, while setTab switches between the content page and the group-buy page. A group-buy payment
 * event from EventBus is held until onRestart, which fetches that group (code 26) so the result
 * dialog can be shown once per event.
 */
package com.calvono.publicframework.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvono.publicframework.R;
import com.calvono.publicframework.View.TimerTextView;
import com.calvono.publicframework.View.headline_sowing.RollingTextAdapter;
import com.calvono.publicframework.View.headline_sowing.TextViewSwitcher;
import com.calvono.publicframework.adapter.ShopGroupOrderAdapter;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.GroupInfo;
import com.calvono.publicframework.beans.ShopGoods;
import com.calvono.publicframework.beans.ShopGroupOrder;
import com.calvono.publicframework.beans.entity.PaySuccessEvent;
import com.calvono.publicframework.dialog.LaunchingGroupPurchaseDialog;
import com.calvono.publicframework.dialog.Spell_listDialog;
import com.calvono.publicframework.globalvariable.Constant;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.DateUtils;
import com.calvono.publicframework.tool.MyHttpClientHu;
import com.calvono.publicframework.tool.NetUtils;
import com.calvono.publicframework.tool.ShareUtils;
import com.calvono.publicframework.tool.TimeClass;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.tool.WebSet;
import com.google.gson.Gson;
import com.hyphenate.easeui.utils.CircleImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class ShopGoodsDetailActivity extends BaseTitleActivity {

    /**
     * Open group orders from the latest detail reply. onSuccess clears and refills this one
     * instance, and the rolling adapter, the list dialog and the flip checks all read it.
     */
    private List<ShopGroupOrder> list = new ArrayList<>();
    private TextView tv_goods_detail_goodsName;
    private TextView groupCount;
    private View shareBtn;
    private WebView webView;
    private View iv_xx; //消息
    private View iv_dh;//电话
    private View ll_buy;
    private TextView tv_goods_detail_buy;
    private TextView tv_goods_detail_groupBuy;
    private TextView tv_goods_detail_showContentTab, tv_chufang;
    private TextView groupBuyTab, tv_comment;
    private TextViewSwitcher listView;
    /**
     * Null until the first code 11 reply; each later reply replaces it.
     */
    private ShopGoods goods;
    /**
     * Unit label appended to each remaining-count string in the rolling rows.
     */
    private String unit;
    /**
     * Set once the result dialog for the held event has been shown, and cleared by each new
     * group-buy payment event, so onRestart asks for group info only once per event.
     */
    private boolean isLaunchingGroupPurchaseDialogShow;
    /**
     * Latest group-buy payment event, kept so onRestart can fetch its group. Payment events of
     * other types are never stored here.
     */
    private PaySuccessEvent event;
    private ConstraintLayout groupBuyLayout;
    private ShopGroupOrderAdapter adapter;
    private TextView tv_goods_detail_groupBuy2;

    private ImageView back;
    private TextView tv_goods_detail_groupMoreBtn;
    private Spell_listDialog spell_listDialog;
    private TextView tv_title;
    private ImageView topImage;
    private WebView rules;//规则

    private String goods_id;

    /**
     * Both come from the intent extras. account_txt is sent as the username in the points request,
     * and both go to the login post in initUserData.
     */
    private String account_txt;
    private String pwd;
    /**
     * Filled from the code 30 reply, or by initUserData, and passed to the order screen on every
     * purchase launch.
     */
    private int integral_return_cash;//购买商品返积分
    private ImageView qr_iv;
    /**
     * Null until ShowGoods runs. ShowGoods sets it to "" when the goods have no supplier member,
     * and otherwise to the member's pay code, which may itself be null or empty.
     */
    private String qr_iv_url = null;
    int click = 0;

    /**
     * Runs before the layout is set, so it also does setup: it registers for EventBus once, reads
     * the extras, and sends the detail request (only when there is a goods_id) and the points
     * request. The replies write to views looked up in initView, so they depend on arriving after
     * initView has run.
     */
    @Override
    protected int getLayoutId() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (getIntent().hasExtra("goods_id")) {
            goods_id = getIntent().getStringExtra("goods_id");
        }

        // account_txt and pwd come from the bundle and stay null when the intent has no extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            account_txt = bundle.getString("account_txt");
            pwd = bundle.getString("pwd");

        }
        if (goods_id != null) {
            getQueryGoodsDetail(goods_id);
        }
        get_jf();
        return R.layout.activity_shop_goods_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_goods_detail_goodsName = findViewById(R.id.tv_goods_detail_goodsName);
        groupCount = findViewById(R.id.tv_goods_detail_groupCount);
        shareBtn = findViewById(R.id.tv_goods_detail_shareBtn);
        iv_xx = findViewById(R.id.iv_xx);
        iv_dh = findViewById(R.id.iv_dh);
        ll_buy = findViewById(R.id.ll_buy);
        tv_goods_detail_buy = findViewById(R.id.tv_goods_detail_buy);
        tv_chufang = findViewById(R.id.tv_chufang);
        tv_goods_detail_groupBuy = findViewById(R.id.tv_goods_detail_groupBuy);
        tv_goods_detail_groupMoreBtn = findViewById(R.id.tv_goods_detail_groupMoreBtn);
        tv_goods_detail_showContentTab = findViewById(R.id.tv_goods_detail_showContentTab);
        tv_goods_detail_groupBuy2 = findViewById(R.id.tv_goods_detail_groupBuy2);
        groupBuyTab = findViewById(R.id.tv_goods_detail_groupBuyTab);
        tv_title = findViewById(R.id.tv_title);
        qr_iv = findViewById(R.id.qr_iv);
        topImage = findViewById(R.id.iv_goods_detail_topImage);
        back = findViewById(R.id.iv_goods_detail_back);
        webView = findViewById(R.id.wv_goods_detail_web_content);
        rules = findViewById(R.id.rules);
        tv_comment = findViewById(R.id.tv_comment);
        listView = findViewById(R.id.wlv_goods_detail_listview);
        groupBuyLayout = findViewById(R.id.ll_shop_goods_groupBuyLayout);
        // Hides the base class's shared title bar; this screen has its own back button and title
        // text.
        title_main_layout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts on the content tab. initWebView only configures the web view, and the page itself
        // is loaded later from ShowGoods.
        setTab(0);
        initWebView();
    }

    /**
     * Index 0 shows the content tab: the web view is visible, the group layout, buy bar and
     * pay-code image are hidden, and flipping stops. Any other index shows the group tab, where
     * the start-group button is enabled only when goods has loaded and getIs_sell() is nonzero.
     */
    private void setTab(int index) {
        if (index == 0) {
            tv_goods_detail_showContentTab.setTextColor(getResources().getColor(R.color.white));
            tv_goods_detail_showContentTab.setBackgroundColor(getResources().getColor(R.color.color00b192));
            groupBuyTab.setTextColor(getResources().getColor(R.color.color30403D));
            groupBuyTab.setBackgroundColor(getResources().getColor(R.color.colorADCCC7));
            groupBuyLayout.setVisibility(View.GONE);
            tv_goods_detail_groupBuy2.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
            rules.setVisibility(View.INVISIBLE);
            ll_buy.setVisibility(View.INVISIBLE);
            qr_iv.setVisibility(View.GONE);
            tv_title.setText("产品介绍");
            listView.stopFlipping();
        } else {
            groupBuyTab.setTextColor(getResources().getColor(R.color.white));
            groupBuyTab.setBackgroundColor(getResources().getColor(R.color.color00b192));
            tv_goods_detail_showContentTab.setTextColor(getResources().getColor(R.color.color30403D));
            tv_goods_detail_showContentTab.setBackgroundColor(getResources().getColor(R.color.colorADCCC7));
            webView.setVisibility(View.GONE);
            groupBuyLayout.setVisibility(View.VISIBLE);
            ll_buy.setVisibility(View.VISIBLE);
            tv_goods_detail_groupBuy2.setVisibility(View.VISIBLE);

            // While goods is still null this takes the else branch, so the group layout stays
            // hidden and the start-group button is greyed out and not clickable.
            if (goods != null && goods.getIs_sell() != 0) {
                tv_goods_detail_groupBuy2.setBackgroundResource(R.drawable.bac_00b192_50);
                tv_goods_detail_groupBuy2.setClickable(true);
                groupBuyLayout.setVisibility(View.VISIBLE);
            } else {
                groupBuyLayout.setVisibility(View.GONE);
                tv_goods_detail_groupBuy2.setClickable(false);
                tv_goods_detail_groupBuy2.setBackgroundResource(R.drawable.bac_999999_50);
            }
            // Only an empty string hides the image here. qr_iv_url is null before ShowGoods runs
            // and when the member's pay code is null, and in both cases qr_iv is shown.
            if ("".equals(qr_iv_url)) {
                qr_iv.setVisibility(View.GONE);
            } else {
                qr_iv.setVisibility(View.VISIBLE);
            }
            rules.setVisibility(View.VISIBLE);
            tv_title.setText("拼团惠购");
            // Each rolling page shows four orders, so flipping starts only with five or more; with
            // four or fewer, one page already shows them all.
            if (list != null && list.size() > 4) {
                listView.startFlipping();
            }
        }
    }

    /**
     * After each detail reply, fills the views from goods, installs the rolling adapter for the
     * group orders, loads the product content and rebuilds the group list dialog. Returns at once
     * while goods is null.
     */
    private void ShowGoods() {

        if (goods == null) return;

        if (goods.getShopSupplier() != null && goods.getShopSupplier().member != null) {
            qr_iv_url = goods.getShopSupplier().member.getPayCode();

            // With a supplier member but no pay code, the image is hidden here, but qr_iv_url
            // keeps that null or empty value for setTab.
            if (TextUtils.isEmpty(qr_iv_url)) {
                qr_iv.setVisibility(View.GONE);
            } else {
                Glide.with(this).load(qr_iv_url).into(qr_iv);
            }

        } else {
            qr_iv_url = "";
        }

        tv_goods_detail_buy.setText("¥ " + goods.getPrice() + " 单独购买");
        tv_goods_detail_groupBuy.setText("¥ " + goods.getGroup_price() + " 发起团购");

        tv_goods_detail_goodsName.setText(goods.getGoods_name() + " " + goods.getSpecifications());
        unit = goods.getUnit();
        tv_comment.setText("好评率：" + goods.getComment() + "%");
        // With 3 open orders this is "3人", and the span below colours characters 0 to 2, just the
        // count and its suffix, in colorf93951.
        String groupOrderCount = goods.getGroupOrderlist().size() + "人";

        SpannableString content = new SpannableString(groupOrderCount + "在拼单，可直接参与");
        // Renders goods.remark as HTML into the rules web view through WebSet.
        new WebSet().set(rules).showHtml(goods.remark);
        content.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorf93951)),
                0,
                groupOrderCount.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        groupCount.setText(content);


        // Glide refuses to start a load for a destroyed activity, so this check skips the top
        // image when the reply lands after onDestroy.
        if (!isDestroyed()) {
            Glide.with(this).load(Constant.server_url + goods.getTop_image())
                    .error(R.mipmap.defaultimage)
                    .into(topImage);
        }

        // An Is_cf of 1 shows the prescription tag in its selected state, 0 shows the
        // non-prescription tag unselected, and any other value hides the tag.
        if (goods.getProduct().getIs_cf() == 1) {
            tv_chufang.setVisibility(View.VISIBLE);
            tv_chufang.setSelected(true);
            tv_chufang.setText("处方药");
        } else if (goods.getProduct().getIs_cf() == 0) {
            tv_chufang.setVisibility(View.VISIBLE);
            tv_chufang.setSelected(false);
            tv_chufang.setText("非处方药");
        } else {
            tv_chufang.setVisibility(View.GONE);
        }

        // Each rolling page has four slots, and the page at position shows orders position to
        // position+3, wrapping with modulo. With six orders, page 4 shows orders 4, 5, 0 and 1.
        listView.setAdapter(new RollingTextAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public View getView(Context ctx, View contentView, final int position) {
                // A new row is inflated on every call; the contentView passed in is not reused.
                contentView = View.inflate(ShopGoodsDetailActivity.this, R.layout.adapter_shop_group_order_del, null);

                TextView doctorIdText1 = contentView.findViewById(R.id.tv_shop_group_doctorId_1);
                TextView buyBtn1 = contentView.findViewById(R.id.tv_shop_group_buyBtn_1);
                TextView numText1 = contentView.findViewById(R.id.tv_shop_num_1);
                TimerTextView timeText1 = contentView.findViewById(R.id.tv_shop_time_1);
                CircleImageView picImage1 = contentView.findViewById(R.id.ci_pic_1);

                TextView doctorIdText2 = contentView.findViewById(R.id.tv_shop_group_doctorId_2);
                TextView buyBtn2 = contentView.findViewById(R.id.tv_shop_group_buyBtn_2);
                TextView numText2 = contentView.findViewById(R.id.tv_shop_num_2);
                TimerTextView timeText2 = contentView.findViewById(R.id.tv_shop_time_2);
                CircleImageView picImage2 = contentView.findViewById(R.id.ci_pic_2);

                TextView doctorIdText3 = contentView.findViewById(R.id.tv_shop_group_doctorId_3);
                TextView buyBtn3 = contentView.findViewById(R.id.tv_shop_group_buyBtn_3);
                TextView numText3 = contentView.findViewById(R.id.tv_shop_num_3);
                TimerTextView timeText3 = contentView.findViewById(R.id.tv_shop_time_3);
                CircleImageView picImage3 = contentView.findViewById(R.id.ci_pic_3);

                TextView doctorIdText4 = contentView.findViewById(R.id.tv_shop_group_doctorId_4);
                TextView buyBtn4 = contentView.findViewById(R.id.tv_shop_group_buyBtn_4);
                TextView numText4 = contentView.findViewById(R.id.tv_shop_num_4);
                TimerTextView timeText4 = contentView.findViewById(R.id.tv_shop_time_4);
                CircleImageView picImage4 = contentView.findViewById(R.id.ci_pic_4);

                final ConstraintLayout layout1 = contentView.findViewById(R.id.cl_lay1);
                final ConstraintLayout layout2 = contentView.findViewById(R.id.cl_lay2);
                final ConstraintLayout layout3 = contentView.findViewById(R.id.cl_lay3);
                final ConstraintLayout layout4 = contentView.findViewById(R.id.cl_lay4);

                // For one to four orders, only that many slots stay visible. With five or more,
                // the slots keep the visibility they have in the inflated layout.
                if (list != null) {
                    if (list.size() < 5) {
                        switch (list.size()) {
                            case 0:
                                layout1.setVisibility(View.GONE);
                                layout2.setVisibility(View.GONE);
                                layout3.setVisibility(View.GONE);
                                layout4.setVisibility(View.GONE);
                                break;
                            case 1:
                                layout1.setVisibility(View.VISIBLE);
                                layout2.setVisibility(View.GONE);
                                layout3.setVisibility(View.GONE);
                                layout4.setVisibility(View.GONE);
                                break;
                            case 2:
                                layout1.setVisibility(View.VISIBLE);
                                layout2.setVisibility(View.VISIBLE);
                                layout3.setVisibility(View.GONE);
                                layout4.setVisibility(View.GONE);
                                break;
                            case 3:
                                layout1.setVisibility(View.VISIBLE);
                                layout2.setVisibility(View.VISIBLE);
                                layout3.setVisibility(View.VISIBLE);
                                layout4.setVisibility(View.GONE);
                                break;
                            case 4:
                                layout1.setVisibility(View.VISIBLE);
                                layout2.setVisibility(View.VISIBLE);
                                layout3.setVisibility(View.VISIBLE);
                                layout4.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }

                // Modulo wraps past the end of the list. With two orders, slots 3 and 4 still
                // receive orders 0 and 1, but the switch above hides them.
                final ShopGroupOrder shopGroupOrder1 = list.get(position % list.size());
                final ShopGroupOrder shopGroupOrder2 = list.get((position + 1) % list.size());
                final ShopGroupOrder shopGroupOrder3 = list.get((position + 2) % list.size());
                final ShopGroupOrder shopGroupOrder4 = list.get((position + 3) % list.size());

                doctorIdText1.setText(shopGroupOrder1.getUser_id());
                buyBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ended flag is set by the countdown stop listeners below; an ended
                        // group only shows a toast.
                        if (shopGroupOrder1.isEnd()) {
                            ToastUtil.showShort(ShopGoodsDetailActivity.this, "该拼团已结束");

                        } else {
                            // Joining an open group carries that order's group id and isJoinGroup
                            // 1. The start-group button in onClick sends neither.
                            Intent intent = new Intent(ShopGoodsDetailActivity.this, ShopConfirmOrderActivityV2.class);
                            intent.putExtra("goods", goods);
                            intent.putExtra("order_group_id", shopGroupOrder1.getOrder_group_id());
                            intent.putExtra("buy_type", "团购");
                            intent.putExtra("isJoinGroup", 1);
                            intent.putExtra("integral_return_cash", integral_return_cash);
                            startActivity(intent);
                        }
                    }
                });

                // The integer subtraction runs before the string join. With total 5, current 2 and
                // unit "盒", this gives "3盒", and the span from 2 to 2+2 colours that part of
                // "还差3盒拼成".
                String numStr1 = shopGroupOrder1.getTotal_number() - shopGroupOrder1.getCurr_number() + unit;
                SpannableString content1 = new SpannableString("还差" + numStr1 + "拼成");
                content1.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.colorf93951)),
                        2,
                        2 + numStr1.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                numText1.setText(content1);


                if (!isDestroyed()) {
                    Glide.with(ShopGoodsDetailActivity.this).load(Constant.server_url + shopGroupOrder1.getHead())
                            .error(R.mipmap.man)
                            .into(picImage1);
                }


                // The text is set from the TimeClass result before the countdown below takes over.
                timeText1.setText(" 剩余" + DateUtils.timeDifference1(System.currentTimeMillis(), DateUtils.DataToLong2(shopGroupOrder1.getEnd_time())));
                // Time left between now and the order's end time. A null result hides the
                // countdown.
                TimeClass tc = DateUtils.timeDifference1(System.currentTimeMillis(), DateUtils.DataToLong2(shopGroupOrder1.getEnd_time()));
                if (tc != null) {
                    timeText1.setVisibility(View.VISIBLE);
                    // Only hours, minutes and seconds are copied in; the first element stays 0.
                    long[] timesStr = {0, tc.getHour(), tc.getMinute(), tc.getSecond()};
                    timeText1.setFlag(3);
                    timeText1.setTimes(timesStr, new TimerTextView.StopListener() {
                        @Override
                        public void stop() {
                            // Unlike the other slots, this listener marks the order at position
                            // itself, and only when position falls inside the list.
                            if (position < list.size()) {
                                list.get(position).setEnd(true);
                            }

                        }
                    });
                    if (!timeText1.isRun()) {
                        timeText1.beginRun();
                    }
                } else {
                    timeText1.setVisibility(View.GONE);
                }
                doctorIdText2.setText(shopGroupOrder2.getUser_id());
                buyBtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shopGroupOrder2.isEnd()) {
                            ToastUtil.showShort(ShopGoodsDetailActivity.this, "该拼团已结束");

                        } else {
                            Intent intent = new Intent(ShopGoodsDetailActivity.this, ShopConfirmOrderActivityV2.class);
                            intent.putExtra("goods", goods);
                            intent.putExtra("order_group_id", shopGroupOrder2.getOrder_group_id());
                            intent.putExtra("buy_type", "团购");
                            intent.putExtra("isJoinGroup", 1);
                            intent.putExtra("integral_return_cash", integral_return_cash);

                            startActivity(intent);
                        }
                    }
                });
                String numStr2 = shopGroupOrder2.getTotal_number() - shopGroupOrder2.getCurr_number() + unit;
                SpannableString content2 = new SpannableString("还差" + numStr2 + "拼成");
                content2.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.colorf93951)),
                        2,
                        2 + numStr2.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                numText2.setText(content2);
                if (!isDestroyed()) {
                    Glide.with(ShopGoodsDetailActivity.this).load(Constant.server_url + shopGroupOrder2.getHead())
                            .error(R.mipmap.man)
                            .into(picImage2);
                }

                // Same countdown as slot one, but when it stops it marks the captured
                // shopGroupOrder2 as ended.
                TimeClass tc2 = DateUtils.timeDifference1(System.currentTimeMillis(), DateUtils.DataToLong2(shopGroupOrder2.getEnd_time()));
                if (tc2 != null) {
                    timeText2.setVisibility(View.VISIBLE);
                    long[] timesStr = {0, tc2.getHour(), tc2.getMinute(), tc2.getSecond()};
                    timeText2.setFlag(3);
                    timeText2.setTimes(timesStr, new TimerTextView.StopListener() {
                        @Override
                        public void stop() {
                            shopGroupOrder2.setEnd(true);

                        }
                    });
                    if (!timeText2.isRun()) {
                        timeText2.beginRun();
                    }
                } else {
                    timeText2.setVisibility(View.GONE);
                }


                doctorIdText3.setText(shopGroupOrder3.getUser_id());
                buyBtn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shopGroupOrder3.isEnd()) {
                            ToastUtil.showShort(ShopGoodsDetailActivity.this, "该拼团已结束");

                        } else {
                            Intent intent = new Intent(ShopGoodsDetailActivity.this, ShopConfirmOrderActivityV2.class);
                            intent.putExtra("goods", goods);
                            intent.putExtra("order_group_id", shopGroupOrder3.getOrder_group_id());
                            intent.putExtra("buy_type", "团购");
                            intent.putExtra("isJoinGroup", 1);
                            intent.putExtra("integral_return_cash", integral_return_cash);

                            startActivity(intent);
                        }
                    }
                });
                String numStr3 = shopGroupOrder3.getTotal_number() - shopGroupOrder3.getCurr_number() + unit;
                SpannableString content3 = new SpannableString("还差" + numStr3 + "拼成");
                content3.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.colorf93951)),
                        2,
                        2 + numStr3.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                numText3.setText(content3);
                if (!isDestroyed()) {
                    Glide.with(ShopGoodsDetailActivity.this).load(Constant.server_url + shopGroupOrder3.getHead())
                            .error(R.mipmap.man)
                            .into(picImage3);
                }

                // Same as slot two, for the third order.
                TimeClass tc3 = DateUtils.timeDifference1(System.currentTimeMillis(), DateUtils.DataToLong2(shopGroupOrder3.getEnd_time()));
                if (tc3 != null) {
                    timeText3.setVisibility(View.VISIBLE);
                    long[] timesStr = {0, tc3.getHour(), tc3.getMinute(), tc3.getSecond()};
                    timeText3.setFlag(3);
                    timeText3.setTimes(timesStr, new TimerTextView.StopListener() {
                        @Override
                        public void stop() {
                            shopGroupOrder3.setEnd(true);

                        }
                    });
                    if (!timeText3.isRun()) {
                        timeText3.beginRun();
                    }
                } else {
                    timeText3.setVisibility(View.GONE);
                }

                doctorIdText4.setText(shopGroupOrder4.getUser_id());
                buyBtn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shopGroupOrder4.isEnd()) {
                            ToastUtil.showShort(ShopGoodsDetailActivity.this, "该拼团已结束");

                        } else {
                            Intent intent = new Intent(ShopGoodsDetailActivity.this, ShopConfirmOrderActivityV2.class);
                            intent.putExtra("goods", goods);
                            intent.putExtra("order_group_id", shopGroupOrder4.getOrder_group_id());
                            intent.putExtra("buy_type", "团购");
                            intent.putExtra("isJoinGroup", 1);
                            intent.putExtra("integral_return_cash", integral_return_cash);

                            startActivity(intent);
                        }
                    }
                });
                String numStr4 = shopGroupOrder4.getTotal_number() - shopGroupOrder4.getCurr_number() + unit;
                SpannableString content4 = new SpannableString("还差" + numStr4 + "拼成");
                content4.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.colorf93951)),
                        2,
                        2 + numStr4.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                numText4.setText(content4);

                if (!isDestroyed()) {
                    Glide.with(ShopGoodsDetailActivity.this).load(Constant.server_url + shopGroupOrder4.getHead())
                            .error(R.mipmap.man)
                            .into(picImage4);
                }
                TimeClass tc4 = DateUtils.timeDifference1(System.currentTimeMillis(), DateUtils.DataToLong2(shopGroupOrder4.getEnd_time()));
                if (tc4 != null) {
                    timeText4.setVisibility(View.VISIBLE);
                    long[] timesStr = {0, tc4.getHour(), tc4.getMinute(), tc4.getSecond()};
                    timeText4.setFlag(3);
                    timeText4.setTimes(timesStr, new TimerTextView.StopListener() {
                        @Override
                        public void stop() {
                            shopGroupOrder4.setEnd(true);

                        }
                    });
                    if (!timeText4.isRun()) {
                        timeText4.beginRun();
                    }
                } else {
                    timeText4.setVisibility(View.GONE);
                }

                return contentView;
            }
        });

        // A content URL takes precedence over inline HTML. When both are empty, the web view stays
        // blank.
        if (!TextUtils.isEmpty(goods.getProduct().getUrl_content())) {
            showWebViewByUrl();
        } else if (!TextUtils.isEmpty(goods.getProduct().getWeb_content())) {
            showWebViewByHtml();
        }
        // Rebuilt after every detail reply with the current list field and goods.
        spell_listDialog = new Spell_listDialog(this, R.style.dialogStyle, list, goods);
    }

    /**
     * Loads in the web view, whose client was set by initWebView.
     */
    private void showWebViewByUrl() {
        webView.loadUrl(goods.getProduct().getUrl_content());
    }

    /**
     * Coming back to this screen restarts flipping and reloads the detail and points. If a
     * group-buy payment has arrived and its dialog has not been shown yet, it also fetches that
     * group with code 26; the reply shows the dialog and sets the flag.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (list != null && list.size() > 4)
            listView.startFlipping();
        if (event != null && !isLaunchingGroupPurchaseDialogShow)
            if ("团购".equals(event.getBuy_type())) {
                get_order_group_info(event.getOrder_group_id());
            }
        if (goods_id != null) {
            getQueryGoodsDetail(goods_id);
        }
        get_jf();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the restart in onRestart, so the switcher does not flip while the screen is
        // hidden.
        listView.stopFlipping();
    }

    private void showWebViewByHtml() {
        // Wraps the product's HTML fragment in a page whose style forces images to full width with
        // automatic height, and whose viewport meta fixes the scale at 1 with user zoom off.
        String htmlBody =
                "<html><head><style type='text/css'>img{width:100% !important;height:auto !important}body,div,td,th{font-size: 1em;line-height: 2.3em;}</style><meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'> </head><body style=\"padding: 10px;\" >"
                        + goods.getProduct().getWeb_content() +
                        "</body></html>";

        try {
            // The base URL gives relative links and images in the fragment something to resolve
            // against. Any exception is only printed.
            webView.loadDataWithBaseURL("http://www.shop.example", htmlBody, "text/html", "utf-8", null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Enables JavaScript and DOM storage, and turns on wide viewport with overview mode so pages
     * fit the screen width.
     */
    private void initWebView() {
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Below KitKat, images start off, and MyWebViewClient turns them on once the first page
        // has finished loading.
        webView.getSettings().setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);

        webView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Every click is routed to this activity's onClick.
        shareBtn.setOnClickListener(this);
        findViewById(R.id.tv_goods_detail_commentBtn).setOnClickListener(this);
        tv_goods_detail_buy.setOnClickListener(this);
        tv_goods_detail_groupBuy.setOnClickListener(this);
        tv_goods_detail_showContentTab.setOnClickListener(this);
        groupBuyTab.setOnClickListener(this);
        tv_goods_detail_groupBuy2.setOnClickListener(this);
        tv_goods_detail_groupMoreBtn.setOnClickListener(this);
        back.setOnClickListener(this);
        iv_xx.setOnClickListener(this);
        iv_dh.setOnClickListener(this);

    }

    /**
     * The goods field is null until the first detail response, so share assumes the goods have
     * loaded and comment does nothing until they have.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_goods_detail_shareBtn) {
            ShareUtils.share(this, goods);
        } else if (v.getId() == R.id.tv_goods_detail_commentBtn && goods != null) {
            Intent intent = new Intent(this, ShopCommentListActivity.class);
            intent.putExtra("goods_id", goods.getGoods_id());
            intent.putExtra("goods_name", goods.getGoods_name());
            startActivity(intent);
        } else if (v.getId() == R.id.tv_goods_detail_buy) {
        } else if (v.getId() == R.id.tv_goods_detail_groupBuy2) {
            // Starting a new group sends no order_group_id and no isJoinGroup, unlike the join
            // buttons in the rolling rows.
            Intent intent = new Intent(this, ShopConfirmOrderActivityV2.class);
            intent.putExtra("integral_return_cash", integral_return_cash);
            intent.putExtra("goods", goods);
            intent.putExtra("buy_type", "团购");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_goods_detail_showContentTab) {
            setTab(0);
        } else if (v.getId() == R.id.tv_goods_detail_groupBuyTab) {
            setTab(1);
        } else if (v.getId() == R.id.iv_goods_detail_back) {
            finish();
        } else if (v.getId() == R.id.tv_goods_detail_groupMoreBtn) {
            // Null until the first ShowGoods run.
            if (spell_listDialog != null)
                spell_listDialog.show();
        } else if (v.getId() == R.id.iv_dh) {
            if (goods != null && goods.getShopSupplier() != null) {
                // 拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + goods.getShopSupplier().getTel());
                intent.setData(data);
                startActivity(intent);

            }
        } else if (v.getId() == R.id.iv_xx) {
            if (goods != null && goods.getShopSupplier() != null) {
                try {
                    // The class is resolved by name at runtime, so this activity compiles without
                    // the chat class. If the class is absent, the exception is printed and nothing
                    // opens.
                    Class c = Class.forName("com.elrivia.ui.consulting.im.view.HxChatActivity");
                    Intent intent = new Intent(ShopGoodsDetailActivity.this, c);
                    intent.putExtra("hx_account", goods.getShopSupplier().getHx_account());
                    intent.putExtra("chatType", 1);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Dispatches on the request code passed to shopPost: 11 is the goods detail, 26 the group info
     * and 30 the points return.
     */
    @Override
    public void onSuccess(int what, CallBackObject info) throws ParseException {
        super.onSuccess(what, info);
        switch (what) {
            case 11:
                goods = (ShopGoods) info.getObject();
                // Refilled in place rather than replaced, so the adapter and the flip checks keep
                // reading the same list object.
                list.clear();
                list.addAll(goods.getGroupOrderlist());
                if (list != null)
                    listView.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                ShowGoods();
                break;
            case 26:
                if (info != null) {
                    GroupInfo groupInfo = (GroupInfo) info.getObject();
                    if (groupInfo != null) {
                        // event is non-null here, because code 26 is only requested from onRestart
                        // after event has been set.
                        event.setManTuan("已满团".equals(groupInfo.getStatus()));
                        TimeClass surplus_time = DateUtils.timeDifference1(System.currentTimeMillis(), DateUtils.DataToLong2(groupInfo.getEnd_time()));
                        // For example, a total of 10 with 7 joined gives 3 places left to pass to
                        // the dialog.
                        int surpluseJoinCount = groupInfo.getTotal_number() - groupInfo.getCurr_number();
                        LaunchingGroupPurchaseDialog dialog = new LaunchingGroupPurchaseDialog(ShopGoodsDetailActivity.this, event, surpluseJoinCount, surplus_time);
                        dialog.show();
                        // Stops onRestart from requesting and showing the same group again until a
                        // new group-buy event arrives.
                        isLaunchingGroupPurchaseDialogShow = true;
                    }
                }
                break;
            case 30:

                // "0" short-circuits to 0. Any other value must be an integer string, otherwise
                // parseInt throws NumberFormatException.
                integral_return_cash = !"0".equals(info.getData()) ? Integer.parseInt(info.getData()) : 0;

                break;

        }
    }

    @Override
    public void onFailure(int what, String msg) {
        super.onFailure(what, msg);
        // Every failed request, whatever its code, shows the server's message as a long toast.
        ToastUtil.showLong(this, msg);
    }

    /**
     * 订单付款成功事件回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayEvent(PaySuccessEvent event) {
        // Group-buy events are held for onRestart, because their dialog needs the remaining count
        // and time that only the code 26 reply provides. Other purchase types show the dialog
        // right away, built from the event alone.
        if (event != null) {
            if ("团购".equals(event.getBuy_type())) {
                this.event = event;
                isLaunchingGroupPurchaseDialogShow = false;
            } else {
                LaunchingGroupPurchaseDialog dialog = new LaunchingGroupPurchaseDialog(ShopGoodsDetailActivity.this, event);
                dialog.show();
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity.
     */
    private static class MyWebViewClient extends WebViewClient {

        /**
         * Loads every link inside the same web view, then returns the base class's result.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Turns image loading on after a page finishes if initWebView left it off.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时中止加载
            handler.cancel();

        }
    }

    /**
     * onSuccess recognises the reply by code 11. The goods id is sent as a one-key JSON object.
     */
    private void getQueryGoodsDetail(String goods_id) {
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);
        String json = new Gson().toJson(map);
        Request.getRequestManager().shopPost(this, 11, json, false, this);
    }

    /**
     * 获取拼团信息
     */
    private void get_order_group_info(String order_group_id) {
        // Sent with code 26; onSuccess reads the reply as a GroupInfo.
        Map<String, String> map = new HashMap<>();
        map.put("order_group_id", order_group_id);
        String json = new Gson().toJson(map);
        Request.getRequestManager().shopPost(this, 26, json, false, this);
    }

    @Override
    protected void onDestroy() {
        // Blanks the page and clears its history before detaching and destroying the web view.
        // Nulling the field keeps this block from running twice.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Stops flipping before the base class tears the screen down.
        listView.stopFlipping();
        super.onDestroy();
        // Unregisters after super; the matching registration happens in getLayoutId.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts the account as the username under code 30. onSuccess stores the reply's data in
     * integral_return_cash.
     */
    private void get_jf() {
        Map<String, String> map = new HashMap<>();
        map.put("username", account_txt);
        String json = new Gson().toJson(map);

        Request.getRequestManager().shopPost(this, 30, json, false, this);
    }


    /**
     * Another source for integral_return_cash. It checks connectivity, then on a background thread
     * posts account_txt and pwd to the login endpoint and reads the value from the JSON object
     * stored as a string under dataList.
     */
    private void initUserData() {

        final StringBuilder builder = new StringBuilder();
        builder.append("https://www.shop.example/api/Login.php?");
        // Without a network connection, it shows a short toast and starts no thread.
        if (!NetUtils.hasNetWork(this)) {
            ToastUtil.showShort(context, "网络连接不可用");
            return;
        }

        new Thread(new Runnable() {

            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                String result = null;
                MyHttpClientHu httpClient = new MyHttpClientHu();
                String url = builder.toString();

                // The params list is empty; the account and password are passed as separate
                // arguments.
                result = httpClient.posts(params, url, ShopGoodsDetailActivity.this, account_txt, pwd);
                try {

                    JSONObject json = new JSONObject(result);


                    // dataList holds a JSON object encoded as a string, which is why it is parsed
                    // a second time.
                    String str_json = json.getString("dataList");


                    JSONObject jsonobj = new JSONObject(str_json);

                    // This write happens on the background thread, not the UI thread.
                    integral_return_cash = jsonobj.getInt("integral_return_cash");


                } catch (JSONException e) {

                    // On a parse failure the error is printed and logged, and the field keeps its
                    // previous value.
                    e.printStackTrace();

                    Log.e("aaaaaaaaaaaaaaa===", e.toString());

                }

            }

        }).start();
    }
}
