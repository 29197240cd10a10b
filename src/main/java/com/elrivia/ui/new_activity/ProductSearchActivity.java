/*
 * Offers live, prefix-based product search over a product list downloaded once. initView requests
 * products with empty keywords and a page size of 10000. getData fills arrayList_name with the
 * names and list_content with the matching maps, at the same indexes. As the query text changes,
 * onQueryTextChange picks the entries whose name starts with the text and shows those names in
 * mSearchListview. A tap opens either the in-app detail screen or the product's web URL. Filtering
 * happens on the device after the download, with no request per keystroke.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import com.elrivia.bean.ProductBean;
import com.elrivia.pullrefresh.PullableListView;
import com.elrivia.ui.R;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearchActivity extends Activity implements SearchView.OnQueryTextListener {

    private SearchView searchView;
    private PullableListView mSearchListview;
    private ArrayAdapter listAdapter;
    private List<Map<String, Object>> list_content = new ArrayList<>();
    /**
     * Product names at the same indexes as list_content; onQueryTextChange uses an index found in
     * one list to read the other.
     */
    private ArrayList<String> arrayList_name = new ArrayList<>();
    /**
     * Only page 1 is ever requested, so filtering works on the whole set that came back in that
     * one response.
     */
    private int page = 1, pagesize = 10000;// 一次加载所有数据
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_product_search);
        this.context = this;


        initView();
    }

    private void initView() {
        TextView quxiao = (TextView) findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSearchListview = (PullableListView) findViewById(R.id.search_listview);

        searchView = (SearchView) findViewById(R.id.product_search);

        // Shows the search field already expanded, then removes its focus so the screen doesn't
        // open focused on it.
        searchView.onActionViewExpanded();
        searchView.clearFocus();


        searchView.setOnQueryTextListener(this);

        searchView.setQueryHint("请输入商品关键字进行搜索");

        arrayList_name.clear();
        // Called once, with empty keywords; later typing filters this result locally and never
        // requests again.
        getData("", page, pagesize);
    }


    private void getData(String keywords, int page, int pagesize) {

            /*获取网络请求*/
        String s = "http://www.shop-api.example/api/Query.php?";
        // With no network a toast is shown and nothing loads, so every later query finds no
        // matches.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(context, "请连接网络!");
            return;
        }

        final String main_url = s;
        final String keywords_list = keywords;

        new Thread(new Runnable() {
            @Override
            public void run() {

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "product_info"));
                params.add(new BasicNameValuePair("keywords", keywords_list));
                params.add(new BasicNameValuePair("page", String.valueOf(page)));
                params.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));

                // Blocking request, so it runs on this worker thread.
                String data = new MyHttpClient().posts(params, main_url.toString(), context);
                LogUtils.e("response===" + data);
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    final String response = data;

                    ProductSearchActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // Cleared before the dataList check, so a first-page response
                                // without dataList leaves list_content empty.
                                if (page == 1) {
                                    list_content.clear();
                                }
                                object.getString("dataList");
                                Gson gson = new Gson();
                                ProductBean productBean = gson.fromJson(response, ProductBean.class);
                                List<ProductBean.DataListBean> dataList1 = productBean.getDataList();

                                if (dataList1.isEmpty()) {
                                    ToastUtils.showLongToast(context, "没有更多数据");
                                }

                                for (int j = 0; j < dataList1.size(); j++) {

                                    String product_name = dataList1.get(j).getProduct_name();
                                    String jieshao = dataList1.get(j).getAbstractX();
                                    String money = dataList1.get(j).getPrice();
                                    String huxin = dataList1.get(j).getHx_account();
                                    String person = dataList1.get(j).getLxr();
                                    String id = dataList1.get(j).getId();
                                    String product_path = dataList1.get(j).getPic();
                                    String content = dataList1.get(j).getContent();
                                    String tel = dataList1.get(j).getTel();
                                    String url = dataList1.get(j).getWeburl();

                                    Map<String, Object> mapList;
                                    mapList = new HashMap<>();

                                    mapList.put("dname", product_name);
                                    mapList.put("jieshao", jieshao);
                                    mapList.put("money", money);
                                    mapList.put("huanxin", huxin);
                                    mapList.put("lxr", person);
                                    mapList.put("product_id", id);
                                    mapList.put("img_path", product_path);
                                    mapList.put("content", content);
                                    mapList.put("tel", tel);
                                    mapList.put("web_url", url);

                                    // Both lists grow in this one loop, which keeps name j and map
                                    // j describing the same product.
                                    arrayList_name.add(product_name);
                                    list_content.add(mapList);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }

            }
        }).start();

    }


    /**
     * Returning false leaves submit handling to the SearchView; results already update as the text
     * changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // 如果newText不是长度为0的字符串
        if (!TextUtils.isEmpty(newText)) {
            ArrayList<String> arrayList = new ArrayList<>();// 作为提示框的内容
            // Maps of the matches, kept in the same order as the names shown, so a tapped position
            // indexes straight into this list.
            final List<Map<String, Object>> list = new ArrayList<>();// 作为提示框的内容
            // 遍历原始数据ArrayList<String>，只要以新输入的字符串开头，就将这一项添加到提示框的摸板中
            for (int j = 0; j < arrayList_name.size(); j++) {
                if (arrayList_name.get(j).startsWith(newText)) {
                    arrayList.add(arrayList_name.get(j));
                    list.add(list_content.get(j));
                }
            }
            //设置管理匹配数据的Adapter
            listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrayList);
            mSearchListview.setAdapter(listAdapter);

            mSearchListview.setVisibility(View.VISIBLE);

            // The listener is replaced on every change so that it reads the match list built for
            // the current text.
            mSearchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final String url = list.get(position).get("web_url").toString();

                    // Products without a web URL open the in-app detail screen with their fields
                    // as extras; the others open their URL through an ACTION_VIEW intent.
                    if (StringUtil.isEmpty(url)) {

                        Intent intent = new Intent(ProductSearchActivity.this, ProductWebViewActivity.class);
                        intent.putExtra("content", list.get(position).get("content").toString());
                        intent.putExtra("name", list.get(position).get("dname").toString());
                        intent.putExtra("jiesao", list.get(position).get("jieshao").toString());
                        intent.putExtra("money", list.get(position).get("money").toString());
                        intent.putExtra("img_path", list.get(position).get("img_path").toString());
                        intent.putExtra("Hx_account", list.get(position).get("huanxin").toString());
                        intent.putExtra("tel", list.get(position).get("tel").toString());
                        intent.putExtra("lxr", list.get(position).get("lxr").toString());
                        intent.putExtra("product_id", list.get(position).get("product_id").toString());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            });
        } else {
            // Empty text hides the list rather than showing every product.
            mSearchListview.setVisibility(View.GONE);
        }
        // Returning true reports that this listener handled the text change.
        return true;
    }


}
