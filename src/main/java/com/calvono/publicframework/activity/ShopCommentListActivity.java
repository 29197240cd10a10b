/*
 * Shows a paged list of reviews for one order, or for one item when no order id is given. loadData
 * requests page 1, and the list view's load-more callback bumps pageIndex and requests the next
 * page. Replies under request code 20 are appended to a list shared with the adapter, and the
 * footer state is chosen from the page size.
 */
package com.calvono.publicframework.activity;

import com.calvono.publicframework.R;
import com.calvono.publicframework.adapter.ShopCommentAdapter;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.ShopComment;
import com.calvono.publicframework.globalvariable.Constant;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.widget.WListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCommentListActivity extends BaseTitleActivity{
    private WListView listView;
    /**
     * 1-based page number, sent as "page"; a page-1 reply replaces the list instead of appending
     * to it.
     */
    private int pageIndex  = 1;
    /**
     * Shared with the adapter, so it is changed in place and then notifyDataSetChanged is called;
     * it is never reassigned.
     */
    private List<ShopComment>  list = new ArrayList<>();
    private ShopCommentAdapter adapter;
    private String goods_id;
    private String goods_name;
    private String order_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_comment_list;
    }

    @Override
    protected void loadData() {
        super.loadData();
        getCommentList();
    }

    @Override
    protected void initView() {
        super.initView();
        listView = findViewById(R.id.wlv_comment_listview);
    }

    @Override
    protected void initData() {
        super.initData();
        // The title only changes when a goods_id is passed.
        if(getIntent().hasExtra("goods_id")){
            goods_id = getIntent().getStringExtra("goods_id");
            goods_name = getIntent().getStringExtra("goods_name");
            title_text.setText(goods_name+"的评价");
        }
        if(getIntent().hasExtra("order_id")){
            order_id = getIntent().getStringExtra("order_id");
        }

        adapter = new ShopCommentAdapter(this,list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // pageIndex is raised before the request and is not rolled back on failure, so the next
        // scroll asks for the page after.
        listView.setLoadMoreListener(() -> {
            pageIndex += 1;
            getCommentList();
        });
    }

    @Override
    public void onSuccess(int requestCallbackCode, CallBackObject callBackObject) throws ParseException {
        super.onSuccess(requestCallbackCode, callBackObject);
        if(requestCallbackCode == 20){
            // Clearing on page 1 keeps a reload from doubling the entries.
            if(pageIndex == 1){
                list.clear();
            }
            list.addAll(callBackObject.getList());
            if(adapter!=null)
                adapter.notifyDataSetChanged();

            // Footer choice, e.g. 35 reviews: page 1 returns 20 and shows load_over, page 2
            // returns 15 (<20) and shows no_data; zero reviews in total shows no_more_data.
            if(list.isEmpty()){
                listView.setFootViewType(Constant.FootViewType.no_more_data);
            }else {
                if(callBackObject.getList().size()<20)
                    listView.setFootViewType(Constant.FootViewType.no_data);
                else
                    listView.setFootViewType(Constant.FootViewType.load_over);
            }
        }
    }

    @Override
    public void onFailure(int requestCallbackCode, String result) {
        super.onFailure(requestCallbackCode, result);
        ToastUtil.showLong(this,result);
    }

    private void getCommentList() {
        try {
            JSONObject object = new JSONObject();
            // order_id wins; goods_id is only sent when no order_id was passed.
            if(order_id!=null){
                object.put("order_id",order_id);
            }else{
                if(goods_id!=null)
                    object.put("goods_id",goods_id);
                else {
                    // With neither id, no request is made and the screen closes.
                    ToastUtil.showLong(this,"未获取到订单号或商品编号，无法查看评论");
                    finish();
                    return;
                }

            }
            // Must match the 20 tested in onSuccess, or a full last page would be read as "more to
            // load".
            object.put("pagesize",20);
            object.put("page",pageIndex);
            Request.getRequestManager().shopPost(this, 20,object.toString(),false, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
