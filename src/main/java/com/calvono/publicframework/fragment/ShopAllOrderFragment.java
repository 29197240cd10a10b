/*
 * Shows one tab of the user's shop orders as a paged list, filtered by the "state" argument, and
 * carries out the order actions its adapter reports. getOrderByStatus posts request code 18 with
 * the current pageIndex; onSuccess then fills the list the adapter draws, and onFailure rolls the
 * page back. Reaching the end of the list, pull-to-refresh, replies to order actions and several
 * EventBus events all set pageIndex and call getOrderByStatus again. Order action requests use
 * this fragment as their callback, so their replies go through the same onSuccess switch, keyed by
 * request code.
 */
package com.calvono.publicframework.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvono.publicframework.R;
import com.calvono.publicframework.activity.ShopGoodsDetailActivity;
import com.calvono.publicframework.activity.ShopOrderDetailActivityV2;
import com.calvono.publicframework.adapter.ShopOrderAdapter;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.CommentEvent;
import com.calvono.publicframework.beans.OrderListRefreshEvent;
import com.calvono.publicframework.beans.OrderCountChangedEvent;
import com.calvono.publicframework.beans.ShopOrder;
import com.calvono.publicframework.beans.entity.AlipayEvent;
import com.calvono.publicframework.beans.entity.OrderStatusEvent;
import com.calvono.publicframework.beans.entity.UpOrderListEvent;
import com.calvono.publicframework.beans.entity.UpOrderListNumEvent;
import com.calvono.publicframework.dialog.ConfirmationReceiptDialog;
import com.calvono.publicframework.dialog.EvaluateOrdersDialog;
import com.calvono.publicframework.globalvariable.Constant;
import com.calvono.publicframework.requestdata.CallBack;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.ClickListener;
import com.elrivia.comm.SpUtils;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.tool.WoSystem;
import com.calvono.publicframework.widget.WListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopAllOrderFragment extends Fragment implements CallBack, ShopOrderAdapter.OnOrderClickListener{

    private WListView listView;
    private ShopOrderAdapter adapter;

    /**
     * The adapter is built on this same list object, so rows change only by mutating it in place
     * and then calling notifyDataSetChanged.
     */
    private List<ShopOrder> list = new ArrayList<>();

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Taken from the stored "myInfo" JSON in initData; stays null when that text cannot be parsed
     * or has an empty dataList.
     */
    private String user_id;

    /**
     * Order status filter for this tab; an empty value or "全部" sends no order_status, and the
     * event handlers compare it against fixed labels to decide whether to reload.
     */
    private String state;

    /**
     * 1-based page number of the last requested page; page 1 replaces the list, any higher page
     * appends to it.
     */
    private int pageIndex = 1;

    private int orderType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the calls below matters: initData sets up the adapter and user_id, which
        // the listeners and the first request depend on.
        View view = inflater.inflate(R.layout.fragment_all_order,null);

        listView = (WListView) view.findViewById(R.id.wlv_order_listview);
        listView.setFootbar_no_data_text("--没有更多数据--");
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_order_swipeRefreshLayout);

        Bundle bundle = getArguments();

        if (bundle!=null){

            state = bundle.getString("state","");

            // orderType defaults to -1 and is only compared with OrderCountChangedEvent.getIndex() to decide on a reload.
            orderType = bundle.getInt("s",-1);
        }

        initData();

        initListener();

        getOrderByStatus();

        // The isRegistered check keeps a second onCreateView on the same fragment from registering
        // twice, which EventBus would reject with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        return view;
    }

    private void initData(){

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,R.color.colorPrimaryDark,R.color.colorPrimaryDark,R.color.colorPrimaryDark);

        adapter = new ShopOrderAdapter(getContext(),list,this);

        listView.setAdapter(adapter);

        // Expects an object whose "dataList" array holds the user as its first element; any other
        // shape throws, and the JSONException is only printed.
        String str = SpUtils.getStringParam(getContext(),"myInfo","");

        try {
            JSONObject jsonObject = new JSONObject(str);

            JSONArray jsonArray = jsonObject.getJSONArray("dataList");

            if (jsonArray.length()>0){

                user_id = jsonArray.getJSONObject(0).getString("username");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initListener(){

        listView.setOnItemClickListener((parent,view,position,id) ->{

            // Positions from the list include header rows, so they are shifted to index into list;
            // for example, with one header a tap at position 3 reads list.get(2).
            position = position - listView.getHeaderViewsCount();

            // The count leaves out headers and footers, so taps on the load-more footer fall
            // outside the range and are ignored.
            int count = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
            if(position >= 0 && position < count){
                // 正常的item点击处理
                Intent intent = new Intent(getContext(),ShopOrderDetailActivityV2.class);
                intent.putExtra("order_id",list.get(position).getOrder_id());
                intent.putExtra("order_group_id",list.get(position).getOrder_group_id());
                intent.putExtra("supplier_id",list.get(position).getSupplier_id());
                intent.putExtra("goods_id",list.get(position).getGoods_id());
                startActivity(intent);
            }
        });

        // Asks for the next page; if that request fails, onFailure steps pageIndex back so the
        // same page is requested again next time.
        listView.setLoadMoreListener(()->{

            pageIndex++;
            getOrderByStatus();
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // A pull-to-refresh always restarts from page 1 and posts an OrderListRefreshEvent before reloading.
            pageIndex = 1;
            EventBus.getDefault().post(new OrderListRefreshEvent());
            getOrderByStatus();
        });
    }

    @Override
    public void onSuccess(int requestCode, CallBackObject o) throws ParseException {

        switch (requestCode){

            case 18:
                // A reply for page 1 replaces the list, and a reply for a later page appends to
                // it.
                if(pageIndex == 1){
                    list.clear();
                }
                list.addAll(o.getList());

                if(adapter != null) adapter.notifyDataSetChanged();

                // The page size of 20 sent in getOrderByStatus is what marks the last page. For
                // example, page 1 returning 20 rows sets load_over, and page 2 then returning 7
                // rows (27 in total) sets no_data.
                if(list.isEmpty()){

                    listView.setFootViewType(Constant.FootViewType.no_more_data);
                }else if(o.getList().size() < 20){

                    listView.setFootViewType(Constant.FootViewType.no_data);
                }else {
                    listView.setFootViewType(Constant.FootViewType.load_over);
                }

                swipeRefreshLayout.setRefreshing(false);
                break;
            // Request codes 14, 15 and 16 are the order action replies sent through doOrder(short,
            // String). Each shows a toast, posts an OrderStatusEvent and reloads page 1.
            case 14:
                if(getContext() != null) ToastUtil.showLong(getContext(), "订单取消成功");

                // This fragment is registered too, so onOrderStatusEvent also receives this event
                // and may reload a second time for this tab's state.
                EventBus.getDefault().post(new OrderStatusEvent(OrderStatusEvent.OrderStatusEventEnum.CancelOrder));
                pageIndex = 1;
                getOrderByStatus();
                break;
            case 15:
                if(getContext() != null) ToastUtil.showLong(getContext(), "订单删除成功");

                EventBus.getDefault().post(new OrderStatusEvent(OrderStatusEvent.OrderStatusEventEnum.DeleteOrder));
                pageIndex = 1;
                getOrderByStatus();
                break;
            case 16:
                if(getContext() != null) ToastUtil.showLong(getContext(), "确认收货成功");

                EventBus.getDefault().post(new OrderStatusEvent(OrderStatusEvent.OrderStatusEventEnum.ConfirmationReceipt));
                pageIndex = 1;
                getOrderByStatus();
                break;
        }
    }

    @Override
    public void onNoData(int requestCode) {

    }

    @Override
    public void onFailure(int requestCode, String error) {

        if(getContext() != null) ToastUtil.showLong(getContext(), error);
        // Only a failed list request rolls the page back, and never below 1. A failed page-1
        // request leaves pageIndex at 1.
        if(requestCode == 18 && pageIndex > 1) pageIndex--;
        if(swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
    }

    private void getOrderByStatus(){

        // Records which page this request is for. A reply is used only if pageIndex still matches:
        // if a refresh resets pageIndex to 1 while page 3 is loading, the page-3 reply is dropped
        // and cannot append to the new list.
        final int page = pageIndex;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id",user_id);
            jsonObject.put("pagesize",20);
            // With no filter, orders of every status are requested.
            if (state != null && !"".equals(state) && !"全部".equals(state)){
                jsonObject.put("order_status",state);
            }
            jsonObject.put("page",pageIndex);
            // The anonymous callback, not the fragment itself, receives the reply, so the page
            // check above runs before the shared handlers. onNoData goes through without that
            // check because the fragment's handler does nothing.
            Request.getRequestManager().shopPost(getContext(),18,jsonObject.toString(),false,new CallBack() {
                @Override
                public void onSuccess(int requestCode, CallBackObject o) throws ParseException {
                    if (page == pageIndex) ShopAllOrderFragment.this.onSuccess(requestCode, o);
                }

                @Override
                public void onNoData(int requestCode) {
                    ShopAllOrderFragment.this.onNoData(requestCode);
                }

                @Override
                public void onFailure(int requestCode, String error) {
                    if (page == pageIndex) ShopAllOrderFragment.this.onFailure(requestCode, error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doOrder(String buttonText, short requestCode, ShopOrder shopOrder) {

        // The adapter reports which action was chosen by the button's label text, so the case
        // labels must match the adapter's strings exactly; an unknown label does nothing.
        switch (buttonText) {
            case "取消订单":

                showDialog("确定取消订单吗?", requestCode, shopOrder.getOrder_id());
                break;
            case "确认收货":

                // The receipt request is sent only when the dialog reports the value 2 through
                // click(int). Other values close with no request.
                new ConfirmationReceiptDialog(getContext(), new ClickListener() {

                    @Override
                    public void click(int text) {

                        if (text == 2) {

                            doOrder(requestCode, shopOrder.getOrder_id());
                        }
                    }

                    @Override
                    public void click(String text) {

                    }
                }).show();
                break;
            case "评价":

                // Kept in a field, so only the most recently opened evaluation dialog is
                // referenced. Its result is only shown as a toast; no request is sent.
                evaluateOrdersDialog = new EvaluateOrdersDialog(getContext(), new ClickListener() {

                    @Override
                    public void click(int flag) {

                        if(getContext() != null) ToastUtil.showShort(getContext(), flag == 1 ? "满意" : "不满意");
                    }

                    @Override
                    public void click(String text) {

                    }
                });

                evaluateOrdersDialog.show();
                break;
            case "删除订单":

                showDialog("是否删除订单?", requestCode, shopOrder.getOrder_id());
                break;
            case "邀请好友团购":

                break;
            case "查看物流":
                // Copies the waybill number to the clipboard and then opens a tracking web page in
                // a browser, where the user pastes the number.
                if (shopOrder != null) {

                    if (getContext() != null) {

                        WoSystem.copyToClipboard(getContext(), shopOrder.getWaybill_no());

                        Uri address = Uri.parse("https://www.ickd.cn/");
                        Intent intent = new Intent(Intent.ACTION_VIEW, address);

                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void doOrder(ShopOrder shopOrder, String type) {

        switch (type) {
            case "付款":

                // Payment is done on the detail screen, which is given the same four extras an
                // item tap passes.
                Intent intent = new Intent(getContext(), ShopOrderDetailActivityV2.class);

                intent.putExtra("order_id", shopOrder.getOrder_id());
                intent.putExtra("order_group_id", shopOrder.getOrder_group_id());
                intent.putExtra("supplier_id", shopOrder.getSupplier_id());
                intent.putExtra("goods_id", shopOrder.getGoods_id());

                startActivity(intent);
                break;

            case "再次购买":

                Intent intent1 = new Intent(getContext(), ShopGoodsDetailActivity.class);
                intent1.putExtra("goods_id", shopOrder.getGoods_id());
                startActivity(intent1);
                break;
        }
    }

    /**
     * The positive button sends the request with the requestCode passed in by the caller; the
     * neutral button only closes the dialog.
     */
    private void showDialog(String title ,final short requestCode,final String order_id){

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage(title);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                doOrder(requestCode, order_id);
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends only order_id. Passing this fragment as the callback sends the reply into onSuccess or
     * onFailure with the same requestCode, with no page check, so an action reply is handled even
     * while a list load is running.
     */
    private void doOrder(final short requestCode,final String order_id){

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id",order_id);
            Request.getRequestManager().shopPost(getContext(),requestCode,jsonObject.toString(),false,this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayEvent(AlipayEvent alipayEvent){

        // FLAG is read as a static value of AlipayEvent, not from the event object. Both it and
        // the event kind must match before any tab reloads.
        if (alipayEvent != null && AlipayEvent.FLAG == 3) {

            if (alipayEvent.getAlipayEventEnum() == AlipayEvent.AlipayEventEnum.OrderDeDetailSuccess) {

                // Only the tabs listed here reload; tabs with any other state ignore the event.
                switch (state) {

                    case "全部":
                        pageIndex = 1;
                        getOrderByStatus();
                        break;
                    case "待付款":
                        pageIndex = 1;
                        getOrderByStatus();
                        break;
                    case "待分享":
                        pageIndex = 1;
                        getOrderByStatus();
                        break;
                    case "待发货":
                        pageIndex = 1;
                        getOrderByStatus();
                        break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent commentEvent) {

        // A new comment changes only the full list and the "待评价" tab, so other tabs keep their
        // current pages.
        switch (state) {

            case "全部":
                pageIndex = 1;
                getOrderByStatus();
                break;
            case "待评价":
                pageIndex = 1;
                getOrderByStatus();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderCountChangedEvent event) {

        // Matches the index in the event against the "s" argument read in onCreateView; a fragment
        // created without arguments keeps orderType at 0 and reloads only for index 0.
        if (orderType == event.getIndex()) {
            pageIndex = 1;
            getOrderByStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpOrderListEvent(UpOrderListEvent upOrderListEvent) {

        // Flags 0 through 6 all reload page 1 whatever this tab's state is; any other flag is
        // ignored.
        switch (upOrderListEvent.getFlag()) {

            case 1:
                pageIndex = 1;
                getOrderByStatus();
                break;
            case 2:
                pageIndex = 1;
                getOrderByStatus();
                break;
            case 3:
                pageIndex = 1;
                getOrderByStatus();
                break;
            case 4:
                pageIndex = 1;
                getOrderByStatus();
                break;
            case 5:
                pageIndex = 1;
                getOrderByStatus();
                break;
            case 6:
                pageIndex = 1;
                getOrderByStatus();
                break;
            case 0:
                pageIndex = 1;
                getOrderByStatus();
                break;
        }
    }

    private EvaluateOrdersDialog evaluateOrdersDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderStatusEvent(OrderStatusEvent orderStatusEvent) {

        // Posted first for every order status change, even when this tab does not reload.
        EventBus.getDefault().post(new UpOrderListNumEvent());

        // Each kind of change reloads only the tabs whose list it can affect; for example, a
        // cancelled order reloads the "全部" and "待付款" tabs.
        if (orderStatusEvent.getOrderStatusEventEnum() == OrderStatusEvent.OrderStatusEventEnum.CancelOrder) {

            switch (state) {

                case "全部":
                    pageIndex = 1;
                    getOrderByStatus();
                    break;
                case "待付款":
                    pageIndex = 1;
                    getOrderByStatus();
                    break;
            }

        } else if (orderStatusEvent.getOrderStatusEventEnum() == OrderStatusEvent.OrderStatusEventEnum.ConfirmationReceipt) {

            switch (state) {

                case "全部":
                    pageIndex = 1;
                    getOrderByStatus();
                    break;
                case "待收货":
                    pageIndex = 1;
                    getOrderByStatus();
                    break;
                case "待评价":
                    pageIndex = 1;
                    getOrderByStatus();
                    break;
            }

        } else if (orderStatusEvent.getOrderStatusEventEnum() == OrderStatusEvent.OrderStatusEventEnum.DeleteOrder) {

            switch (state) {

                case "全部":
                    pageIndex = 1;
                    getOrderByStatus();
                    break;
            }
        } else if (orderStatusEvent.getOrderStatusEventEnum() == OrderStatusEvent.OrderStatusEventEnum.EvaluateOrders) {

            switch (state) {

                case "全部":
                    pageIndex = 1;
                    getOrderByStatus();
                    break;
                case "待评价":
                    pageIndex = 1;
                    getOrderByStatus();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters when the fragment is destroyed, not when its view is, so events that arrive
        // between the two still run the handlers and start requests.
        EventBus.getDefault().unregister(this);
    }
}
