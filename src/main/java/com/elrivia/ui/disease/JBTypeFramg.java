/*
 * Shows health-information items for a location, either grouped by category (home mode) or as one
 * category in a grid (single-category mode, chosen when a categoryId argument is present). After
 * the views exist, initData starts two requests: initUserData fetches the user's province, city
 * and county, then getList loads items and initAdapter binds them. The location fields sheng, shi
 * and xian are shared state: arguments seed them, the server response overwrites them, and the
 * city picker or county selector changes them before getList is called again. Typing in the search
 * box filters the current adapter in place, or swaps in a flat result list that resetAdapter later
 * replaces.
 */
package com.elrivia.ui.disease;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.base.better.OldResponse;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.kotlin.helper.GlobalKt;
import com.elrivia.bean.BuyUnreadNumber;
import com.elrivia.bean.MingyimymkmyBean;
import com.elrivia.bean.kentity.HomeIconText;
import com.elrivia.comm.App;
import com.elrivia.data.repository.HomeIconTextRepository;
import com.elrivia.database.UserManager;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.famousdoctor.FamousDoctorActivity;
import com.elrivia.ui.famousdoctor.ProductdetailActivity;
import com.elrivia.ui.healthinfo.AddHealthInfoActivity;
import com.elrivia.ui.healthinfo.HealthInfoContract;
import com.elrivia.ui.pickerviewdemo.JsonBean;
import com.elrivia.ui.pickerviewdemo.JsonFileReader;
import com.elrivia.utils.AccountUtils;
import com.elrivia.utils.AddressSelectorCallBack;
import com.elrivia.utils.AddressSelectorUtils;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.HttpUtils;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.Toaster;
import com.elrivia.utils.callback.SimpleCallback;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.BannerImageView;
import com.elrivia.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class JBTypeFramg extends BaseFragment {
    private SearchView mSearchView;
    private EditText ed_search;
    private RecyclerView mRecyclerView;
    private List<JBTypeFramgBean> list;
    private TextView tv_location, tv_location_change;
    private Button btn_add;
    /**
     * Province entries for the picker. options2Items below is index-aligned with it, so
     * options2Items.get(i) holds the city names of options1Items.get(i).
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Stays null until showPickerView runs, which happens only in grouped mode after the location
     * response arrives.
     */
    private OptionsPickerView pvOptions;
    /**
     * Province, city and county. getList reads shi and xian at request time, so whatever last
     * wrote them decides which location is loaded.
     */
    private String sheng, shi/*市 */, xian/*县*/;
    private TextView text_number;
    /**
     * 判断是首页的医疗信息进来  还是 更多分类进来
     */
    private boolean isMore;
    /**
     * Any non-null value turns on single-category mode. The value "7" also keeps the location row
     * visible and adds the county to requests.
     */
    private String categoryId;
    /**
     * Only one of these two adapters is built, depending on mode. Each stays null until the first
     * successful getList.
     */
    private JBTypeFramgAdapter jbTypeFramgAdapter;
    private JBTypeAdapter jbTypeAdapter;

    /**
     * A null categoryId gives grouped mode. Any non-null value, even an empty string, gives
     * single-category mode, because onCreate only tests for null.
     */
    public static JBTypeFramg newInstance(String province, String city, String categoryId) {
        Bundle args = new Bundle();
        args.putString("province", province);
        args.putString("city", city);
        args.putString("categoryId", categoryId);
        JBTypeFramg fragment = new JBTypeFramg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, isMore stays false and the location fields stay null until
        // initUserData fills them.
        if (arguments != null) {
            sheng = arguments.getString("province");
            shi = arguments.getString("city");
            categoryId = arguments.getString("categoryId");
            isMore = categoryId != null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it carries no layout params of its own; these
        // make it fill its container.
        View view = initView();
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only here, once the views from onCreateView exist and the activity is
        // attached, because initData uses mRecyclerView and getActivity().
        initData();
    }

    public View initView() {
        View inflate = View.inflate(getActivity(), R.layout.jbtype_framg, null);
        initViews(inflate);
        return inflate;
    }

    private void initViews(View inflate) {
        ed_search = inflate.findViewById(R.id.ed_search);
        mSearchView = inflate.findViewById(R.id.searchView);
        mRecyclerView = inflate.findViewById(R.id.recyclerview);
        TitleBar titleBar = inflate.findViewById(com.calvono.publicframework.R.id.title_bar);
        // The title text comes from the stored icon-text entry with id 32 when one exists, and
        // otherwise from the fixed fallback below.
        HomeIconText home_jbxx = HomeIconTextRepository.INSTANCE.getById(32);
        if (home_jbxx != null) {
            titleBar.setTitle(home_jbxx.getTitle2());
        } else {
            titleBar.setTitle("医疗信息  行医服务");
        }
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalKt.finishActivity(JBTypeFramg.this);
            }
        });
        tv_location = inflate.findViewById(R.id.tv_location);
        tv_location.setVisibility(View.VISIBLE);
        tv_location_change = inflate.findViewById(R.id.tv_location_change);
        btn_add = inflate.findViewById(R.id.btn_add_information);
        list = new ArrayList<>();
        // This first text uses the locally stored province and city. It is replaced once the
        // initUserData response arrives.
        tv_location.setText("所在城市 " + UserManager.INSTANCE.getProvince() + "-" + UserManager.INSTANCE.getCity());
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddHealthInfoActivity.start(getContext(), HealthInfoContract.TYPE_ADD);
            }
        });

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard. Filtering already happens on every edit
                // in the TextWatcher below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //处理事件
                    hideKeyboard(ed_search);
                    return true;
                }
                return false;
            }
        });

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int count, int before, int start) {
                String string = s.toString();
                if (!TextUtils.isEmpty(string)) {
                    if (isMore) {
                        // Before the first list response there is no adapter, so typing has no
                        // effect.
                        if (jbTypeAdapter != null) {
                            jbTypeAdapter.getFilter().filter(s);
                        }
                    } else {
                        searchStart(string);
                    }
                } else {
                    resetAdapter();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        BannerImageView bannerImageView = inflate.findViewById(R.id.image);
        // Single-category mode hides the banner. The location row stays only for category "7", the
        // one case where getList sends a county and the change button leads to the county
        // selector.
        if (isMore) {
            bannerImageView.setVisibility(View.GONE);
            if (!"7".equals(categoryId)) {
                tv_location.setVisibility(View.GONE);
                tv_location_change.setVisibility(View.GONE);
            }
        } else {
            bannerImageView.showBanner(14);
        }
    }

    /**
     * Walks every item of every group held by the grouped adapter and keeps those whose title
     * contains the query. Each match is stamped with its group's PPid, and the recycler switches
     * to a new MyArrayAdapter. Example: groups A{"x1","y"} and B{"x2"} with query "x" give two
     * rows, "x1" carrying A's PPid and "x2" carrying B's.
     */
    private void searchStart(String string) {
        List<JBTypeFramgBean> lists = jbTypeFramgAdapter == null ? null : jbTypeFramgAdapter.getList();
        // Grouped data has not loaded yet, so there is nothing to search.
        if (lists == null) {
            return;
        }

        List<JBTypeFramgBean.JBTypeFrBean> list = new ArrayList<>();
        for (JBTypeFramgBean framgBean : lists) {
            List<JBTypeFramgBean.JBTypeFrBean> list1 = framgBean.getList();
            for (JBTypeFramgBean.JBTypeFrBean bean : list1) {
                String title = bean.getTitle();
                if (StringUtils.contains(title, string)) {
                    // The beans here are the grouped adapter's own objects, so the stamped
                    // category pid stays on them after the search ends.
                    bean.setCategory_pid(framgBean.getPPid());
                    list.add(bean);
                }
            }
        }

        // With no match the previous adapter stays on screen, so earlier results or the full list
        // remain visible under the toast.
        if (list.isEmpty()) {
            Toaster.toast(getContext(), "未搜索到相关内容");
            return;
        }

        // A fresh adapter is made for each search. jbTypeFramgAdapter is left untouched, which
        // lets resetAdapter put it back.
        listAdapter = new MyArrayAdapter();
        listAdapter.setNewData(list);
        mRecyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen with the item id as text, the bean itself, type "3", the
                // category pid set during the search, and the Hx_account value.
                JBTypeFramgBean.JBTypeFrBean itemMessage = (JBTypeFramgBean.JBTypeFrBean) adapter.getItem(position);
                Intent intent1 = new Intent(getContext(), ProductdetailActivity.class);
                intent1.putExtra("id", itemMessage.getId() + "");
                intent1.putExtra("data", itemMessage);
                intent1.putExtra("type", "3");
                intent1.putExtra("leibieNameId", itemMessage.getCategory_pid());
                intent1.putExtra("Hx_account", itemMessage.getHx_account());
                requireContext().startActivity(intent1);
            }
        });
    }

    /**
     * The adapter for the most recent non-empty search result. It is replaced on each search that
     * finds something.
     */
    private MyArrayAdapter listAdapter;

    /**
     * 搜索结果列表，每项显示标题
     */
    public static class MyArrayAdapter extends BaseQuickAdapter<JBTypeFramgBean.JBTypeFrBean, BaseViewHolder> {

        public MyArrayAdapter() {
            // Uses the platform one-line list item layout. convert writes the title into its text1
            // view.
            super(android.R.layout.simple_list_item_1);
        }

        @Override
        protected void convert(BaseViewHolder helper, JBTypeFramgBean.JBTypeFrBean item) {
            helper.setText(android.R.id.text1, StringUtil.isNull(item.getTitle()));
        }
    }

    public void initData() {

        if (isMore) {
            // Single-category mode lays items out in a five-column grid with divider spacing
            // between rows. Grouped mode uses a plain vertical list.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            divider.setDrawable(getResources().getDrawable(R.drawable.shape_divider_space_10));
            mRecyclerView.addItemDecoration(divider);
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // initUserData starts getList itself once the location is known. It must run before any
        // list request, because getList sends the current shi.
        initUserData();

        getUserPermission();

        tv_location_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                // In single-category mode, a county selector limited to the current city opens;
                // its third level becomes xian and the list reloads. In grouped mode the picker
                // opens, but only after initUserData has built it. Before that, clicks only hide
                // the keyboard.
                if (isMore) {
                    AddressSelectorUtils.showAddressSelectorSingleLinkInCity(requireActivity(), shi, new AddressSelectorCallBack() {
                        @Override
                        public void onAddressStr(@NotNull String frist, @NotNull String second, @NotNull String third) {
                            xian = third;
                            tv_location.setText(MessageFormat.format("所在城市 {0}-{1}", shi, xian));
                            getList();
                        }
                    });
                } else if (pvOptions != null) {
                    pvOptions.show();
                }
            }
        });
    }

    private void getBuyUnreadNumber() {
        AccountUtils accountUtils = new AccountUtils();
        accountUtils.getBuyUnreadNumber((Activity) getActivity(), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                BuyUnreadNumber buyUnreadNumber = null;
                try {
                    buyUnreadNumber = new Gson().fromJson(result, BuyUnreadNumber.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (buyUnreadNumber != null) {
                    BuyUnreadNumber unreadNumber = buyUnreadNumber;
                    getActivity().runOnUiThread(() -> {
                        if (TextUtils.isEmpty(unreadNumber.getData())) {
                            text_number.setVisibility(View.INVISIBLE);
                        } else {
                            text_number.setVisibility(View.VISIBLE);
                            text_number.setText(unreadNumber.getData());
                        }
                    });
                }
            }
        });
    }

    private AutoPollRecyclerView setViewText(int hx_jby, View inflate) {
        AutoPollRecyclerView recyclerView = inflate.findViewById(hx_jby).findViewById(R.id.jby_hospital);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        return recyclerView;
    }

    private void getMingYi_yuan_ke_yao(String jb, String shi, String Dname) {
        DialogProgress dialog = new DialogProgress(getContext());
        dialog.show();
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addParams("action", "famous_list");
        postFormBuilder.addParams("did", jb);
        postFormBuilder.addParams("shi", shi);
        HttpUtils.posts_yanzhen(getContext(), postFormBuilder, "https://www.api-host.example/api/Query.php?", new SimpleCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                if (success) {
                    dialog.dismiss();
                    try {
                        final List<Map<String, Object>> dataList = App.getInstance().getDataList();
                        dataList.clear();
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(String.valueOf(result));
                        String dataList1 = jsonObject.getString("dataList");
                        if (StringUtil.isEmpty(dataList1)) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    ToastUtils.showToast(getContext(), "暂无数据");
                                }
                            });
                        } else {
                            MingyimymkmyBean mingyimymkmyBean = gson.fromJson(String.valueOf(result), MingyimymkmyBean.class);

                            List<MingyimymkmyBean.DataListBean.MingyiBean> mingyiBeanList = mingyimymkmyBean.getDataList().getMingyi();
                            List<MingyimymkmyBean.DataListBean.MingyuanBean> mingyuanBeanList = mingyimymkmyBean.getDataList().getMingyuan();
                            List<MingyimymkmyBean.DataListBean.MingkeBean> mingkeBeanList = mingyimymkmyBean.getDataList().getMingke();
                            List<MingyimymkmyBean.DataListBean.MingyaoBean> mingyaoBeanList = mingyimymkmyBean.getDataList().getMingyao();

                            Map<String, Object> map = new HashMap<>();
                            map.put("list_mingyi", mingyiBeanList);
                            map.put("list_mingyuan", mingyuanBeanList);
                            map.put("list_mingke", mingkeBeanList);
                            map.put("list_mingyao", mingyaoBeanList);
                            dataList.add(map);

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent1 = new Intent(getActivity(), FamousDoctorActivity.class);
                                    intent1.putExtra("shengshi", tv_location.getText().toString());
                                    intent1.putExtra("shi", shi);
                                    intent1.putExtra("jb", jb);
                                    intent1.putExtra("dname", Dname);
                                    startActivity(intent1);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                ToastUtils.showToast(getActivity(), "暂无数据");
                                getList();
                            }
                        });
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });

    }


    /**
     * Finds the indexes to preselect by matching sheng against province names and shi against that
     * province's cities. The loops do not break, so with duplicate names the last match wins, and
     * a name with no match leaves index 0. Example: sheng at index 3 and shi as that province's
     * second city give setSelectOptions(3, 1). options2Items must hold an entry at the chosen
     * province index.
     */
    private void showPickerView() {// 构建省市选择器
        int jsIndex1 = 0, jsIndex2 = 0;
        for (int i = 0; i < options1Items.size(); i++) {
            JsonBean jsonBean = options1Items.get(i);
            if (jsonBean.getPickerViewText().equals(sheng)) {
                jsIndex1 = i;
            }
        }

        List<String> list = options2Items.get(jsIndex1);
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i);
            if (s.equals(shi)) {
                jsIndex2 = i;
            }
        }

        pvOptions = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The selected indexes map back to names through the same two aligned lists that
                // fed the picker.
                sheng = options1Items.get(options1).getPickerViewText();
                shi = options2Items.get(options1).get(option2);
                // When the province and city names are equal, the name is shown once instead of as
                // "X-X".
                if (sheng.equals(shi)) {
                    tv_location.setText("所在城市 " + shi);
                } else {
                    tv_location.setText("所在城市 " + sheng + "-" + shi);
                }
                // Reloads the list for the newly chosen city.
                getList();
            }
        })
                .setTitleText("")//设置标题文本
                .setDividerColor(Color.WHITE)//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(22)
                .setOutSideCancelable(false)//点击外部dismiss
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setSelectOptions(jsIndex1, jsIndex2)
                .build();
        pvOptions.setPicker(options1Items, options2Items);//添加数据源
    }

    /**
     * Asks the server for the user's location and overwrites sheng, shi and xian with the
     * "dataList" object's fields. A missing key throws JSONException, which is caught, so nothing
     * loads. The dialog closes as soon as any callback arrives.
     */
    private void initUserData() {
        DialogProgress dialog = new DialogProgress(getActivity());
        dialog.show();
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addParams("action", "disease_list");
        HttpUtils.posts_yanzhen(getActivity(), postFormBuilder, "https://www.api-host.example/api/Login.php?", new SimpleCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                if (success) {
                    dialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(result));
                        String dataList = jsonObject.getString("dataList");
                        JSONObject jsonObject1 = new JSONObject(dataList);
                        sheng = jsonObject1.getString("sheng");
                        shi = jsonObject1.getString("shi");
                        xian = jsonObject1.getString("xian");

                        // Android's JSONObject.getString returns the text "null" for a JSON null.
                        // That case, a missing value and a blank city all stop here, so no list is
                        // requested.
                        if (shi == null || "null".equals(shi) || shi.trim().length() == 0) {
                            return;
                        }
                        // The response can arrive after the fragment has detached. Without an
                        // activity there is no UI thread to post to.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Single-category mode shows city and county and loads at once.
                                // Grouped mode first reads the province and city data with
                                // JsonFileReader, then builds the picker preselected to the server
                                // location, then loads.
                                if (isMore) {
                                    tv_location.setText(MessageFormat.format("所在城市 {0}-{1}", shi, xian));
                                    getList();
                                } else {
                                    tv_location.setText("所在城市 " + sheng + "-" + shi);
                                    //解析数据
                                    options1Items = JsonFileReader.initJsonData(getActivity());
                                    options2Items = JsonFileReader.getOptions2Items(options1Items);

                                    showPickerView();
                                    getList();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts action "recommend" with platform "3". Single-category mode adds type "7" and a JSON
     * "data" field; grouped mode sends only "city". Example: categoryId "7", shi "A" and xian "B"
     * give data {"category_id":"7","city":"A","xian":"B"}, while any other category omits "xian".
     * Each call shows its own dialog, which closes whether or not the request succeeds.
     */
    private void getList() {
        DialogProgress dialog = new DialogProgress(getContext());
        dialog.show();
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addParams("action", "recommend");
        postFormBuilder.addParams("platform", "3");
        if (isMore) {
            postFormBuilder.addParams("type", "7");
            JsonObject json = new JsonObject();
            json.addProperty("category_id", categoryId);
            json.addProperty("city", shi);
            if ("7".equals(categoryId)) {
                json.addProperty("xian", xian);
            }
            postFormBuilder.addParams("data", json.toString());
        } else {
            postFormBuilder.addParams("city", shi);
        }
        HttpUtils.posts_yanzhen(getContext(), postFormBuilder, "https://www.api-host.example/api/jkb.php?", new SimpleCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                if (success) {
                    // Each successful response replaces the whole list and rebuilds the adapter,
                    // which also drops any search result adapter on screen.
                    list = JBTypeFramgBean.getJBTypeFramgBean(String.valueOf(result), false);
                    initAdapter();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Single-category mode binds only the first group's items, and an empty response leaves the
     * previous adapter in place. Grouped mode binds all groups, and "look more" opens
     * JBTypeMoreActivity with the current province, city and the group's id as the category.
     */
    private void initAdapter() {
        if (isMore) {
            if (!list.isEmpty()) {
                JBTypeFramgBean jbTypeFramgBean = list.get(0);
                jbTypeAdapter = new JBTypeAdapter(getContext(), jbTypeFramgBean.getList(), categoryId);
                jbTypeAdapter.setMore(isMore);
                mRecyclerView.setAdapter(jbTypeAdapter);
            }
        } else {
            jbTypeFramgAdapter = new JBTypeFramgAdapter(getContext(), list);
            jbTypeFramgAdapter.setMore(isMore);
            mRecyclerView.setAdapter(jbTypeFramgAdapter);
            jbTypeFramgAdapter.setLookMoreListener(new JBTypeFramgAdapter.OnLookMoreListener() {
                @Override
                public void lookMore(JBTypeFramgBean bean) {
                    JBTypeMoreActivity.start(requireContext(), sheng, shi, String.valueOf(bean.getId()));
                }
            });
        }
    }

    /**
     * Both checks are needed because only the current mode's adapter exists. Filtering with null
     * clears the single-category filter, while grouped mode simply reattaches the full adapter in
     * place of the search results.
     */
    private void resetAdapter() {
        if (jbTypeFramgAdapter != null) {
            mRecyclerView.setAdapter(jbTypeFramgAdapter);
        }
        if (jbTypeAdapter != null) {
            jbTypeAdapter.getFilter().filter(null);
        }
    }

    /**
     * Only grouped mode asks the server whether the user may add information. The add button is
     * shown when the response reports ok and hidden otherwise.
     */
    private void getUserPermission() {
        if (isMore) {
            return;
        }
        OkFaker.newPost("https://www.api-host.example/api/jkb.php?")
                .addFormParameter("action", "recommend_authority")
                .enqueue(new OkGenericCallback<OldResponse<?>>() {

                    @Override
                    public void onSuccess(@NonNull OldResponse<?> response) {
                        btn_add.setVisibility(response.isOk() ? View.VISIBLE : View.GONE);
                    }

                });

    }

    /**
     * Uses the window token of the given view, so any view in the same window works, whether the
     * search box or a clicked button.
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
    }
}
