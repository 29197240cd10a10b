/*
 * Shows disease categories, each with a grid of disease names, a prefix search over every disease
 * name, a grid of hospital links for the user's region, and a province-city picker. onCreate reads
 * the stored login and builds the signed request fields, and initView binds the views and loads
 * the picker data from assets. onResume asks the Login endpoint for the user's region, and a
 * non-blank city triggers getHospital and getJb. Picking a disease from a category grid or from
 * the search results calls getMingYi_yuan_ke_yao, which stores the reply in the App-wide data list
 * and opens FamousDoctorActivity. sheng, shi, dataList and the two parallel disease lists are
 * shared between the worker threads' UI callbacks and the adapters.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.elrivia.bean.JbTypeBean;
import com.elrivia.bean.MingyimymkmyBean;
import com.elrivia.bean.YiyuanAAABean;
import com.elrivia.comm.App;
import com.elrivia.comm.FileHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.ui.famousdoctor.FamousDoctorActivity;
import com.elrivia.ui.pickerviewdemo.JsonBean;
import com.elrivia.ui.pickerviewdemo.JsonFileReader;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.GuangGaoUtils;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.NoDoubleClickUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疾病分类搜索和医院列表
 */
public class JbTypeActivity extends Activity implements SearchView.OnQueryTextListener {

