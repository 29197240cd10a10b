/*
 * Shows a shop screen in which category tabs drive a pager of goods fragments and a search box
 * swaps the category view for a live result list. The header has three menu items: a referrer
 * entry, an order entry and an add-goods entry. Their badges and visibility are filled in by
 * separate asynchronous requests. Category and search responses both come back through this
 * activity's CallBack methods and are told apart by request code, 23 for categories and 27 for
 * search. The tab list and the pager share the positi index and keep each other selected, so tab i
 * always maps to fragment i.
 */
package com.elrivia.ui.new_activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSimpleCallback;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.bean.AddGoodsPermissionBean;
import com.elrivia.bean.kentity.HomeIconText;
import com.elrivia.data.repository.HomeIconTextRepository;
import com.elrivia.database.UserManager;
import com.calvono.publicframework.tool.JavaHttpUtils;
import com.elrivia.net.MapUtils;
import com.elrivia.ui.R;
import com.elrivia.ui.disease.MyArrayAdapter;
import com.elrivia.ui.new_fragment.NewBuyFragment;
import com.elrivia.ui.productswhichis.AddGoodsActivity;
import com.elrivia.ui.referrer.activity.ReferrerReceiveActivity;
import com.elrivia.ui.referrer.activity.ReferrerSendActivity;
import com.elrivia.ui.referrer.bean.ReferrerRecord;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.view.BadgeActionProvider;
import com.elrivia.view.TitleBar;
import com.calvono.publicframework.activity.ShopGoodsDetailActivity;
import com.calvono.publicframework.activity.ShopOrderListActivity;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.OrderListNum;
import com.calvono.publicframework.beans.SexBean;
import com.calvono.publicframework.beans.ShopGoods;
import com.calvono.publicframework.requestdata.CallBack;
import com.calvono.publicframework.requestdata.Request;
import com.elrivia.comm.SpUtils;
import com.calvono.publicframework.tool.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own CallBack for the shared request manager, so onSuccess must branch on the request
 * code it was given.
 */
public class SexActivity extends AppCompatActivity implements CallBack {
    private RecyclerView mRecyclerView;
    private SexAdapter mSexAdapter;
    /**
     * Index of the selected category tab, starting at 0. It also decides whether a category
     * response is applied in onSuccess.
     */
    private int positi = 0;
    private ViewPager tihuan;
    private List<SexBean> list2;
    private FragmentTransaction transaction;
    /**
     * Holds one fragment per entry of list2, in the same order, so pager page i belongs to tab i.
     */
    private List<NewBuyFragment> mBuyList;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Come from the launching intent's extras and are handed to every category fragment. They stay
     * null when the intent has no extras.
     */
    private String account_txt, pwd;
    private EditText ed_search;
    private MyArrayAdapter listAdapter;
    private LinearLayout ll_list;
    private RecyclerView rl_list;
    /**
     * Holds the latest search results, index-aligned with the names shown by listAdapter, so a
     * clicked row position selects the matching goods entry.
     */
    private List<ShopGoods> searchList;

