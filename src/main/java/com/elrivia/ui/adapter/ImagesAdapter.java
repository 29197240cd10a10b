/*
 * Adapts a list of image paths into a grid. A tap opens a full-screen pager at that image, and a
 * long press asks before deleting it. While attached, a data observer hides the RecyclerView
 * whenever the list is empty and shows it otherwise. A static divider decoration is shared by
 * every instance; when dividers are on, it is created on first attach and re-added on each attach.
 */
package com.elrivia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.RecycleView.GridDividerItemDecoration;
import com.calvono.publicframework.activity.ImagePagerActivity;
import com.calvono.publicframework.tool.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片RecyclerView适配器
 * <p>
 */
public class ImagesAdapter extends BaseRecyclerAdapter<String> {

    /**
     * 是否显示Item分割线
     */
    private boolean mShowDividers = true;
    /**
     * 自定义Item分割线的大小
     *
     * @see #ImagesAdapter(Context, boolean, int)
     */
    private @Px
    int mDividerSize;

    /**
     * Defaults: long-press deletion on, dividers shown, divider size left as it is.
     */
    public ImagesAdapter(Context context) {
        this(context, true);
    }

    public ImagesAdapter(Context context, boolean itemLongClickable) {
        this(context, itemLongClickable, -1);
    }

    /**
     * dividerSize of -1 keeps the shared divider's current size; 0 or more overrides it on attach.
     */
    public ImagesAdapter(Context context, boolean itemLongClickable, @Px int dividerSize) {
        super(context);
        setItemLongClickable(itemLongClickable);
        mDividerSize = dividerSize;
    }

    /**
     * @param showDividers {@link #mShowDividers}
     */
    public ImagesAdapter(Context context, boolean itemLongClickable, boolean showDividers) {
        // The divider size is forced to -1 here, so this form never changes the shared divider's
        // size.
        super(context);
        setItemLongClickable(itemLongClickable);
        mShowDividers = showDividers;
        mDividerSize = -1;
    }

    /**
     * RecyclerView
     */
    private RecyclerView mRecyclerView;
    /**
     * 数据变化观察者
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        // Each callback below only re-checks emptiness; which positions changed does not matter.
        @Override
        public void onChanged() {
            toggleRecyclerView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            toggleRecyclerView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {

            toggleRecyclerView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            toggleRecyclerView();
        }
    };

    /**
     * 若列表数据不为空就显示 RecyclerView，反之则关闭
     */
    private void toggleRecyclerView() {
        // Without an attached RecyclerView there is nothing to show or hide, so changes before
        // attach or after detach are ignored.
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 向列表中添加一条数据
     */
    public void addImage(String path) {
        // A path already in the list is rejected with a toast and the list is left unchanged.
        if (containsItem(path)) {
            ToastUtils.showLongToast(getContext(), "不能添加重复的图片！");
            return;
        }
        getItems().add(path);
        notifyDataSetChanged();
    }

    /**
     * 将指定数量的图片全部添加到适配器
     */
    public void addImages(List<String> paths) {
        // A null list is ignored; otherwise every path is appended as given and the whole list is
        // refreshed.
        if (paths != null) {
            getItems().addAll(paths);
            notifyDataSetChanged();
        }
    }

    /**
     * 为适配器设置新的图片集合
     */
    public void setImages(List<String> paths) {
        setItems(paths);
    }

    public List<String> getImages() {
        return getReadableItems();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // Registered here and unregistered on detach, so visibility tracking only runs while a
        // RecyclerView is held.
        registerAdapterDataObserver(mObserver);
        if (mShowDividers) {
            // Created once with a 5dp transparent gap and then reused by every ImagesAdapter, so a
            // size set by one adapter applies to all lists using it.
            if (sDivider == null) {
                sDivider = new GridDividerItemDecoration(DisplayUtil.dp2px(getContext(), 5f), Color.TRANSPARENT);
            }
            if (mDividerSize > -1) {
                sDivider.setDividerSize(mDividerSize);
            }
            // Removing before adding keeps a reattach from stacking the same decoration twice.
            mRecyclerView.removeItemDecoration(sDivider);
            mRecyclerView.addItemDecoration(sDivider);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
        unregisterAdapterDataObserver(mObserver);
    }

    /**
     * 移除指定图片
     */
    public void removeImage(String path) {
        // Notifies a full data change, which the observer turns into a visibility update, hiding
        // the grid after the last image is removed.
        getItems().remove(path);
        notifyDataSetChanged();
    }

    @Override
    protected boolean onItemLongClick(final BaseViewHolder holder) {
        // The path is captured at press time, so confirming deletes this path even if positions
        // shift while the dialog is open.
        final String data = requireItem(holder.getLayoutPosition());
        DialogUtils.appAlertDialog(getContext())
                .setMessage("确认要删除此图片吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> removeImage(data))
                .show();
        return true;
    }

    @Override
    protected boolean onItemClick(BaseViewHolder holder) {
        Intent i_getvalue = new Intent(getContext(), ImagePagerActivity.class);
        // The items are copied into a new ArrayList because the extra only accepts an ArrayList;
        // the pager receives every path plus the tapped position.
        i_getvalue.putStringArrayListExtra("imagepath", new ArrayList<>(getItems()));
        i_getvalue.putExtra("position", holder.getLayoutPosition());
        getContext().startActivity(i_getvalue);
        return true;
    }

    static GridDividerItemDecoration sDivider;

    @Override
    public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.show_image_gridview_item, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull String data, @NonNull List<Object> payloads) {

        ImageView imageView = holder.findView(R.id.img);
        // Set on every bind so each cell is cropped to fill regardless of how the recycled view
        // was configured before.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.setImage(R.id.img, data);
    }
}
