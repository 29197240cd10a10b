/*
 * Shows a grid of goods for the fixed category "S1", asking only for page 1 with a page size of
 * 20. onCreateView sets up the grid, its adapter and the tap handler, then sends the shop request
 * with index 21. When the reply reaches onSuccess, the shared list is refilled in place and the
 * adapter is notified. A tap opens ShopGoodsDetailActivity with the tapped item's goods id.
 */
package com.elrivia.ui.new_fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Extends the platform android.app.Fragment, whose getContext exists only from API level 23, which
 * is why these methods are marked for Build.VERSION_CODES.M.
 */
public class NewBuy2 extends Fragment implements CallBack {

    private GridView gridView;
    private LinearLayout goodsTypeTitle;
    private GoodsAdapter goodsAdapter;
    private List<ShopGoods> list = new ArrayList<>();

    @TargetApi(Build.VERSION_CODES.M)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_goods, null);
        gridView = (GridView) view.findViewById(R.id.gv_order_goods_gridview);
        goodsAdapter = new GoodsAdapter(getContext(), list);
        gridView.setAdapter(goodsAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ShopGoodsDetailActivity.class);
                // The adapter holds this same list object, so the tapped position indexes the item
                // shown.
                intent.putExtra("goods_id", list.get(position).getGoods_id());
                startActivity(intent);
            }
        });

        // Only the first 20 goods are loaded; there is no paging.
        getGoodsList();

        return view;
    }

    @Override
    public void onSuccess(int index, CallBackObject result) throws ParseException {
        if (index == 21) {
            // Clearing and refilling keeps the list object the adapter holds, so
            // notifyDataSetChanged is enough to redraw.
            list.clear();
            list.addAll(result.getList());
            if (goodsAdapter != null) {
                goodsAdapter.notifyDataSetChanged();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onFailure(int index, String msg) {
        ToastUtil.showLong(getContext(), msg);
    }

    @Override
    public void onNoData(int index) {

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void getGoodsList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("category_id", "S1");
            jsonObject.put("page", "1");
            jsonObject.put("pagesize", "20");
            // Index 21 is echoed back to onSuccess, which only handles that index.
            Request.getRequestManager().shopPost(getContext(), 21, jsonObject.toString(), false, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class GoodsAdapter extends CommonAdapter {

        public GoodsAdapter(Context context, List<?> list) {
            this.context = context;
            this.list = list;
            this.layoutid = R.layout.adapter_goods;
            glide = Glide.with(context);
        }

        class ViewHolder extends CommonAdapter.ViewHolder {

            TextView price;
            TextView name;
            TextView commentCount;
            ImageView goodsImage;
            TextView supplier;

            ViewHolder(View view) {
                super(view);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter supplies the row view; the holder fields are looked up again on
            // every call.
            convertView = super.getView(position, convertView, parent);
            ViewHolder viewHolder = new ViewHolder(convertView);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.commentCount = (TextView) convertView.findViewById(R.id.tv_goods_commentCount);
            viewHolder.supplier = (TextView) convertView.findViewById(R.id.tv_goods_supplier);
            viewHolder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_goods_image);

            ShopGoods shopGoods = (ShopGoods) list.get(position);
            viewHolder.price.setText("\u00a5 " + shopGoods.getGroup_price());
            // Name and specification are separated by three spaces.
            viewHolder.name.setText(shopGoods.getGoods_name() + "   " + shopGoods.getSpecifications());
            viewHolder.supplier.setText(shopGoods.getSupplier_name());
            viewHolder.commentCount.setText("已有" + shopGoods.getCommentCount() + "个人评价");
            // The image path is appended to a fixed host prefix, and defaultimage is shown if
            // loading fails.
            glide.load("http://www.app.example/" + shopGoods.getImage())
                    .error(R.mipmap.defaultimage)
                    .into(viewHolder.goodsImage);

            return convertView;
        }
    }
}
