/*
 * Shows one product category as a paged list and lets the user add items to a local cart. getData
 * posts the category id in my_id with a page number from a worker thread, and on the UI thread it
 * turns each returned product into a map in list_content, which GridAdapter renders. Tapping a
 * row's cart icon fills shopbean and opens the quantity popup. The popup's buttons route to
 * onClick, which writes to LoveDao. queryDate rereads the stored cart after each purchase and on
 * resume, so the badge count stays current.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.bean.ProductBean;
import com.elrivia.ui.R;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import dao.LoveDao;
import dao.Shopbean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends Activity implements View.OnClickListener {


    /**
     * Category id taken from the launching intent's "id" extra and sent as the classid parameter
     * on every request.
     */
    private String my_id;

    private ListView listview;
    private GridAdapter book_adapter;
    /**
     * One map per product, filled by getData and read by GridAdapter under the keys dname,
     * jieshao, money, huanxin, lxr, product_id, img_path, content, tel and web_url, so the keys
     * must match in both places.
     */
    private List<Map<String, Object>> list_content = new ArrayList<>();
    /**
     * Quantity shown in the popup; it is reset to 1 whenever a row's cart icon is tapped, and the
     * reduce button never takes it below 1.
     */
    private int num = 1;

    private TextView mNumber;
    /**
     * mNumber and mPopup are assigned only in showPopWindow, so onClick relies on the popup having
     * been shown first.
     */
    private PopupWindow mPopup;
    private Activity activity;
    /**
     * page is the last page whose response was applied; each request asks for pagesize products,
     * here 6.
     */
    private int page = 1, pagesize = 6;
    /**
     * Cart entries last read from LoveDao; onClick compares against this copy, so queryDate must
     * have run before a purchase is checked.
     */
    private List<Shopbean> shops;
    /**
     * Item being added; it is built when its cart icon is tapped and then changed by the popup's
     * buttons.
     */
    private Shopbean shopbean;
    private TextView gouwu_number;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list_activity);


        activity = this;
        listview = (ListView) findViewById(R.id.listview_buy);
        listview.setClickable(false);

        my_id = getIntent().getStringExtra("id");
        ImageView title = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        title.setVisibility(View.VISIBLE);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loads the first page; any exception thrown while starting the request is dropped so the
        // screen still opens.
        try {
            getData(my_id, page, pagesize);
        } catch (Exception e) {
        }

         /*购物车*/
        findViewById(R.id.rb_gouwuche).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductListActivity.this, GouwuCheActivity.class);
                startActivity(intent);
            }
        });

        // The badge has to be found before queryDate runs, because queryDate writes to it.
        gouwu_number = (TextView) findViewById(R.id.gouwu_number);
        queryDate();


        /*上拉 下拉刷新*/
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes getData clear list_content and set a fresh adapter once the
                // response arrives.
                page = 1;
                try {
                    getData(my_id, page, pagesize);
                } catch (Exception e) {
                }
                // getData only starts a thread and returns, so the indicator closes after 2000 ms
                // whenever the response actually lands.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page grows once the next page's response parses, even when that page is empty,
                // which only shows the no-more-data toast.
                try {
                    // With page at 2 this requests page 3.
                    getData(my_id, page + 1, pagesize);
                } catch (Exception e) {
                }
                refreshlayout.finishLoadMore(2000);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the cart so the badge reflects changes made while this screen was in the
        // background, such as in the cart screen it opens.
        queryDate();

    }

    /*查询出对应商品的数量*/
    private void queryDate() {
        shops = new ArrayList<>();
        shops = LoveDao.queryLove(ProductListActivity.this);
        Log.i("tag", shops.toString());
        // The badge counts stored entries, not the sum of their counts; e.g. one product stored
        // with count 3 shows 1.
        if (shops.size() > 0) {
            gouwu_number.setVisibility(View.VISIBLE);
            gouwu_number.setText(shops.size() + "");
        } else {
            gouwu_number.setVisibility(View.GONE);
        }

    }

    /**
     * The page and pagesize parameters shadow the fields; the page field changes only when a
     * response containing dataList is applied on the UI thread.
     */
    private void getData(String id, int page, int pagesize) {
        /*获取网络请求*/
        String s = "http://www.shop-api.example/api/Query.php?";
        // Checked on the calling thread before any worker is started; with no network a toast is
        // shown and nothing is requested.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(activity, "请连接网络!");
            return;
        }

        final String main_url = s;
        final String my_id = id;
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "product_info"));
                params.add(new BasicNameValuePair("classid", my_id));
                params.add(new BasicNameValuePair("page", String.valueOf(page)));
                params.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));

                // Blocking network call, which is why it runs on this worker thread and not on the
                // UI thread.
                String data = new MyHttpClient().posts(params, main_url.toString(), activity);
                LogUtils.e("response===" + data);
                JSONObject object;
                try {
                    // Parsed on the worker; a body that isn't a JSON object ends in the outer
                    // catch with nothing changed on screen.
                    object = new JSONObject(data);
                    final String response = data;

                    // list_content and the adapter are changed only on the UI thread, the same
                    // thread on which the ListView reads them.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // Throws JSONException when dataList is missing, which skips the
                                // clearing, the Gson parse and the adapter update.
                                object.getString("dataList");
                                // A first page replaces the list; later pages are appended to it.
                                if (page == 1) {
                                    list_content.clear();
                                }
                                // Set only here, after dataList was found, so a failed or
                                // malformed response leaves the page where it was.
                                ProductListActivity.this.page = page;
                                Gson gson = new Gson();
                                // Gson maps the whole response body again; the JSONObject above
                                // serves only to check that dataList exists.
                                ProductBean productBean = gson.fromJson(response, ProductBean.class);


                                List<ProductBean.DataListBean> dataList1 = productBean.getDataList();

                                if (dataList1.isEmpty()) {
                                    ToastUtils.showLongToast(ProductListActivity.this, "没有更多数据");
                                }

                                // Each product is flattened into a map under the key names
                                // GridAdapter reads.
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

                                    list_content.add(mapList);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (list_content != null && list_content.size() > 0) {
                                            // 加载适配器
                                            if (page == 1 || book_adapter == null) {
                                                book_adapter = new GridAdapter();
                                                listview.setAdapter(book_adapter);
                                            } else {
                                                book_adapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            // 加载适配器
                                            book_adapter = new GridAdapter();
                                            listview.setAdapter(book_adapter);
                                        }

                                    }//run
                                });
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
     * Handles only the popup's three buttons, which showPopWindow registers with this listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mReduce: //  减少
                // Lowers the quantity only while it is above 1; e.g. 3 becomes 2, but 1 stays 1.
                if (num >= 1 && num != 1) {
                    num -= 1;
                    mNumber.setText(num + "");
                    shopbean.setCount(String.valueOf(num));

                }
                break;

            case R.id.mPlus: // 增加
                num += 1;
                mNumber.setText(num + "");

                // Keeps shopbean's count in step with the number shown.
                shopbean.setCount(String.valueOf(num));
                break;

            case R.id.queding_buy: //确定 购买
                // Any exception in this block, such as a stored count that isn't a number, skips
                // the rest of it, including the badge refresh.
                try {
                    String l_id = shopbean.getProduct_id();
                    String count = shopbean.getCount();
                    List<String> list = new ArrayList<>();
                    // With an empty cart the item is stored as a new entry.
                    if (shops.size() == 0) {
                        LoveDao.insertLove(shopbean, activity);
                        mPopup.dismiss();
                        ToastUtils.showToast(ProductListActivity.this, "加入购物车成功");
                    } else {
                        for (int i = 0; i < shops.size(); i++) {
                            list.add(shops.get(i).getProduct_id());
                        }
                        // Counts the stored entries with this product id to choose between
                        // inserting and merging.
                        int frequency = Collections.frequency(list, l_id);
                        if (frequency == 0) {// 如果不存在 则直接添加
                            LoveDao.insertLove(shopbean, activity);
                            mPopup.dismiss();
                            ToastUtils.showToast(ProductListActivity.this, "加入购物车成功");
                        } else {// 如果存在 则需要更新缓存对象
                            // Merges by replacing: the stored count is added to the chosen one,
                            // the old entry is deleted and shopbean is stored with the sum; e.g. a
                            // stored 2 plus a chosen 3 stores 5.
                            for (int j = 0; j < shops.size(); j++) {
                                if (l_id.equals(shops.get(j).getProduct_id())) {
                                    int i = Integer.valueOf(shops.get(j).getCount()) + Integer.valueOf(count);
                                    String nid = String.valueOf(i);
                                    LoveDao.deleteLove(shops.get(j).getId(), ProductListActivity.this);
                                    shopbean.setCount(nid);
                                    LoveDao.insertLove(shopbean, activity);
                                    mPopup.dismiss();
                                    ToastUtils.showToast(ProductListActivity.this, "加入购物车成功");
                                }

                            }


                        }

                        Log.i("tag", String.valueOf(frequency));
                    }
                    // Reloads shops and the badge so the next purchase compares against the
                    // updated cart.
                    queryDate();

                } catch (Exception e) {
                }
                break;


        }


    }

    /**
     * Row views looked up once per inflated row and kept in that row's tag.
     */
    private class ViewHolder2 {
        TextView dname_tv, money_tv, jiesao_tv, huigou;
        ImageView img_view, shop;
    }

    /**
     * Renders list_content; positions and item ids are both list indexes.
     */
    class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list_content.size();
        }

        @Override
        public Object getItem(int position) {
            return list_content.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder2 holder = null;
            View view = convertView;
            // A row is inflated only when no recycled view is passed in; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder2();

                view = View.inflate(ProductListActivity.this, R.layout.product_item, null);
                holder.dname_tv = (TextView) view.findViewById(R.id.tv_file_name);
                holder.jiesao_tv = (TextView) view.findViewById(R.id.tv_file_jiesao);
                holder.money_tv = (TextView) view.findViewById(R.id.money);
                holder.img_view = (ImageView) view.findViewById(R.id.pic);
                holder.shop = (ImageView) view.findViewById(R.id.shop);
                holder.huigou = (TextView) view.findViewById(R.id.tv_huigou);
                view.setTag(holder);

            } else {
                holder = (ViewHolder2) convertView.getTag();

            }

            // Every key is read with toString, so each map built by getData must hold all of these
            // keys.
            final String content = list_content.get(position).get("content").toString();
            final String dname = list_content.get(position).get("dname").toString();
            final String jieshao = list_content.get(position).get("jieshao").toString();
            final String money = list_content.get(position).get("money").toString();
            final String huanxin = list_content.get(position).get("huanxin").toString();
            final String lxr = list_content.get(position).get("lxr").toString();
            final String product_id = list_content.get(position).get("product_id").toString();
            final String img_path = list_content.get(position).get("img_path").toString();
            final String web_url = list_content.get(position).get("web_url").toString();
            // Read from the same huanxin key as huanxin above, so both variables hold the same
            // value.
            final String hx_account = list_content.get(position).get("huanxin").toString();
            final String tel = list_content.get(position).get("tel").toString();


            // 填充相关数据
            holder.dname_tv.setText(dname);
            holder.jiesao_tv.setText(jieshao);
            holder.money_tv.setText("¥" + money);
            // Image paths are relative and get the API host as a prefix; a failed load shows the
            // app icon.
            Glide.with(ProductListActivity.this)
                    .load("http://www.shop-api.example" + img_path)
                    .error(R.drawable.icon)
                    .into(holder.img_view);

            // Rows without a web URL get the cart button and the in-app detail screen; rows with
            // one open that URL in another app.
            if (StringUtil.isEmpty(web_url)) {
                holder.huigou.setVisibility(View.VISIBLE);

                // Listeners are set on every bind because row views are recycled, and each bind
                // must replace the previous product's handlers.
                holder.shop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shopbean = new Shopbean();
                        shopbean.setType(2);
                        shopbean.setName(dname);
                        shopbean.setImage_url("http://www.shop-api.example" + img_path);
                        shopbean.setHx_account(huanxin);
                        shopbean.setLxr(lxr);
                        shopbean.setPrice(money);
                        // Each opening of the popup starts from quantity 1.
                        num = 1;
                        shopbean.setCount(String.valueOf(num));
                        shopbean.setProduct_id(product_id);
                        showPopWindow();


                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Extras for the detail screen; the Hx_account key carries the huanxin
                        // value.
                        Intent intent = new Intent(ProductListActivity.this, ProductWebViewActivity.class);
                        intent.putExtra("content", content);
                        intent.putExtra("name", dname);
                        intent.putExtra("jiesao", jieshao);
                        intent.putExtra("money", money);
                        intent.putExtra("img_path", img_path);
                        intent.putExtra("Hx_account", hx_account);
                        intent.putExtra("tel", tel);
                        intent.putExtra("lxr", lxr);
                        intent.putExtra("product_id", product_id);
                        startActivity(intent);
                    }
                });


            } else {
                holder.huigou.setVisibility(View.VISIBLE);
                // Clearing the listener stops a recycled row from keeping a cart handler that was
                // set for another product.
                holder.shop.setOnClickListener(null);
                holder.shop.setClickable(false);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // This action string equals Intent.ACTION_VIEW, so the system picks an
                        // app, such as a browser, to show the URL.
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(web_url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });
            }
            return view;
        }


    }


    /**
     * Builds and shows the quantity popup for the current shopbean; its buttons report to onClick.
     */
    private void showPopWindow() {

        // 1.加载布局
        View view = View.inflate(this, R.layout.buy_pop, null);
        TextView redece = (TextView) view.findViewById(R.id.mReduce);// 减少
        TextView plus = (TextView) view.findViewById(R.id.mPlus); // 增加
        Button queding_buy = (Button) view.findViewById(R.id.queding_buy);// 确定

        mNumber = (TextView) view.findViewById(R.id.mNumber);


        // 2.实例PopupWindow
        mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 500);
        // 设置允许在外点击消失 以使框以后框外消失；
        mPopup.setFocusable(true);
        mPopup.setOutsideTouchable(true);
        // 3.设置背景
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        // 4.动画的使用：需要style文件
        mPopup.setAnimationStyle(R.style.take_photo_anim);
        // 获取屏幕宽度
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // 设置宽度
        mPopup.setWidth(width * 8 / 10);

        // 5.显示出来
        mPopup.showAtLocation((View) findViewById(R.id.hx_chat_container), Gravity.CENTER, 0, 0);

        // 设置背景颜色变暗且透明
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Dims the whole activity window to half opacity while the popup is open; the dismiss
        // listener restores full opacity.
        attributes.alpha = 0.5f;
        getWindow().setAttributes(attributes);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 当popupwindow 消失的时候，设置阴影消失(当违背一百的透明度还原)
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getWindow().setAttributes(attributes);
            }
        });

        // 设置点击事件
        redece.setOnClickListener(this);
        plus.setOnClickListener(this);
        queding_buy.setOnClickListener(this);



    }
}
