/*
 * Lists the user's product orders, fetched page by page from the server, each with a nested list
 * of its products. getData posts the action, order type, page and page size on a background
 * thread, then on the UI thread parses the reply with Gson into one map per order in list_content
 * and binds DingdanAdapter. Pull-to-refresh reloads page 1, and load-more asks for the page after
 * the last one received. For each order row, DingdanAdapter stores that order's products in the
 * list field before building a GridAdapter, which copies that reference when constructed. Each
 * product row shows price, quantity, line total, an image, and chat and call buttons.
 */
package com.elrivia.ui.new_fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.bean.MyProductBean;
import com.elrivia.comm.FileHelper;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.im.view.HxChatActivity;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.NoScrollListView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyProductFragment extends Fragment {


    private View view;
    private ListView listview;
    /**
     * Handoff from DingdanAdapter.getView to the GridAdapter it builds next; it points at a
     * different order's products after every order row bound.
     */
    List<MyProductBean.DataListBean.ProductBean>  list;
    /**
     * One map per received order, keyed "order_code", "total", "integral", "payment" and
     * "product"; page 1 clears it, later pages append.
     */
    private List<Map<String, Object>> list_content = new ArrayList<>();
    private DingdanAdapter dingdanAdapter;
    /**
     * Last page received with a "dataList" key; refresh sets it back to 1 before loading.
     */
    private int page=1;
    /**
     * Orders asked for per request, fixed at 6.
     */
    private int pagesize=6;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.product_list_activity, container, false);
        initiaView(view);
        return view;
    }

    private void initiaView(View view) {

        View tittlebar = view.findViewById(com.calvono.publicframework.R.id.title_bar);
        tittlebar.setVisibility(View.GONE);

        listview = (ListView) view.findViewById(R.id.listview_buy);

        // The first load starts as soon as the list view is found, before the refresh listeners
        // are attached.
        getData( page,  pagesize);


        final RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(com.elrivia.ui.R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                getData( page,  pagesize);
                // finishRefresh(2000) ends the spinner after 2000 ms whatever the request does,
                // since getData returns before the reply arrives.
                refreshlayout.finishRefresh(2000);

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // The page advances only once the next page has been received.
                getData( page + 1,   pagesize);


                refreshlayout.finishLoadMore(2000);
            }
        });
    }




    /**
     * The kind of orders listed: "1", purchases.
     */
    protected String orderType() {
        return "1";
    }

    /**
     * Sends its own page argument, not the field; only a reply that has "dataList" moves the field
     * to it. With no network it shows a toast and sends nothing.
     */
    private void getData(final int page, final int pagesize) {
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.medbooks.example/api/Query.php?");

        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(getActivity(), "请连接网络!");
            return;
        }
        // The POST runs off the main thread; all work on views and list_content is posted back
        // with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 用list集合来装载 NameValuePair
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "product_order_list"));
                // Type "1" asks for purchase orders, "2" for sales (SellProductFragment).
                params.add(new BasicNameValuePair("type",orderType()));//1是购买
                params.add(new BasicNameValuePair("page", String.valueOf(page)));
                params.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
                MyHttpClient myHttpClient = new MyHttpClient();
                // The reply is parsed into a JSONObject before the attach check, so a reply that
                // is not valid JSON is only logged by the outer catch.
                final String response = myHttpClient.posts(params, builder.toString(), getActivity());

                try {
                    final JSONObject object = new JSONObject(response);
                    // A fragment detached during the request has no activity, so the reply is
                    // dropped.
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {



                            try {
                                // Clearing on the UI thread means the adapter, which reads
                                // list_content on that thread, never sees a list that is only
                                // partly cleared.
                                // getString throws JSONException when "dataList" is missing. That
                                // ends this run before the Gson parse.
                                object.getString("dataList");
                                if (page==1){
                                    list_content.clear();
                                }
                                Gson gson = new Gson();
                                // Gson parses the whole reply again into MyProductBean; the
                                // JSONObject only served to check for the key.
                                MyProductBean bean = gson.fromJson(response, MyProductBean.class);
                                List<MyProductBean.DataListBean>  list = bean.getDataList();
                                // An empty page only shows a toast; the code below still runs, so
                                // page still moves to the requested number. Example: at page 3,
                                // load-more asks for 4, the empty reply shows the toast and sets
                                // page to 4, and the next load-more asks for 5.
                                if(list.isEmpty()){
                                    ToastUtils.showLongToast(getActivity(),"没有更多数据");
                                }

                                for (int i=0;i<list.size();i++){
                                    String order_code=list.get(i).getOrder_code();//订单号
                                    String total=list.get(i).getTotal();//总价
                                    String integral=list.get(i).getIntegral();//是否使用积分
                                    String payment=list.get(i).getPayment();//支付方式
                                    List<MyProductBean.DataListBean.ProductBean>  product = list.get(i).getProduct();


                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("order_code", order_code);
                                    map.put("total", total);
                                    map.put("integral", integral);
                                    map.put("payment", payment);
                                    map.put("product",product);
                                    list_content.add(map);
                                }
                                BuyProductFragment.this.page = page;
                                if(getActivity()==null){
                                    return;
                                }
                                // This code already runs on the UI thread, so
                                // Activity.runOnUiThread runs the block at once instead of
                                // queueing it.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Page 1 gets a new adapter; later pages notify the
                                        // existing one, which relies on an earlier page-1 load
                                        // having set dingdanAdapter. An empty list_content also
                                        // gets a new adapter, so the list shows no rows.
                                        if(list_content!=null&&list_content.size()>0){
                                            if (page==1){
                                                dingdanAdapter = new DingdanAdapter();
                                                listview.setAdapter(dingdanAdapter);
                                            }else{
                                                dingdanAdapter.notifyDataSetChanged();
                                            }

                                        }else{
                                            dingdanAdapter = new DingdanAdapter();
                                            listview.setAdapter(dingdanAdapter);
                                        }

                                    }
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
     * One row per order in list_content; each row holds a nested list of that order's products.
     */
    class DingdanAdapter extends BaseAdapter {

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

        /**
         * Together with isEnabled this makes whole rows unclickable; the chat and call icons
         * inside product rows keep their own listeners.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.dingdan_item_one, null);
                holder.order_code = (TextView) convertView.findViewById(R.id.order_code);
                holder.total = (TextView) convertView.findViewById(R.id.total);
                holder.integral = (TextView) convertView.findViewById(R.id.integral);
                holder.payment = (TextView) convertView.findViewById(R.id.payment);
                holder.listView2 = (NoScrollListView) convertView.findViewById(R.id.listView2);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // GridAdapter keeps the outer field list as it is when constructed. That field must
            // hold this order's products before the GridAdapter is created below.
            list = new ArrayList<>();

            list = (List<MyProductBean.DataListBean.ProductBean>) list_content.get(position).get("product");

            // A new nested adapter is created on every bind, recycled rows included, so the nested
            // list always matches this position.
            GridAdapter gridAdapter = new GridAdapter();
            holder.listView2.setAdapter(gridAdapter);
            Utility.setListViewHeightBasedOnChildren(holder.listView2);

            // Map values come straight from the parsed order, so a missing field makes toString
            // throw a NullPointerException here.
            holder.order_code.setText(list_content.get(position).get("order_code").toString());
            holder.total.setText(list_content.get(position).get("total").toString());
            holder.integral.setText(list_content.get(position).get("integral").toString());
            holder.payment.setText(list_content.get(position).get("payment").toString());

            return convertView;
        }

    }



    /**
     * Caches an order row's views on the row through setTag, so recycled rows skip the
     * findViewById lookups.
     */
    private class ViewHolder {
        TextView order_code;
        TextView total;
        TextView integral;
        TextView payment;
        NoScrollListView listView2;

    }


    /*订单内商品列表适配器
    * */
    class GridAdapter extends BaseAdapter {

        // The products of the order this adapter was created for.
        private final List<MyProductBean.DataListBean.ProductBean> list = BuyProductFragment.this.list;



        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Binds one product. Every call sets fresh listeners, so a recycled row never keeps the
         * previous product's account or phone number.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder2 = null;
            if (convertView == null) {
                holder2 = new ViewHolder2();
                convertView = View.inflate(getActivity(), R.layout.dingdan_item, null);
                holder2.dname_tv = (TextView) convertView.findViewById(R.id.tv_file_name);
                holder2.jiesao_tv = (TextView) convertView.findViewById(R.id.tv_file_jiesao);
                holder2.money_tv = (TextView) convertView.findViewById(R.id.money);
                holder2.img_view = (ImageView) convertView.findViewById(R.id.pic);
                holder2.shangjia=convertView.findViewById(R.id.shangjia);//商家
                holder2.quantity=convertView.findViewById(R.id.quantity);//数量
                holder2.zong_jia=convertView.findViewById(R.id.zong_jia);//总价

                holder2.liaotian_img=convertView.findViewById(R.id.liaotian_img);//聊天
                holder2.tel_img=convertView.findViewById(R.id.tel_img);//电话

                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }




            final String huanxin= list.get(position).getHx_account();
            final String tel= list.get(position).getTel();
            String dname = list.get(position).getProduct_name();
            String jieshao = list.get(position).getAbstractX();//简介
            String  money = list.get(position).getPrice();
            String  shangjia = list.get(position).getLxr();
            String  quantity=list.get(position).getQuantity();//数量
            holder2.dname_tv.setText(dname);
            holder2.jiesao_tv.setText(jieshao);
            holder2.money_tv.setText("¥" + money);
            holder2.shangjia.setText(shangjia);
            holder2.quantity.setText("x"+quantity);

            String pic = list.get(position).getPic();
            // Line total is quantity times unit price, both parsed from strings; a non-numeric
            // value throws NumberFormatException. The US-symbol pattern rounds to two places with
            // a '.' separator that Double.valueOf can parse back, and printing the Double drops
            // trailing zeros. Example: quantity "3" and price "19.90" give 59.699999…, formatted
            // "59.70", shown as "¥59.7".
            Double c = Double.valueOf(quantity)*  Double.valueOf(money);
            DecimalFormat decimalFormat=new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
            Double bb =  Double.valueOf(decimalFormat.format(c));
            holder2.zong_jia.setText("¥"+bb);

            // pic is a server path appended to the site host; when loading fails, R.drawable.icon
            // is shown.
            Glide.with(getActivity()).load("http://www.medbooks.example" + pic).error(R.drawable.icon).into(holder2.img_view);

            holder2.liaotian_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a chat with the hx account captured when this row was bound.
                    HxChatActivity.launch(getActivity(),huanxin, 1);

                }
            });
            holder2.tel_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dials the phone number captured when this row was bound.
                    FileHelper.dialPhone(getActivity(),getActivity(),tel);
                }
            });




            return convertView;
        }

    }

    /**
     * Caches a product row's views on the row through setTag, so recycled product rows skip the
     * findViewById lookups.
     */
    private class ViewHolder2 {
        TextView dname_tv;
        TextView money_tv;
        TextView jiesao_tv;
        ImageView img_view;
        TextView shangjia;//商家
        TextView quantity;//数量
        TextView zong_jia;//总价

        ImageView liaotian_img;//联系
        ImageView tel_img;//电话

    }
}
