/*
 * Hosts four child pages in a ViewPager linked to a TabLayout, and each tab's custom view swaps
 * its icon and text colour when it is selected. The disease id, the disease label and the starting
 * location text come from the host activity's intent. Tapping the location row opens a two-level
 * province/city picker built from lists loaded by ProvinceUtils. Picking a city posts a query on a
 * worker thread and stores the four parsed result lists as one map in the data list shared through
 * App. It then sends the refresh broadcast that FamousDoctorFragment listens for. The fragments
 * list and the titles, icno and icno_selector arrays are parallel: index i in each of them
 * describes tab i.
 */
package com.elrivia.ui.famousdoctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.elrivia.bean.MingyimymkmyBean;
import com.elrivia.comm.App;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.pickerviewdemo.JsonBean;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.ProvinceUtils;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FamousDoctorFrag extends BaseFragment {

    private ViewPager mViewPage;
    private TabLayout mTabLayout;
    /**
     * 存储Fragment的集合
     */
    private List<Fragment> fragments;
    /**
     * Viewpage适配器
     */
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * tab 下标题
     */
    private String[] titles;
    /**
     * tab 下方图标
     */
    private int[] icno;
    /**
     * Icons for the selected state, in the same order as titles and icno; changeTabSelect and
     * getTabView pick from it by tab index.
     */
    private int[] icno_selector;

    /**
     * The picker's province, city and county lists; initiaView replaces all three with the lists
     * returned by ProvinceUtils, so these empty defaults only hold before then.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Disease id from the intent extra "jb"; it is sent as the "did" parameter of every query.
     */
    private String jb_id;
    private TextView mDiseaseTypes;
    private TextView mLocation;
    /**
     * Names from the last confirmed picker choice; they stay null until the first pick, so the
     * picker first opens at position 0 in both wheels.
     */
    private String sheng;
    private String shi;
    private String xian;
    private LinearLayout diqu;
    private LinearLayout jibing;
    private LinearLayout layout;

    /**
     * Fills the three parallel per-tab arrays; their order must match the order in which
     * initiaView adds the fragments.
     */
    public FamousDoctorFrag() {
        titles = new String[]{"名院", "名科", "名医", "名药"};
        icno = new int[]{R.drawable.mingyuan, R.drawable.mingke, R.drawable.mingyi, R.drawable.mingyao};
        icno_selector = new int[]{R.drawable.mingyuan_selector, R.drawable.mingke_selector, R.drawable.mingyi_selector, R.drawable.mingyao_selector};
    }

    private String shi1;
    /**
     * The host activity, captured in initiaView and used for the progress dialog and toasts
     * started from the query path.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.famous_doctor, container, false);
        initiaView(view);
        return view;
    }

    /**
     * Reference to App's shared list, set on the worker thread at the start of each query.
     */
    private List<Map<String, Object>> dataList;


    @Override
    protected void initiaView(View view) {

        context = getActivity();
        // ProvinceUtils returns one map keyed by the three list names; the casts are unchecked, so
        // a value of another type would only fail when it is first used.
        Map<String, Object> map = ProvinceUtils.initJsonData(getActivity());
        options1Items = (ArrayList<JsonBean>) map.get("options1Items");
        options2Items = (ArrayList<java.util.ArrayList<String>>) map.get("options2Items");
        options3Items = (ArrayList<java.util.ArrayList<java.util.ArrayList<String>>>) map.get("options3Items");

        fragments = new ArrayList<Fragment>();
        layout = (LinearLayout) view.findViewById(R.id.layout_jb);
        mDiseaseTypes = (TextView) view.findViewById(R.id.disease_types);
        jibing = (LinearLayout) view.findViewById(R.id.jibing);

        diqu = (LinearLayout) view.findViewById(R.id.diqu);
        diqu .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerView();
            }
        });
        mLocation = (TextView) view.findViewById(R.id.location);

        // Any of these extras may be absent; TextView shows null text as empty.
        Intent intent = getActivity().getIntent();
        String shengshi = intent.getStringExtra("shengshi");
        shi1 = intent.getStringExtra("shi");
        jb_id = intent.getStringExtra("jb");
        String dname = intent.getStringExtra("dname");
        mDiseaseTypes.setText(dname);
        mLocation.setText(shengshi);
        // Adapter position i returns fragments.get(i) with title titles[i], so these four adds
        // must follow the order of titles.
        fragments.add(new HospitalFragment());//名院
        fragments.add(new WellGoFragment());//名科
        fragments.add(new FamousDoctorFragment());//名医
        fragments.add(new DrugNameFragment());//名药
        mTabLayout = (TabLayout) view.findViewById(R.id.my_tablayout);
        mViewPage = (ViewPager) view.findViewById(R.id.my_viewpage);
        // The adapter must exist before setAdapter, and setupWithViewPager creates the tabs from
        // it, so setupTabIcons can only run after that call.
        initVipager();
        mViewPage.setAdapter(fragmentPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPage);
        // A limit equal to the page count keeps every page in memory once it has been created, so
        // switching tabs does not rebuild the pages.
        mViewPage.setOffscreenPageLimit(fragments.size());

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        setupTabIcons();
        //Tablayout选项卡监听
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 设置选中和未选中的图标和文字
     * @param tab
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        // Finds the tab's index by comparing its custom view's title with titles, then moves the
        // pager there and shows the selected icon. For example, selecting the third tab matches
        // titles[2], so the pager goes to page 2 and the icon becomes icno_selector[2]. This needs
        // the custom view set by setupTabIcons; a tab without one would throw here.
        View view = tab.getCustomView();
        TextView title = (TextView) view.findViewById(R.id.item_viewpager_tab_tv_title);
        title.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        ImageView img_title = (ImageView) view.findViewById(R.id.item_viewpager_tab_img_title);
        img_title.setVisibility(View.VISIBLE);
        // The tab count comes from the adapter, which has four pages, so i stays within the
        // four-entry arrays.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            if (title.getText().toString().equals(titles[i])) {
                mViewPage.setCurrentItem(i);
                img_title.setImageResource(icno_selector[i]);
            }

        }
    }

    /**
     * Uses the same title matching to restore black text and the normal icon; unlike
     * changeTabSelect, it leaves the pager's page alone.
     */
    private void changeTabNormal(TabLayout.Tab tab) {

        View view = tab.getCustomView();
        TextView title = (TextView) view.findViewById(R.id.item_viewpager_tab_tv_title);
        title.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        ImageView img_title = (ImageView) view.findViewById(R.id.item_viewpager_tab_img_title);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            if (title.getText().toString().equals(titles[i])) {
                img_title.setImageResource(icno[i]);
            }

        }
    }

    /**
     * 设置Tab对应的布局和图标
     */
    private void setupTabIcons() {

        // getTabAt(i) is non-null here because setupWithViewPager has already created one tab per
        // page.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(getTabView(i));
        }

    }

    /**
     * Builds the custom view for tab position: its title and normal icon, with position 0 styled
     * as selected so it matches the pager's starting page.
     */
    public View getTabView(int position) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_viewpager_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.item_viewpager_tab_tv_title);
        tv.setText(titles[position]);
        ImageView img = (ImageView) view.findViewById(R.id.item_viewpager_tab_img_title);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(icno[position]);
        if (position == 0) {

            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            img.setImageResource(icno_selector[position]);

        } else {

            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            img.setImageResource(icno[position]);

        }

        return view;
    }

    /**
     * viewpager设置适配器
     */

    private void initVipager() {
        //初始化viewpage适配器
        fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            // Uses the child fragment manager so the pages belong to this fragment; getItem
            // returns the instances built in initiaView instead of creating new ones.
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {

                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {

                // setupWithViewPager reads these titles to label the tabs, and changeTabSelect
                // later matches against the same strings.
                return titles[position];
            }
        };
    }

    /**
     * 省级级联选择器
     */
    private void showPickerView() {// 弹出选择器
        // Looks for the previously picked province by name, keeping the last match; options1 stays
        // 0 if sheng is null or not found. For example, if sheng equals the name at index 5, the
        // picker opens on province 5.
        int options1 = 0;
        for (int i = 0; i < options1Items.size(); i++) {
            //用于匹配标记的城市
            if (options1Items.get(i).getPickerViewText().equals(sheng)) {
                options1 = i;
            }
        }

        // Does the same for the city inside the chosen province's list, so options2 indexes
        // options2Items.get(options1).
        int options2 = 0;
        for (int i = 0; i < options2Items.get(options1).size(); i++) {
            //用于匹配标记的城市
            if (options2Items.get(options1).get(i).equals(shi)) {
                options2 = i;
            }
        }

        for (int i = 0; i < options3Items.get(options1).get(options2).size(); i++) {
            options3Items.get(options1).get(options2).get(i).equals(xian);
        }
        // On confirm, the picker returns one index per wheel; only the first two are used because
        // setPicker is given two lists.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + "-"
                        + options2Items.get(options1).get(options2);
                // Stores the picked names so the next showPickerView call opens at this same
                // position.
                sheng = options1Items.get(options1).getPickerViewText();
                shi = options2Items.get(options1).get(options2);
                mLocation.setText(tx);
                // The label becomes "province-city". For example, indices 2 and 1 give the name of
                // province 2, a dash, and entry 1 of that province's city list. The query is then
                // sent with the disease id and the city name.
                getMingYi_yuan_ke_yao(jb_id,shi,"");
            }
        })
                .setTitleText("")
                .setDividerColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(22)
                .setOutSideCancelable(false)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSelectOptions(options1, options2)
                .build();
        // Passing only two lists makes this a two-level picker; options3Items is only read in the
        // loop above.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }



    //获取名院，名科，名医，名药数据
    private void getMingYi_yuan_ke_yao(String jb_id,String shi,String address) {
        // The dialog is created on the calling thread and dismissed as soon as the response
        // arrives, before parsing starts.
        final DialogProgress dialog = new DialogProgress(context);
        dialog.show();
        String url = "http://www.doctor-app.example/api/Query.php?";
        // When offline, no request is made and the shared list is left untouched.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            dialog.dismiss();
            ToastUtils.showLongToast(context, "请连接网络!");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The shared list is emptied before the request, so whatever the outcome, no
                    // result from a previous city remains in it.
                    dataList = App.getInstance().getDataList();
                    dataList.clear();
                    // Sends the action name, the disease id as "did" and the city name as "shi".
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "famous_list"));
                    params.add(new BasicNameValuePair("did", jb_id));
                    params.add(new BasicNameValuePair("shi", shi));
                    String response = new MyHttpClient().posts(params, url.toString(), getActivity());
                    LogUtils.e("response===" + response);
                    dialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Gson gson = new Gson();
                        // getString throws if "dataList" is missing, which goes to the catch
                        // below. If the value is empty, only a toast is shown and no refresh
                        // broadcast is sent.
                        String dataListBean = jsonObject.getString("dataList");
                        if (StringUtil.isEmpty(dataListBean)){
                            // getActivity is null once the fragment has been detached during the
                            // request; returning here skips all UI work.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(context, "暂无数据");
                                }
                            });
                        }else{
                            // Parses the whole response a second time, this time into the bean.
                            // Its four lists go into one map under the "list_" keys, so the shared
                            // list ends up holding exactly one map, and readers take entry 0.
                            MingyimymkmyBean mingyimymkmyBean = gson.fromJson(response, MingyimymkmyBean.class);
                            List<MingyimymkmyBean.DataListBean.MingyiBean> mingyi = mingyimymkmyBean.getDataList().getMingyi();
                            List<MingyimymkmyBean.DataListBean.MingyuanBean> mingyuan = mingyimymkmyBean.getDataList().getMingyuan();
                            List<MingyimymkmyBean.DataListBean.MingkeBean> mingke = mingyimymkmyBean.getDataList().getMingke();
                            List<MingyimymkmyBean.DataListBean.MingyaoBean> mingyao = mingyimymkmyBean.getDataList().getMingyao();
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("list_mingyi", mingyi);
                            map.put("list_mingyuan", mingyuan);
                            map.put("list_mingke", mingke);
                            map.put("list_mingyao", mingyao);
                            dataList.add(map);
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Receivers registered for this action rebuild themselves;
                                    // FamousDoctorFragment re-reads "list_mingyi" from the shared
                                    // list.
                                    Intent intent = new Intent("com.shuaxin");
                                    getActivity().sendBroadcast(intent);
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Any failure lands here, including a null response, bad JSON, a missing
                        // key or a Gson error. The shared list is cleared and the refresh
                        // broadcast is still sent, so the pages redraw empty.
                        Log.e("aaaaaaaaaaaaaaa===", e.toString());
                        e.printStackTrace();
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dataList.clear();
                                ToastUtils.showToast(context, "暂无数据");
                                Intent intent = new Intent("com.shuaxin");
                                getActivity().sendBroadcast(intent);
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
