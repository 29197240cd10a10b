/*
 * Shows a category list beside a goods grid, which uses 3 columns on pads and 2 otherwise.
 * onCreateView reads the "sex" bean, isPad and the credentials from the arguments. It then
 * requests the category list with request index 24, which comes back through the CallBack
 * onSuccess. That result replaces the categories, highlights the entry at positi and calls
 * getGoodsList for it; tapping a different category does the same. getGoodsList posts the
 * category's pid and id straight to the shop URL and parses the reply as GoodsListBean. Results
 * for index 21 replace the goods shown in the grid. The grid cells open ShopGoodsDetailActivity
 * with the goods id and the stored account and password.
 */
package com.elrivia.ui.new_fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.bean.GoodsListBean;
import com.elrivia.database.DbOperator;
import com.calvono.publicframework.tool.JavaHttpUtils;
import com.elrivia.ui.R;
import com.elrivia.utils.StringUtil;
import com.elrivia.view.SpacesItemDecoration;
import com.calvono.publicframework.activity.ShopGoodsDetailActivity;
import com.calvono.publicframework.adapter.CommonAdapter;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.NewBuyBean;
import com.calvono.publicframework.beans.SexBean;
import com.calvono.publicframework.beans.ShopGoods;
import com.calvono.publicframework.requestdata.CallBack;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.requestdata.RequestUrl;
import com.calvono.publicframework.tool.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBuy1 extends Fragment implements CallBack {

    private RecyclerView gridView;
    private LinearLayout goodsTypeTitle;
    private RecyclerViewGridAdapter goodsAdapter;
    /**
     * Goods shown in the grid; onSuccess refills this same object and passes it to setItems.
     */
    private List<ShopGoods> list = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private NewBuyTextAdapter mNewBuyTextAdapter;
    private SexBean mSexBean;
    /**
     * Current categories; replaced by the reference from each index-24 result.
     */
    private List<NewBuyBean> list2 = new ArrayList<>();
    private String account_txt;
    private String pwd;
    private boolean isPad;
    
    @TargetApi(Build.VERSION_CODES.M)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_goods, null);
        // Arguments are required: the "sex" bean supplies the parent id used to load the
        // categories.
        mSexBean = getArguments().getParcelable("sex");
        isPad=getArguments().getBoolean("isPad", false);
        account_txt = getArguments().getString("account_txt");
        pwd = getArguments().getString("pwd");

        mNewBuyTextAdapter = new NewBuyTextAdapter();
        gridView = (RecyclerView) view.findViewById(R.id.gv_order_goods_gridview);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.right_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mNewBuyTextAdapter);

        // Starts the category request before the grid is set up; the reply arrives through
        // onSuccess.
        getTextList(mSexBean.getId());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), isPad ? 3 : 2);
        // This constant has the same value as the vertical orientation used by GridLayoutManager.
        gridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        gridView.setLayoutManager(gridLayoutManager);
        gridView.addItemDecoration(new SpacesItemDecoration(5));
        goodsAdapter = new RecyclerViewGridAdapter(getActivity(), list);
        gridView.setAdapter(goodsAdapter);

        initonclick();

        return view;
    }

    /**
     * Index of the highlighted category; it starts at 0 so the first category is selected once the
     * list loads.
     */
    private int positi = 0;

    private void initonclick() {

        mNewBuyTextAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // Tapping the category that is already selected does nothing, so no duplicate goods
            // request is sent.
            if (positi != position) {
                positi = position;
                NewBuyBean data = (NewBuyBean) baseQuickAdapter.getData().get(positi);
                mNewBuyTextAdapter.setPosition(positi);

                // Goods are requested only when the tapped entry has a non-empty id.
                if (data != null && !StringUtil.isEmpty(data.getId())) {
                    Log.v("fingerth", "pid = " + data.getPid() + "   ; id = " + data.getId());
                    // 根据以上参数请求数据
                    getGoodsList(data.getPid(), data.getId());
                }
            }
        });

    }

    @Override
    public void onSuccess(int index, CallBackObject result) throws ParseException {
        // The index matches the one given to the request: 24 is the category list sent by
        // getTextList, and 21 is the goods result.
        if (index == 21) {
            list.clear();
            list.addAll(result.getList());
            if (goodsAdapter != null) {
                goodsAdapter.setItems(list);
            }
        } else if (index == 24) {
            list2 = result.getList();
            mNewBuyTextAdapter.setNewData(list2);

            // Reselects the saved position only if the new list still has it. For example, with
            // positi 3 and two categories returned, nothing is highlighted or requested.
            if (list2.size() > positi) {
                mNewBuyTextAdapter.setPosition(positi);
                NewBuyBean data = list2.get(positi);
                getGoodsList(data.getPid(), data.getId());
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onFailure(int index, String msg) {
        ToastUtil.showLong(getActivity(), msg);
    }

    @Override
    public void onNoData(int index) {

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void getTextList(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pid", id);
            // The username comes from the locally stored user record.
            jsonObject.put("username", DbOperator.getInstance().selectUserInfo().getUsername());
            Request.getRequestManager().shopPost(getActivity(), 24, jsonObject.toString(), false, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void getGoodsList(String pid, String category_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pid", pid);
            jsonObject.put("category_id", category_id);
            // A detached fragment has no activity, so no request is sent then.
            if (getActivity() != null) {
                Map<String, String> actionLoginMap = new HashMap<>();
                // The action name is the entry at index 21 of RequestUrl.url, and "data" carries
                // the JSON with pid and category_id.
                actionLoginMap.put("action", RequestUrl.url[21]);
                actionLoginMap.put("data", jsonObject.toString());
                JavaHttpUtils.post(actionLoginMap, Request.shopIpurl,
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.v("fingerth", "error : " + e);
                                // The reply can come after the fragment detaches, so the activity
                                // is checked again before the toast.
                                if (getActivity() != null) {
                                    ToastUtil.showLong(getActivity(), getString(R.string.network_error));
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.v("fingerth", "response : " + response);
                                try {
                                    Gson gson = new Gson();
                                    // The reply is parsed into GoodsListBean; a parse failure is
                                    // only printed.
                                    GoodsListBean goodsListBean = gson.fromJson(response, GoodsListBean.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * CommonAdapter-based list adapter: the base getView supplies the row view for layout
     * adapter_goods, then this binds one ShopGoods to it.
     */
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
            convertView = super.getView(position, convertView, parent);
            // The holder is built anew on each call, so every field is looked up again on each
            // bind.
            ViewHolder viewHolder = new ViewHolder(convertView);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.commentCount = (TextView) convertView.findViewById(R.id.tv_goods_commentCount);
            viewHolder.supplier = (TextView) convertView.findViewById(R.id.tv_goods_supplier);
            viewHolder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_goods_image);

            ShopGoods shopGoods = (ShopGoods) list.get(position);
            // The price is prefixed with the yen sign and a space.
            viewHolder.price.setText("\u00a5 " + shopGoods.getGroup_price());
            // Name and specification are joined with no separator.
            viewHolder.name.setText(shopGoods.getGoods_name() + shopGoods.getSpecifications());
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

    /**
     * RecyclerView adapter for the goods grid; each cell uses layout adapter_goods and opens the
     * goods detail screen on tap.
     */
    public class RecyclerViewGridAdapter extends RecyclerView.Adapter<RecyclerViewGridAdapter.GridViewHolder> {

        private Context mContext;
        private List<ShopGoods> items;

        public List<ShopGoods> getItems() {
            return items;
        }

        public void setItems(List<ShopGoods> items) {
            // Replaces the held reference and redraws everything; passing the same list object
            // again just forces a redraw.
            this.items = items;
            notifyDataSetChanged();
        }

        public RecyclerViewGridAdapter(Context mContext, List<ShopGoods> items) {
            this.items = items;
            this.mContext = mContext;
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(mContext, R.layout.adapter_goods, null);
            return new GridViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, int position) {
            holder.setData(items.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items != null ? items.size() : 0;
        }


        public class GridViewHolder extends RecyclerView.ViewHolder {

            TextView price;
            TextView name;
            TextView commentCount;
            TextView supplier;
            ImageView goodsImage;
            LinearLayout ll_shop;

            public GridViewHolder(View itemView) {
                super(itemView);

                price = (TextView) itemView.findViewById(R.id.tv_goods_price);
                name = (TextView) itemView.findViewById(R.id.tv_goods_name);
                commentCount = (TextView) itemView.findViewById(R.id.tv_goods_commentCount);
                supplier = (TextView) itemView.findViewById(R.id.tv_goods_supplier);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
                ll_shop = (LinearLayout) itemView.findViewById(R.id.ll_shop);
            }

            public void setData(ShopGoods shopGoods) {
                price.setText("\u00a5 " + shopGoods.getGroup_price());
                name.setText(shopGoods.getGoods_name() + shopGoods.getSpecifications());
                supplier.setText(shopGoods.getSupplier_name());
                commentCount.setText("已有" + shopGoods.getCommentCount() + "个人评价");
                Glide.with(mContext).load("http://www.app.example/" + shopGoods.getImage())
                        .error(R.mipmap.defaultimage)
                        .into(goodsImage);
                // The listener is set on every bind, so a recycled cell always opens the goods it
                // now shows.
                ll_shop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity() != null) {
                            Bundle bundle = new Bundle();
                            // Passes the account and password from the fragment arguments to the
                            // detail screen, together with the goods id.
                            bundle.putString("account_txt", account_txt);
                            bundle.putString("pwd", pwd);
                            Intent intent = new Intent(getActivity(), ShopGoodsDetailActivity.class);
                            intent.putExtra("goods_id", shopGoods.getGoods_id());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
            }
        }


    }
}
