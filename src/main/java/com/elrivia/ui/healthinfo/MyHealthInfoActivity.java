/*
 * Shows the user's health-info entries in a swipe-to-refresh list with load-more paging and lets
 * each entry be edited or deleted. The activity builds MyHealthInfoPresenter with a new model,
 * forwards swipe gestures and row button taps to it, and the presenter pushes results back through
 * setInfoList, addInfoList and remove. Deletion goes through a confirmation dialog first; editing
 * hands the entry to AddHealthInfoActivity in modify mode. The nested adapter renders each entry
 * along with its review state.
 */
package com.elrivia.ui.healthinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.mvp.BaseMvpActivity;
import com.elrivia.bean.HealthInfoBean;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.MessageFormat;
import java.util.List;

/**
 * 我的健康信息界面
 */
public class MyHealthInfoActivity extends
        BaseMvpActivity<HealthInfoContract.MyInfoPresenter>
        implements HealthInfoContract.MyInfoView
{

    // Data
    private MyHealthInfoAdapter mAdapter;
    // Widgets
    private RefreshRecyclerLayout mRecyclerView;

    public static void start(Context context) {
        // A null context is ignored instead of throwing.
        if (context == null) return;
        Intent intent = new Intent(context, MyHealthInfoActivity.class);
        // REORDER_TO_FRONT brings an existing instance of this screen forward instead of stacking
        // a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected int layoutID() {
        return R.layout.activity_my_health_info;
    }

    /*==========================================*
     *                  绑定
     *==========================================*/
    @Override
    protected void onBind(@Nullable Bundle state) {
        // The presenter is not kept in a field; later code reaches it through requirePresenter().
        new MyHealthInfoPresenter(new MyHealthInfoModel(), this);
    }

    @Override
    protected void onBindView(@Nullable Bundle state) {
        // mRecyclerView and mAdapter are assigned here and used by onBindEvent and the view
        // callbacks, so this step has to run before them.
        mRecyclerView = findViewById(R.id.my_health_info_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter = new MyHealthInfoAdapter(this));
    }

    @Override
    protected void onBindEvent(@Nullable Bundle state) {
        mRecyclerView.setOnSwipeListener(new RefreshRecyclerLayout.OnSwipeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-down reloads the first page without the progress dialog, since the swipe
                // header already shows progress; the presenter ends it with finishRefresh or
                // refreshFailure.
                requirePresenter().loadInfoList(true, false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pull-up requests the next page; the presenter ends it with finishLoadMore or
                // loadMoreFailure.
                requirePresenter().loadInfoList(false, false);
            }
        });
        mAdapter.setOnItemChildClickListener((view, adapter, holder) -> {
            // The entry is read from the row's layout position at tap time; only the edit and
            // delete buttons are registered as child click targets.
            HealthInfoBean bean = (HealthInfoBean) adapter.requireItem(holder.getLayoutPosition());
            switch (view.getId()) {
                case R.id.information_edit: {
                    // 修改信息
                    AddHealthInfoActivity.start(getContext(), HealthInfoContract.TYPE_MODIFY, bean);
                    break;
                }
                case R.id.information_delete: {
                    // 删除信息
                    showDeleteDialog(bean);
                    break;
                }
            }
        });
    }

    @Override
    protected void onBindData(@Nullable Bundle state) {
        // The presenter's start() fetches the first page with the progress dialog shown.
        requirePresenter().start();
    }

    /*==========================================*
     *                  实现
     *==========================================*/
    @Override
    public void setInfoList(List<HealthInfoBean> body) {
        mAdapter.setItems(body);
    }

    @Override
    public void addInfoList(List<HealthInfoBean> body) {
        mAdapter.addItems(body);
    }

    @Override
    public void remove(HealthInfoBean bean) {
        // The presenter calls this only from its delete success callback, so the row disappears
        // only after the server confirms.
        mAdapter.removeItem(bean);
    }

    @Override
    public RefreshRecyclerLayout getRefreshRecyclerView() {
        // Exposes the swipe layout for the refresh and load-more finishing calls the presenter
        // makes on this view.
        return mRecyclerView;
    }

    /*==========================================*
     *                  显示
     *==========================================*/
    private void showDeleteDialog(HealthInfoBean bean) {
        // Cancel just closes the dialog; confirm hands the entry to the presenter.
        DialogUtils.alertDialog(this)
                .setTitle("删除")
                .setMessage("是否确认删除这条健康信息？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requirePresenter().delete(bean);
                    }
                }).show();
    }

    /*==========================================*
     *                  适配器
     *==========================================*/
    private static class MyHealthInfoAdapter extends
            BaseRecyclerAdapter<HealthInfoBean> {

        MyHealthInfoAdapter(Context context) {
            super(context);
        }

        @Override
        public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
            return inflater.inflate(R.layout.item_my_health_info, parent, false);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull HealthInfoBean item, @NonNull List<Object> payloads) {
            holder.setText(R.id.information_name, item.getTitle());
            holder.setText(R.id.information_address, item.getAddress());
            holder.setText(R.id.information_content, item.getContent());
            // Falls back to the no-picture drawable when the entry has no picture.
            holder.setImage(R.id.information_pic, item.getPic(), R.drawable.no_pic);
            // Both the marker and the refusal-reason block are hidden at the start of every bind,
            // so a recycled row does not carry them over from a refused entry.
            holder.setGone(R.id.information_is_view, true);
            holder.setGone(R.id.information_refuse_reason_layout, true);

            /* 审核类型
             * 0 | 未审核
             * 1 | 审核通过
             * 2 | 审核失败
             */
            switch (StringUtils.checkNull(item.getExamine())) {
                // Review state from the server: 0 pending, 1 passed, 2 refused, each with its own
                // status icon.
                case "0":
                    holder.setImage(R.id.information_examine, R.drawable.ic_check_pending);
                    break;
                case "1":
                    holder.setImage(R.id.information_examine, R.drawable.ic_check_pass);
                    break;
                case "2":
                    holder.setImage(R.id.information_examine, R.drawable.ic_check_refused);
                    // Only refused entries show a reason, built from the remark; the marker is
                    // then hidden when isNew() is true and shown otherwise.
                    holder.setText(R.id.information_refuse_reason, MessageFormat.format("拒绝原因：{0}", item.getRemark()));
                    holder.setGone(R.id.information_refuse_reason_layout, false);
                    holder.setGone(R.id.information_is_view, item.isNew());
                    break;
            }
            // Registers the two row buttons that the activity's child click listener switches on.
            holder.addOnClickListener(R.id.information_edit, R.id.information_delete);
        }
    }
}