    private MenuItem referrerItem;
    private MenuItem orderItem;
    private MenuItem addItem;
    /**
     * Set by getPermissions; its presence and contents decide whether the add item is shown and
     * what it opens.
     */
    private AddGoodsPermissionBean permissionBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex);
        mBuyList = new ArrayList<>();
        tihuan = findViewById(R.id.tihuan);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        ll_list = findViewById(R.id.ll_list);
        rl_list = findViewById(R.id.rl_list);
        ed_search = findViewById(R.id.ed_search);
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            account_txt = extras.getString("account_txt");
            pwd = extras.getString("pwd");
        }
        initView();
    }

    private void initView() {
        // Requests the order count before the menu items exist; the response handler returns early
        // while orderItem is still null.
        get_num();
        TitleBar titleBar = findViewById(com.calvono.publicframework.R.id.title_bar);
        // Uses the stored header entry with id 33 for the title, falling back to a fixed title
        // when the repository has none.
        HomeIconText homeIconText = HomeIconTextRepository.INSTANCE.getById(33);
        if (null != homeIconText) {
            titleBar.setTitle(homeIconText.getTitle2());
        } else {
            titleBar.setTitle("医用产品" + "  拼团惠购");
        }
        referrerItem = titleBar.addMenu(0, createReferrerText());
        referrerItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        referrerItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                doReferrerStateAction(SexActivity.this, UserManager.INSTANCE.getReferrerType());
                return true;
            }
        });
        // The badge provider set here is what updateReferrerNumber later casts and drives; the
        // order item gets its own provider below.
        MenuItemCompat.setActionProvider(referrerItem, new BadgeActionProvider(this));

        orderItem = titleBar.addMenu(1, "我的订单"); //订单
        orderItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setActionProvider(orderItem, new BadgeActionProvider(this));
        orderItem.setIntent(new Intent(this, ShopOrderListActivity.class));

        addItem = titleBar.addMenu(2, "添加");
        addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Starts hidden; only a successful permission response in getPermissions makes it visible
        // and gives it an intent.
        addItem.setVisible(false);
        titleBar.setNavigationOnClickListener(v -> finish());

        mSexAdapter = new SexAdapter();
        mRecyclerView.setAdapter(mSexAdapter);
        getTextList();
        mSexAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Highlights the tapped tab, then moves the pager only when the index really changed.
            // onPageSelected then sets the same position again.
            mSexAdapter.setPostion(position);
            if (positi != position) {
                positi = position;
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (i == position) {
                        SexBean sexBean = (SexBean) adapter.getData().get(i);
                        tihuan.setCurrentItem(positi);
                    }
                }
            }
        });
        tihuan.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {// 页面切换后调用

                // Keeps the tab highlight in step when the user swipes the pager instead of
                // tapping a tab.
                mSexAdapter.setPostion(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ed_search.setOnEditorActionListener((v, actionId, event) -> {
            // The search key only hides the keyboard and consumes the action, because searching
            // already happens on every text change.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//在内部将输入法关闭
                hideKeyboard(ed_search);
                return true;
            }
            return false;
        });
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit drops the previous results before anything else. Non-empty text starts
                // a new search and shows the result list in place of the category layout. Empty
                // text restores the category layout.
                String vday = s.toString();
                if (null != searchList)
                    searchList.clear();
                if (null != listAdapter)
                    listAdapter.setNewData(new ArrayList<>());
                if (!TextUtils.isEmpty(vday)) {
                    search_goods(s.toString());
                    ll_list.setVisibility(View.GONE);
                    rl_list.setVisibility(View.VISIBLE);
                } else {
                    ll_list.setVisibility(View.VISIBLE);
                    rl_list.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getPermissions(); //获取权限
    }

    private CharSequence createReferrerText() {
        // Builds the referrer menu label as a single bold character spanning the whole string.
        SpannableString referrerText = new SpannableString("拼");
        referrerText.setSpan(new StyleSpan(Typeface.BOLD), 0, referrerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return referrerText;
    }

    private void doReferrerStateAction(final Context context, int referrerState) {
        // State 0 offers to open the profile screen. State 1 opens the receive screen, and any
        // other value opens the send screen.
        if (referrerState == 0) { //没有推荐人
            DialogUtils.alertDialog(context)
                    .setTitle("提示")
                    .setMessage("您还没有推荐人，是否去个人资料中完善？")
                    .setNegativeButton("不了", null)
                    .setPositiveButton("去完善", (DialogInterface dialog, int which) -> {
                        Intent intent = new Intent(context, ApplypersonalActivity.class);
                        startActivity(intent);
                    })
                    .show();
        } else {
            Intent intent;
            if (referrerState == 1) {
                intent = new Intent(context, ReferrerReceiveActivity.class);
            } else {
                intent = new Intent(context, ReferrerSendActivity.class);
            }
            startActivity(intent);
        }
    }

    private void search_goods(String vday) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("keywords", vday);
        Request.getRequestManager().shopPost(this, 27, new Gson().toJson(parmas), false, new CallBack() {
            @Override
            public void onSuccess(int request, CallBackObject object) throws ParseException {
                // Drops stale replies: if "ab" was sent but the box now holds "abc", the "ab"
                // result is ignored, so only the reply matching the current text fills the list.
                if (vday.equals(ed_search.getText().toString()))
                    SexActivity.this.onSuccess(request, object);
            }

            @Override
            public void onFailure(int request, String e) {
                SexActivity.this.onFailure(request, e);
            }

            @Override
            public void onNoData(int request) {
                SexActivity.this.onNoData(request);
            }
        });
    }

    private void getTextList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "1");
            // Asks for the category list with type "1"; the reply arrives in onSuccess under
            // request code 23.
            Request.getRequestManager().shopPost(this, 23, jsonObject.toString(), false, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(final int request, CallBackObject object) throws ParseException {
        if (request == 23) {
            list2 = object.getList();
            // With positi still at 0, an empty category list is skipped, so the grid never gets a
            // span count of 0. For example, 4 categories give a 4-column grid and 4 pager
            // fragments.
            if (list2.size() != positi) {
                mRecyclerView.setLayoutManager(new GridLayoutManager(this, list2.size()));
                for (int i = 0; i < list2.size(); i++) {
                    // Each fragment receives its category plus the stored account and password.
                    NewBuyFragment mNewBuyFragment = NewBuyFragment.newInstance(list2.get(i), account_txt, pwd);
                    mBuyList.add(mNewBuyFragment);
                }
                mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mBuyList);
                tihuan.setAdapter(mFragmentAdapter);
                mSexAdapter.setPostion(positi);
                mSexAdapter.setNewData(list2);
            }
        } else if (request == 27) {
            // Replaces searchList with the new results and rebuilds the name list in the same
            // order, so row i shows the name of searchList entry i.
            searchList = object.getList();
            List<String> mList = new ArrayList<>();
            for (int i = 0; i < searchList.size(); i++) {
                mList.add(searchList.get(i).getGoods_name());
            }
            listAdapter = new MyArrayAdapter();
            rl_list.setLayoutManager(new LinearLayoutManager(this));
            rl_list.setAdapter(listAdapter);
            listAdapter.setNewData(mList);
            listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(SexActivity.this, ShopGoodsDetailActivity.class);
                    // Reads the goods id from searchList at the clicked position, which depends on
                    // the index alignment kept above.
                    intent.putExtra("goods_id", searchList.get(position).getGoods_id());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onFailure(int request, String e) {
        // Shared by the category request and by search, since search_goods forwards its failures
        // here.
        ToastUtil.showLong(this, e);
    }

    @Override
    public void onNoData(int request) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the order badge on each return from a stopped state. The first count comes
        // from initView, so onCreate needs no call.
        get_num();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the referrer badge reflects the latest
        // records each time the screen is shown.
        updateReferrerNumber();
    }

    private void get_num() { //获取订单数
        try {
            // Reads the user id as the username of the first dataList entry in the stored profile
            // JSON. A missing or unparsable profile only logs the error, and the request still
            // goes out with the default value.
            String myInfo = SpUtils.getStringParam(this, "myInfo", "");
            String user_id = "";
            try {
                JSONObject obj = new JSONObject(myInfo);
                JSONArray dataList = obj.getJSONArray("dataList");
                if (dataList.length() > 0) {
                    user_id = dataList.getJSONObject(0).getString("username");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject runningOnJSONObject = new JSONObject();
            runningOnJSONObject.put("user_id", user_id);
            Request.getRequestManager().shopPost(this, 28, runningOnJSONObject.toString(), false, new CallBack() {
                @Override
                public void onSuccess(int request, CallBackObject callBackObject) throws ParseException {
                    OrderListNum orderListNum = (OrderListNum) callBackObject.getObject();
                    if (null != orderListNum) {
                        // Sums the six status counts into one badge, e.g. 2+0+1+3+0+1 gives 7.
                        int total = orderListNum.getDfk() + orderListNum.getDfx() + orderListNum.getDcl() +
                                orderListNum.getDfh() + orderListNum.getDsh() + orderListNum.getDpj();
                        // orderItem is assigned only after get_num is first called from initView,
                        // so a reply cannot assume the menu exists.
                        if (orderItem == null) return;
                        BadgeActionProvider inboxProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(orderItem);
                        inboxProvider.showBadge(total);
                    }
                }

                @Override
                public void onFailure(int request, String e) {
                    ToastUtil.showShort(SexActivity.this, e + "");
                }

                @Override
                public void onNoData(int request) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getPermissions() { //获取添加项目的权限
        // Starts from the common request map and adds the goods_authority action.
        Map<String, String> map = MapUtils.getMap(SexActivity.this);
        map.put("action", "goods_authority");
        JavaHttpUtils.post(map, "http://www.clinic-shop.example/api/jkb.php?", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.v("fingerth", "addGoods: onError : ");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.v("fingerth", "addGoods: " + response);
                // A reply that fails to parse leaves permissionBean null and returns below, so the
                // add item keeps its current visibility.
                permissionBean = null;
                try {
                    permissionBean = new Gson().fromJson(response, AddGoodsPermissionBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (permissionBean == null || addItem == null) return;
                // Shows the add item only for status 1 with a non-empty province, and attaches the
                // whole permission bean to the AddGoodsActivity intent.
                if (permissionBean.status == 1 && !TextUtils.isEmpty(permissionBean.goods_province)) {
                    addItem.setVisible(true);
                    Intent intent = new Intent(SexActivity.this, AddGoodsActivity.class);
                    intent.putExtra("AddGoodsPermissionBean", permissionBean);
                    addItem.setIntent(intent);
                } else {
                    addItem.setVisible(false);
                }
            }
        });

    }

    public static void hideKeyboard(View view) {
        // Works from any view: it takes the input service from the view's context and closes the
        // keyboard bound to that view's window.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /*更新推荐人数*/
    private void updateReferrerNumber() {
        // Posts the record query for the current username, maps the raw reply to a count on the
        // callback side, and updates the badge only in onSuccess.
        OkFaker.newPost("http://www.clinic-shop.example/api/jkb.php?")
                .addFormParameter("action", "buy_jkb_r_list")
                .addFormParameter("data", new OkFaker.Parameters()
                        .add("ref_username", UserManager.INSTANCE.getUsername())
                        .toString())
                .mapResponse(new OkFunction<Response, OkSource<Integer>>() {
                    @Override
                    public OkSource<Integer> apply(@NonNull Response response) throws Exception {
                        int count = 0;
                        String body = response.body().string();
                        JSONObject data = new JSONObject(body);
                        // Parses the "data" field as a list of records and counts those in state
                        // 1, e.g. states 1, 0, 1 give a count of 2.
                        List<ReferrerRecord> list = JsonUtils.fromJson(data.optString("data"), JsonUtils.getListType(ReferrerRecord.class));
                        for (ReferrerRecord record : list) {
                            if (record.getState() == 1) {
                                ++count;
                            }
                        }
                        return OkSource.just(count);
                    }
                })
                .enqueue(new OkSimpleCallback<Integer>() {
                    @Override
                    public void onSuccess(@NonNull Integer count) {
                        // The referrer type is read when the reply arrives. Only type 1, the same
                        // type that opens the receive screen, shows the count; other types hide
                        // the badge.
                        final int type = UserManager.INSTANCE.getReferrerType();
                        if (referrerItem != null) {
                            BadgeActionProvider provider = (BadgeActionProvider) MenuItemCompat.getActionProvider(referrerItem);
                            if(type==1){
                                provider.showBadge(count);
                            }else{
                                provider.hideBadge();
                            }
                        }
                    }
                });
    }

}