    /**
     * Category list, visible whenever the search box is empty.
     */
    private ListView mListView;
    private Context context;
    /**
     * One map per disease category, with keys "cate_name" (String) and "Disease_list" (the
     * category's disease beans). getJb replaces it on the UI thread, and the adapter built by
     * MyListView reads it on every bind.
     */
    private List<Map<String, Object>> dataList;
    private SimpleAdapter adapter;
    /**
     * Shows "province-city"; its text is passed on as the "shengshi" extra when a disease is
     * opened.
     */
    private TextView registration_address;
    private String account_txt;
    private String pwd;
    /**
     * Login row from the local database; index 1 is read as the account and index 2 as the
     * password.
     */
    private List<String> loginInfo1;
    /**
     * deviceId, timestamp, randomstr and signature are computed once in onCreate and sent
     * unchanged with every request this activity makes.
     */
    private String deviceId;
    private String timestamp;
    private String randomstr;
    private String signature;
    /**
     * Province and city of the current region, set by initUserData from the server and by the
     * picker; getHospital and getMingYi_yuan_ke_yao send them as request parameters.
     */
    private String sheng;
    private String shi;
    /**
     * Read by showPickerView to find a preselected area.
     */
    private String xian;
    /**
     * Grid of hospitals for the current region, filled by getHospital.
     */
    private GridView gridView;
    /**
     * One map per hospital, with keys "link" (website) and "name".
     */
    private List<Map<String, Object>> yiyuanAAABeanList;
    /**
     * Picker data, aligned by index: options2Items.get(p) holds the cities of province p, and
     * options3Items.get(p).get(c) holds the areas of city c in that province.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private String[] mStrs;
    private SearchView mSearchView;
    private ArrayAdapter listAdapter;
    /**
     * Parallel lists: the disease name at index i has its id at index i in arrayList_allJb_ID. The
     * search filter depends on this pairing.
     */
    private ArrayList<String> arrayList_allJb = new ArrayList<>();
    private ArrayList<String> arrayList_allJb_ID = new ArrayList<>();
    /**
     * Search results list, shown in place of mListView while the query is non-empty.
     */
    private ListView mSearchListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_jb_type);
        //添加广告
        ArrayList<String> guangaoDareList = new ArrayList<>();
        // GuangGaoUtils loads the ad into the ivBg image view.
        ImageView imageView = findViewById(R.id.ivBg);
        GuangGaoUtils.initGuanggao(JbTypeActivity.this, "14", imageView, guangaoDareList);
        context = this;
        // 获取用户账号密码
        loginInfo1 = DbOperator.getInstance().selectLoginInfo();
        // The login row must hold at least three entries, or get throws IndexOutOfBoundsException
        // and onCreate fails.
        account_txt = loginInfo1.get(1);
        pwd = loginInfo1.get(2);
        deviceId = FileHelper.getImieStatus(this);
        timestamp = FileHelper.getTimestamp(this);
        randomstr = FileHelper.getRandomString(10);
        // MD5 of the key, the timestamp and the random string joined with '|'. The timestamp and
        // random string go out alongside the signature, so the server can rebuild the same input.
        signature = FileHelper.toMD5("#YOUR_SIGN_KEY|" + timestamp + "|" + randomstr + "|YOUR_SIGN_KEY#");
        // Views are bound here, before onResume's initUserData writes to registration_address and
        // starts the loads that fill the lists.
        initView();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the region, the hospitals and the diseases are fetched again
        // each time the activity returns to the foreground.
        super.onResume();
        // 获取登陆用户信息
        initUserData();
    }

    /**
     * 显示listview
     */
    private void MyListView() {
        // The adapter reads the dataList field at call time, so it must be rebuilt after getJb
        // swaps in a new list, which is what getJb's UI step does.
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return dataList.size();
            }

            @Override
            public Object getItem(int position) {
                return dataList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.jbtype_list_item, null);
                    holder.jb_dir = convertView.findViewById(R.id.jb_Dir);
                    holder.gridView = convertView.findViewById(R.id.gridview_JB_list);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The title is set only when cate_name is non-null, non-empty and not the literal
                // text "null"; otherwise the TextView is left unchanged.
                if (dataList.get(position).get("cate_name") != null && !(dataList.get(position).get("cate_name")).equals("") && !(dataList.get(position).get("cate_name")).equals("null")) {
                    // 疾病分类名称
                    String cate_name = dataList.get(position).get("cate_name").toString();
                    holder.jb_dir.setText(cate_name);
                }
                // Unchecked cast of the list that getJb stored under "Disease_list".
                final List<JbTypeBean.DataListBean.DiseaseInfoBean> diseaseList = (List<JbTypeBean.DataListBean.DiseaseInfoBean>) dataList.get(position).get("Disease_list");
                if (diseaseList != null) {
                    // A new GridviewAdapter is created for every bind, because a recycled row may
                    // now show a different category.
                    GridviewAdapter adapter = new GridviewAdapter(diseaseList);
                    holder.gridView.setAdapter(adapter);
                    holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // NoDoubleClickUtils filters rapid repeat taps, so one tap starts at
                            // most one request.
                            if (!NoDoubleClickUtils.isDoubleClick()) {
                                //具体操作
                                String dname = diseaseList.get(position).getDname();
                                String id1 = diseaseList.get(position).getId();
                                getMingYi_yuan_ke_yao(id1, shi, dname);
                            }
                        }
                    });
                }
                return convertView;
            }
        });
    }

    /**
     * 疾病分类列表
     */
    private class ViewHolder {
        /**
         * Category title and the grid of that category's diseases, cached per row view.
         */
        TextView jb_dir;
        GridView gridView;
    }

    /**
     * 查询该疾病的名医、名院、名科、名药，成功后跳转名医页面
     *
     * @param jb 疾病ID
     */
    private void getMingYi_yuan_ke_yao(final String jb, final String shi, final String Dname) {
        // The progress dialog opens before the network check and is dismissed on every path below:
        // no network, a reply, or a failure.
        final DialogProgress progressDialog = new DialogProgress(context);
        progressDialog.show();
        final StringBuilder builder = new StringBuilder().append("https://www.clinic-api.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(context, "请连接网络!");
            return;
        }
        // The HTTP call runs on a new thread, and each UI change is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This local list is the App-wide one, not the activity field. It is cleared
                // first, so FamousDoctorActivity later finds only this disease's result at index
                // 0.
                final List<Map<String, Object>> dataList = App.getInstance().getDataList();
                dataList.clear();
                final List<NameValuePair> parameters;
                parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("action", "famous_list"));
                parameters.add(new BasicNameValuePair("username", account_txt));
                parameters.add(new BasicNameValuePair("pwd", pwd));
                parameters.add(new BasicNameValuePair("serial_number", deviceId));
                parameters.add(new BasicNameValuePair("timestamp", timestamp));
                parameters.add(new BasicNameValuePair("randomstr", randomstr));
                parameters.add(new BasicNameValuePair("signature", signature));
                // did carries the disease id and shi the current city; the other parameters are
                // the shared login and signature fields.
                parameters.add(new BasicNameValuePair("did", jb));
                parameters.add(new BasicNameValuePair("shi", shi));
                MyHttpClient myHttpClient = new MyHttpClient();
                String response = myHttpClient.posts(parameters, builder.toString());
                LogUtils.e("response===" + response);
                // The dialog closes as soon as a reply arrives, before parsing, so a parse failure
                // does not leave it on screen.
                progressDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when "dataList" is missing, and the JSONObject constructor
                    // throws when the reply is not valid JSON; both land in the catch below.
                    String datalist = jsonObject.getString("dataList");
                    // An empty dataList gives a toast and no navigation.
                    if (StringUtil.isEmpty(datalist)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(context, "暂无数据");
                            }
                        });
                    } else {
                        // The whole reply is parsed again with Gson to read the four typed lists.
                        MingyimymkmyBean mingyimymkmyBean = gson.fromJson(response, MingyimymkmyBean.class);
                        List<MingyimymkmyBean.DataListBean.MingyiBean> mingyiList = mingyimymkmyBean.getDataList().getMingyi();
                        List<MingyimymkmyBean.DataListBean.MingyuanBean> mingyuanList = mingyimymkmyBean.getDataList().getMingyuan();
                        List<MingyimymkmyBean.DataListBean.MingkeBean> mingkeList = mingyimymkmyBean.getDataList().getMingke();
                        List<MingyimymkmyBean.DataListBean.MingyaoBean> mingyaoList = mingyimymkmyBean.getDataList().getMingyao();
                        // All four lists go into one map, the only entry of the shared list, under
                        // the keys list_mingyi, list_mingyuan, list_mingke and list_mingyao.
                        final Map<String, Object> map = new HashMap<String, Object>();
                        map.put("list_mingyi", mingyiList);
                        map.put("list_mingyuan", mingyuanList);
                        map.put("list_mingke", mingkeList);
                        map.put("list_mingyao", mingyaoList);
                        dataList.add(map);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The next screen gets the region text, the city, the disease id
                                // and the disease name as extras.
                                Intent intent = new Intent(JbTypeActivity.this, FamousDoctorActivity.class);
                                intent.putExtra("shengshi", registration_address.getText().toString());
                                intent.putExtra("shi", shi);
                                intent.putExtra("jb", jb);
                                intent.putExtra("dname",Dname);
                                startActivity(intent);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                    e.printStackTrace();
                    // On a failed lookup the search lists are cleared and the full disease list is
                    // requested again with getJb.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(context, "暂无数据");
                            arrayList_allJb.clear();
                            arrayList_allJb_ID.clear();
                            getJb();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The title bar views are looked up through the R class of the com.calvono.publicframework
        // package.
        TextView txt_title = findViewById(com.calvono.publicframework.R.id.txt_title);
        txt_title.setText("医疗信息  就医服务");
        ImageView img_left = findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hospital grid in the activity layout; category rows use a view with the same id inside
        // their own inflated item layout.
        gridView = (GridView) findViewById(R.id.gridview_JB_list);
        mSearchView = (SearchView) findViewById(R.id.searchView);
        // The activity itself receives the SearchView's text callbacks.
        mSearchView.setOnQueryTextListener(this);
        mListView = (ListView) findViewById(R.id.listView);
        mSearchListview = (ListView) findViewById(R.id.search_listview);
        // Picker data is loaded here, so the address row's picker has options as soon as it can be
        // tapped.
        initJsonData();
        registration_address = (TextView) findViewById(R.id.registration_address);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.address_linner);
        // Tapping the address row hides the soft keyboard, then opens the region picker.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDismiss(v);
                showPickerView();
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering happens in
        // onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change refilters from scratch with a case-sensitive prefix match. With names [感冒,
        // 感染, 发热] and the query "感", the list shows the first two, and JB_ID gets their ids from
        // the same indices.
        if (!TextUtils.isEmpty(newText)) {
            final ArrayList showlist = new ArrayList();
            final ArrayList JB_ID = new ArrayList();
            for (int i = 0; i < arrayList_allJb.size(); i++) {
                if (arrayList_allJb.get(i).startsWith(newText)) {
                    showlist.add(arrayList_allJb.get(i));
                    JB_ID.add(arrayList_allJb_ID.get(i));
                }
            }
            // showlist and JB_ID are fresh per keystroke and captured by the click listener, so a
            // row's position picks the matching id.
            listAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, showlist);
            mSearchListview.setAdapter(listAdapter);
            mSearchListview.setVisibility(View.VISIBLE);
            mSearchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    getMingYi_yuan_ke_yao((String) JB_ID.get(position), shi, (String) showlist.get(position));
                }
            });
            // Results replace the category list while a query is present.
            mListView.setVisibility(View.GONE);
        } else {
            // An empty query hides the results and brings back the category list.
            mSearchListview.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * 医院链接Gridview
     */
    private class HospitalViewHolder {
        /**
         * Hospital name cell, cached per grid view.
         */
        TextView dname;
    }

    /**
     * 获取医院链接接口
     */
    private void getHospital() {
        // The list is replaced at the start of every call, so a new region's hospitals never mix
        // with the old ones.
        yiyuanAAABeanList = new ArrayList<Map<String, Object>>();
        final DialogProgress progressDialog = new DialogProgress(context);
        progressDialog.show();
        final StringBuilder builder = new StringBuilder().append("https://www.clinic-api.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(context, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
                final List<NameValuePair> parameters;
                parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("action", "hospital_list"));
                parameters.add(new BasicNameValuePair("username", account_txt));
                parameters.add(new BasicNameValuePair("pwd", pwd));
                parameters.add(new BasicNameValuePair("serial_number", deviceId));
                parameters.add(new BasicNameValuePair("timestamp", timestamp));
                parameters.add(new BasicNameValuePair("randomstr", randomstr));
                parameters.add(new BasicNameValuePair("signature", signature));
                // sheng and shi select the region; they hold whatever initUserData or the picker
                // last set.
                parameters.add(new BasicNameValuePair("sheng", sheng));
                parameters.add(new BasicNameValuePair("shi", shi));
                MyHttpClient myHttpClient = new MyHttpClient();
                final String response = myHttpClient.posts(parameters, builder.toString());
                LogUtils.e("response===" + response);
                // The dialog closes once the reply arrives, before parsing.
                progressDialog.dismiss();
                try {
                    // Parsing and adapter setup run together on the UI thread, because the grid
                    // and its list are touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Building a JSONObject first checks that the reply is valid JSON;
                                // an invalid reply throws here, before Gson runs, and is caught
                                // below.
                                JSONObject
                                        jsonObject = new JSONObject(response);
                                //使用Gson解析Json数据
                                Gson gson = new Gson();
                                YiyuanAAABean yiyuanAAABean = gson.fromJson(response, YiyuanAAABean.class);
                                List<YiyuanAAABean.DataListBean> dataList = yiyuanAAABean.getDataList();
                                // Each hospital becomes a map with its website under "link" and
                                // its name under "name", in server order.
                                for (int i = 0; i < dataList.size(); i++) {
                                    String website = dataList.get(i).getWebsite();
                                    String hospital = dataList.get(i).getHospital();
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("link", website);
                                    map.put("name", hospital);
                                    yiyuanAAABeanList.add(map);
                                }
                                // The adapter reads yiyuanAAABeanList live, so its size and
                                // positions follow that list.
                                gridView.setAdapter(new BaseAdapter() {

                                    @Override
                                    public int getCount() {
                                        return yiyuanAAABeanList.size();
                                    }

                                    @Override
                                    public Object getItem(int item) {
                                        return yiyuanAAABeanList.get(item);
                                    }

                                    @Override
                                    public long getItemId(int id) {
                                        return id;
                                    }

                                    @Override
                                    public View getView(int position, View view, ViewGroup parent) {
                                        HospitalViewHolder holder;
                                        if (view == null) {
                                            holder = new HospitalViewHolder();
                                            view = View.inflate(context, R.layout.jb_item, null);
                                            holder.dname = (TextView) view.findViewById(R.id.text_jb_item);
                                            view.setTag(holder);
                                        } else {
                                            holder = (HospitalViewHolder) view.getTag();
                                        }
                                        // 医院名称
                                        String name = yiyuanAAABeanList.get(position).get("name").toString();
                                        holder.dname.setText(name);
                                        return view;
                                    }
                                });
                                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (!NoDoubleClickUtils.isDoubleClick()) {
                                            //具体操作
                                            Intent it1 = new Intent();
                                            // ACTION_VIEW with the hospital's website as data
                                            // hands the link to whatever app handles that URI,
                                            // such as a browser.
                                            it1.setAction(Intent.ACTION_VIEW);
                                            String link = yiyuanAAABeanList.get(position).get("link").toString();
                                            it1.setData(Uri.parse(link));
                                            startActivity(it1);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取所有的疾病和分类，展示在listview上
     */
    private void getJb() {
        // Loads every disease category and disease, fills the category list, and rebuilds the
        // search lists.
        final DialogProgress progressDialog = new DialogProgress(context);
        progressDialog.show();
        final StringBuilder builder = new StringBuilder().append("https://www.clinic-api.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(context, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The results are built in locals on the worker thread and handed over in one
                // UI-thread step, so the adapter and the search never see half-filled lists.
                final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
                final ArrayList<String> allJb = new ArrayList<>();
                final ArrayList<String> allJbId = new ArrayList<>();
                final List<NameValuePair> parameters;
                parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("action", "disease_list"));
                parameters.add(new BasicNameValuePair("username", account_txt));
                parameters.add(new BasicNameValuePair("pwd", pwd));
                parameters.add(new BasicNameValuePair("serial_number", deviceId));
                parameters.add(new BasicNameValuePair("timestamp", timestamp));
                parameters.add(new BasicNameValuePair("randomstr", randomstr));
                parameters.add(new BasicNameValuePair("signature", signature));
                MyHttpClient myHttpClient = new MyHttpClient();
                String response = myHttpClient.posts(parameters, builder.toString());
                LogUtils.e("response===" + response);
                // The dialog closes when the reply arrives, before parsing.
                progressDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    JbTypeBean jbTypeBean = gson.fromJson(response, JbTypeBean.class);
                    // The inner loop flattens all categories into the two search lists in category
                    // order. Categories of 3 and 2 diseases give 5 names and 5 ids, with ids at
                    // the same indices.
                    for (int i = 0; i < jbTypeBean.getDataList().size(); i++) {
                        String cate_name = jbTypeBean.getDataList().get(i).getCate_name();
                        List<JbTypeBean.DataListBean.DiseaseInfoBean> diseaseInfoBeanList = jbTypeBean.getDataList().get(i).getDisease_info();
                        // A category whose disease list is null throws here; the exception is
                        // caught below, and the previously shown data stays.
                        for (int j = 0; j < diseaseInfoBeanList.size(); j++) {
                            String DiseaseName = diseaseInfoBeanList.get(j).getDname();//疾病名称
                            String IDdiseaseName = diseaseInfoBeanList.get(j).getId();//疾病的ID
                            allJb.add(DiseaseName);
                            allJbId.add(IDdiseaseName);
                        }
                        // One row map per category, holding its name and its disease bean list.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("cate_name", cate_name);
                        map.put("Disease_list", diseaseInfoBeanList);
                        dataList.add(map);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The field gets the new list, while the search lists are cleared and
                            // refilled in place, so their references stay the same for the filter.
                            JbTypeActivity.this.dataList = dataList;
                            arrayList_allJb.clear();
                            arrayList_allJb_ID.clear();
                            arrayList_allJb.addAll(allJb);
                            arrayList_allJb_ID.addAll(allJbId);
                            // Rebuilds the category adapter so it reads the new dataList.
                            MyListView();
                        }
                    });
                } catch (Exception e) {
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 选取地址插件
     */
    private void showPickerView() {// 弹出选择器
        // Finds the province index matching sheng. A later match overwrites an earlier one, and
        // with no match the index stays 0.
        int options1item = 0;
        for (int i = 0; i < options1Items.size(); i++) {
            String pickerViewText = options1Items.get(i).getPickerViewText();
            if (pickerViewText.equals(sheng)) {
                options1item = i;
            }
        }
        int options2item = 0;
        // Searches the chosen province's cities for shi, again defaulting to 0 when none match.
        ArrayList<String> strings = options2Items.get(options1item);
        for (int i = 0; i < strings.size(); i++) {
            String s = strings.get(i);
            if (s.equals(shi)) {
                options2item = i;
            }
        }
        int optionsQitem = 0;
        // Searches the areas of that province and city for xian.
        ArrayList<String> strings1 = options3Items.get(options1item).get(options2item);
        for (int i = 0; i < strings1.size(); i++) {
            String s = strings1.get(i);
            if (s.equals(xian)) {
                optionsQitem = i;
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + "-"
                        + options2Items.get(options1).get(option2);
                sheng = options1Items.get(options1).getPickerViewText();
                shi = options2Items.get(options1).get(option2);
                registration_address.setText(tx);
                // A new region reloads the hospitals and the diseases for that region.
                getHospital();
                getJb();
                // Binds the views again and reruns initJsonData.
                initView();
            }
        }).setTitleText("").setDividerColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(22)
                .setOutSideCancelable(false)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSelectOptions(options1item, options2item)
                .build();

        // Only the province and city levels are given to the picker, so it shows two columns.
        pvOptions.setPicker(options1Items, options2Items);
        pvOptions.show();
    }


    private void initJsonData() {//解析数据
        /**
         * 注意：assets 目录下的Json文件仅供参考，实际使用可自行替换文件
         * 关键逻辑在于循环体
         *
         * */
        String JsonData = JsonFileReader.getJson(this, "province_data.json");//获取assets目录下的json文件数据
        // parseData returns an empty list when the asset is not a JSON array, and then the picker
        // has no provinces.
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;
        // Builds the second and third levels in the same order as the provinces, keeping the three
        // lists aligned by index.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {
                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);
                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(CityList);
            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Each element of the array is converted to a JsonBean on its own. If one fails, the exception
     * stops the loop, and the beans parsed so far are returned.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for an element that is not an object; the toString
                // call then throws and is caught below.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return detail;
    }


    /**
     * 获取当前登陆用户信息
     */
    private void initUserData() {
        // Looks the view up again so it is bound before the UI-thread callback below writes to it.
        registration_address = (TextView) findViewById(R.id.registration_address);
        final StringBuilder builder = new StringBuilder().append("https://www.clinic-api.example/api/Login.php?");
        // No network gives only a toast, so the region and the lists keep their current values.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<NameValuePair> parameters;
                parameters = new ArrayList<NameValuePair>();
                // The Login endpoint gets only the account, password, device and signature fields,
                // and no action parameter.
                parameters.add(new BasicNameValuePair("username", account_txt));
                parameters.add(new BasicNameValuePair("pwd", pwd));
                parameters.add(new BasicNameValuePair("serial_number", deviceId));
                parameters.add(new BasicNameValuePair("timestamp", timestamp));
                parameters.add(new BasicNameValuePair("randomstr", randomstr));
                parameters.add(new BasicNameValuePair("signature", signature));
                MyHttpClient myHttpClient = new MyHttpClient();
                String response = myHttpClient.posts(parameters, builder.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // dataList arrives as a nested JSON string, so it is read as text and parsed a
                    // second time.
                    String dataList = jsonObject.getString("dataList");
                    JSONObject jsonObject1 = new JSONObject(dataList);
                    // sheng and shi are written on the worker thread before the UI step that reads
                    // them is posted.
                    sheng = jsonObject1.getString("sheng");//省
                    shi = jsonObject1.getString("shi");//市
                    // The value is discarded, but getString throws when "xian" is absent, so such
                    // a reply stops before any UI update.
                    jsonObject1.getString("xian");//县
                    // Loading starts only when shi is non-null, not the text "null", and not
                    // blank; a city of "  " loads nothing.
                    if (shi != null && !"null".equals(shi)) {
                        if (shi.trim().length() != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    registration_address.setText("" + sheng + "-" + shi);
                                    getHospital();
                                    // The search lists are emptied before the reload, so while
                                    // getJb runs the filter finds nothing rather than old names.
                                    arrayList_allJb.clear();
                                    arrayList_allJb_ID.clear();
                                    getJb();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();
    }


    /**
     * 隐藏输入键盘
     *
     * @param v
     */
    private void setDismiss(View v) {
        // Hides the keyboard attached to the tapped view's window before the picker opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide.with needs the main thread, so requests for this activity are paused only when the
        // call comes from it.
        if (Util.isOnMainThread()) {
            Glide.with(this).pauseRequests();
        }
    }


    /**
     * Grid adapter for one category's diseases; it shows each bean's name, and its positions match
     * the list given to the constructor.
     */
    class GridviewAdapter extends BaseAdapter {

        List<JbTypeBean.DataListBean.DiseaseInfoBean> list_diseaseInfoBean;

        public GridviewAdapter(List<JbTypeBean.DataListBean.DiseaseInfoBean> list_diseaseInfoBean) {
            this.list_diseaseInfoBean = list_diseaseInfoBean;
        }

        @Override
        public int getCount() {
            return list_diseaseInfoBean.size();
        }

        @Override
        public Object getItem(int position) {
            return list_diseaseInfoBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DiseaseViewHolder holder;
            if (convertView == null) {
                holder = new DiseaseViewHolder();
                convertView = View.inflate(context, R.layout.jb_item, null);
                holder.dname = (TextView) convertView.findViewById(R.id.text_jb_item);
                convertView.setTag(holder);
            } else {
                holder = (DiseaseViewHolder) convertView.getTag();
            }
            // 疾病类型
            String Dname = list_diseaseInfoBean.get(position).getDname();
            holder.dname.setText(Dname);
            return convertView;
        }
    }

    /**
     * Disease name cell, cached per grid view by GridviewAdapter.
     */
    private class DiseaseViewHolder {
        TextView dname;
    }


}
