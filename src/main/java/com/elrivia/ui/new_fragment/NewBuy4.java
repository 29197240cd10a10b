/*
 * Lists the goods of one fixed shop category in a grid. onCreateView attaches an adapter to a
 * shared list and requests the first page with code 21. onSuccess then swaps that list's contents
 * and notifies the adapter. Clicking a cell opens the detail screen with that item's goods id.
 * Failures appear as a long toast, and the no-data callback does nothing.
 */
package com.elrivia.ui.new_fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.ui.R;
import com.calvono.publicframework.activity.ShopGoodsDetailActivity;
import com.calvono.publicframework.adapter.CommonAdapter;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.ShopGoods;
import com.calvono.publicframework.requestdata.CallBack;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.ToastUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBuy4 extends Fragment implements CallBack {

    private GridView gridView;
    private TextView goodsTypeTitle;
    private GoodsAdapter goodsAdapter;
    /**
     * The adapter and the click listener both read this one list, which is refilled in place so
     * their positions always agree.
     */
    private List<ShopGoods> list = new ArrayList<>();

    @TargetApi(23)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view_layout = inflater.inflate(R.layout.fragment_other_goods, null);
        gridView = (GridView) view_layout.findViewById(R.id.gv_order_goods_gridview);

        // The list is still empty here, so the grid shows no cells until the response is handled.
        goodsAdapter = new GoodsAdapter(getContext(),list);
        gridView.setAdapter(goodsAdapter);
        gridView.setOnItemClickListener( new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent eye_activity = new Intent(getContext(),ShopGoodsDetailActivity.class);
                // The clicked position maps straight into the shared list, which gives the id of
                // the goods shown in that cell.
                eye_activity.putExtra("goods_id",list.get(position).getGoods_id());
                startActivity(eye_activity);
            }
        });

        // The fetch starts from onCreateView, so each new view repeats the request.
        getGoodsList();

        return view_layout;
    }

    @Override
    public void onSuccess(int requestCode, CallBackObject callBackObject) throws ParseException {
        // The code 21 matches the one used in getGoodsList. Responses with other codes fall
        // through untouched.
        switch (requestCode){
            case 21:
                // A clear followed by addAll makes each response replace the earlier one instead
                // of accumulating.
                list.clear();
                list.addAll(callBackObject.getList());
                if(goodsAdapter != null){
                    goodsAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @TargetApi(23)
    @Override
    public void onFailure(int code, String msg) {
        // Only the message text reaches the user; the code is dropped.
        ToastUtil.showLong(getContext(),msg);
    }

    @Override
    public void onNoData(int requestCode) {

    }

    /**
     * The inherited CommonAdapter fields (context, list, layout id, image loader) are filled in
     * directly, since super takes no arguments.
     */
    public class GoodsAdapter extends CommonAdapter {

        public GoodsAdapter(Context context, List<?> list) {
            super();
            this.context = context;
            this.list = list;
            this.layoutid = R.layout.adapter_goods;
            glide = Glide.with(context);
        }

        class ViewHolder extends CommonAdapter.ViewHolder {
            private TextView price,name,supplier,commentCount;
            private ImageView goodsImage;

            public ViewHolder(View view) {
                super(view);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row comes from the base adapter. Its five child views are found again on each
            // call through a newly created holder.
            View view = super.getView(position, convertView, parent);
            GoodsAdapter.ViewHolder vh = new GoodsAdapter.ViewHolder(view);
            vh.price = (TextView) view.findViewById(R.id.tv_goods_price);
            vh.name = (TextView) view.findViewById(R.id.tv_goods_name);
            vh.commentCount = (TextView) view.findViewById(R.id.tv_goods_commentCount);
            vh.supplier = (TextView) view.findViewById(R.id.tv_goods_supplier);
            vh.goodsImage = (ImageView) view.findViewById(R.id.iv_goods_image);

            ShopGoods shopGoods = (ShopGoods) list.get(position);
            // The group price is shown after a yuan sign, e.g. a price of 12.5 displays as "¥
            // 12.5".
            vh.price.setText("¥ "+shopGoods.getGroup_price());
            vh.name.setText(shopGoods.getGoods_name()+"   "+shopGoods.getSpecifications());
            vh.supplier.setText(shopGoods.getSupplier_name());
            // The comment count is placed inside fixed surrounding text.
            vh.commentCount.setText("已有"+shopGoods.getCommentCount()+"个人评价");

            // The image URL is built from a fixed host plus the item's image path, with a default
            // image used on error.
            glide.load("http://www.shop-images.example/"+shopGoods.getImage())
                    .error(R.mipmap.defaultimage)
                    .into(vh.goodsImage);

            return view;
        }
    }

    @TargetApi(23)
    private void getGoodsList() {
        try {
            JSONObject object = new JSONObject();
            // This category id is the only setting that differs from the other category fragment.
            // Page "1" and size "20" limit the result to the first 20 goods.
            object.put("category_id", "S10");
            object.put("page",1+"");
            object.put("pagesize","20");
            // Tag 21 links this request to the case in onSuccess.
            Request.getRequestManager().shopPost(getContext(), 21, object.toString(), false, this);
        } catch (JSONException e) {
            // A JSON error is only printed, so the grid keeps whatever it already holds.
            e.printStackTrace();
        }
    }
}
