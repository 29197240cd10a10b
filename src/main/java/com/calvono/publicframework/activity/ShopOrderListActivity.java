/*
 * Shows the user's orders as seven tabs: all orders plus six order states. Each tab is a
 * ShopAllOrderFragment given its title and index, paged by a ViewPager tied to a SlidingTabLayout.
 * Selecting a tab posts an UpOrderListEvent with its position and calls get_num. get_num reads the
 * user from the stored "myInfo" JSON, fetches per-state counts with request code 28, and, when
 * XKt.eqx reports positions, broadcasts them and redraws the tab badges. The activity is
 * registered on EventBus from initView until onDestroy, and it also refetches counts on restart
 * and on count or refresh events.
 */
package com.calvono.publicframework.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calvono.publicframework.R;
import com.calvono.publicframework.View.tablayout.OnTabSelectListener;
import com.calvono.publicframework.View.tablayout.SlidingTabLayout;
import com.calvono.publicframework.adapter.CommonPageAdapter;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.OrderListNum;
import com.calvono.publicframework.beans.OrderListRefreshEvent;
import com.calvono.publicframework.beans.OrderCountChangedEvent;
import com.calvono.publicframework.beans.entity.UpOrderListEvent;
import com.calvono.publicframework.beans.entity.UpOrderListNumEvent;
import com.calvono.publicframework.fragment.ShopAllOrderFragment;
import com.calvono.publicframework.requestdata.CallBack;
import com.calvono.publicframework.requestdata.Request;
import com.elrivia.comm.SpUtils;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.tool.XKt;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class ShopOrderListActivity extends BaseTitleActivity {
    private ViewPager vpMyAppointment;
    private SlidingTabLayout sl_layout;
    private List<String> list_title;
    private ShopAllOrderFragment allOrderFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_order_list;
    }

    @Override
    protected void initView() {
        super.initView();
        vpMyAppointment = (ViewPager) findViewById(R.id.vp_order_detail);
        sl_layout = (SlidingTabLayout) findViewById(R.id.sl_layout);
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        title_text.setText("我的订单");
        initTab();
    }

    private void initTab() {
        allOrderFragment = new ShopAllOrderFragment();
        ArrayList<Fragment> fragments = new ArrayList<>();
        list_title = new ArrayList<>();
        list_title.add("全部");
        list_title.add("待付款");
        list_title.add("待分享");
        list_title.add("待处理");
        list_title.add("待发货");
        list_title.add("待收货");
        list_title.add("待评价");
        // Each fragment gets its title as "state" and its index 0 to 6 as "s". This order must
        // match mTitles and the badge positions used in get_num.
        for (int n = 0; n < list_title.size(); n++) {
            ShopAllOrderFragment shopAllOrderFragment = new ShopAllOrderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("state", list_title.get(n));
            bundle.putInt("s", n);
            shopAllOrderFragment.setArguments(bundle);
            fragments.add(shopAllOrderFragment);
        }

        CommonPageAdapter pageAdapter = new CommonPageAdapter(getSupportFragmentManager(), fragments, list_title);
        vpMyAppointment.setAdapter(pageAdapter);


        // The same seven titles as list_title, passed again to the tab strip. The two lists must
        // stay in the same order.
        String[] mTitles = {"全部", "待付款", "待分享", "待处理", "待发货", "待收货", "待评价"};
        sl_layout.setViewPager(vpMyAppointment, mTitles, ShopOrderListActivity.this, fragments);
        sl_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab selection refetches the badge counts and tells the fragments which position
                // is now showing.
                get_num();
                EventBus.getDefault().post(new UpOrderListEvent(position));
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        vpMyAppointment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swipes arrive through this page listener and take the same two steps as a tab
                // selection.
                get_num();
                EventBus.getDefault().post(new UpOrderListEvent(i));

            }
        });

        // Initial fetch, so badges appear before any tab change.
        get_num();

    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onSuccess(int i, CallBackObject callBackObject) throws ParseException {
        super.onSuccess(i, callBackObject);
    }

    @Override
    public void onFailure(int i, String msg) {
        super.onFailure(i, msg);
    }

    /**
     * Last counts that were applied. Six zeros to start, one per state tab after "全部". Each new
     * list is compared with these before anything is redrawn.
     */
    private ArrayList<Integer> lastCounts = new ArrayList<Integer>(Arrays.asList(0, 0, 0, 0, 0, 0));

    // 获取各状态订单数量，更新标签上的角标
    private void get_num() {
        try {
            String username;
            // username falls back to "" when myInfo is missing, malformed or has an empty
            // dataList. The request is still sent in that case, with an empty user_id.
            String myInfoStr = SpUtils.getStringParam(this, "myInfo", "");
            try {
                JSONObject jo = new JSONObject(myInfoStr);
                JSONArray array = jo.getJSONArray("dataList");
                if (array.length() > 0) {
                    JSONObject info = array.getJSONObject(0);
                    username = info.getString("username");
                } else username = "";
            } catch (JSONException e) {
                username = "";
                e.printStackTrace();
            }


            JSONObject params = new JSONObject();
            params.put("user_id", username);
            // An inline callback handles this response, so the activity's own onSuccess, which
            // only defers to the base class, is not involved.
            Request.getRequestManager().shopPost(ShopOrderListActivity.this, 28, params.toString(), false, new CallBack() {
                @Override
                public void onSuccess(int url, CallBackObject bean) throws ParseException {
                    if (context != null) {
                        OrderListNum holder = (OrderListNum) bean.getObject();
                        if (holder == null) return;


                        List<Integer> latestList = holder.gl();


                        // The result decides the rest. If it is empty, the response is dropped
                        // without touching the badges. Otherwise one OrderCountChangedEvent is
                        // posted per returned entry and lastCounts is replaced by the new list.
                        List<Integer> indices = XKt.eqx(lastCounts, latestList);
                        if (!indices.isEmpty()) {
                            //通知数量有变化的位置
                            for (int i = 0; i < indices.size(); i++) {
                                EventBus.getDefault().post(new OrderCountChangedEvent(indices.get(i)));
                            }
                            lastCounts.clear();
                            lastCounts.addAll(latestList);


                        } else {

                            return;
                        }

                        // The badge index is i + 1 because tab 0 ("全部") has no count. For example,
                        // a list starting [2, 0] shows 2 on "待付款" and hides the badge on "待分享".
                        for (int i = 0; i < latestList.size(); i++) {
                            if (latestList.get(i) > 0) {
                                sl_layout.showMsg(i + 1, latestList.get(i));
                            } else {
                                sl_layout.hideMsg(i + 1);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int error, String msg) {
                    // Failures only show a short toast. lastCounts stays unchanged, so the next
                    // response is compared with the old values.
                    if (context != null)
                        ToastUtil.showShort(context, msg + "");
                }

                @Override
                public void onNoData(int url) {

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen refetches the counts, since orders may have changed while it
        // was in the background.
        get_num();
    }

    /**
     * Both subscribers run on the main thread, where badge views can be touched, and only refetch
     * the counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpOrderListNumEvent(UpOrderListNumEvent e) {
        get_num();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderListRefreshEvent e) {
        get_num();
    }

    public ShopOrderListActivity() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so no events are delivered after the activity
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
