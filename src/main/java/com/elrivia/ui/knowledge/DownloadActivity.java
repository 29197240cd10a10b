/*
 * Shows the download queue as a list, lets the user pause or resume a row by tapping it, delete it
 * through a confirm dialog, and open a storage-location screen from the menu. Taps go straight to
 * DownloadService. The list contents, per-row updates and the free-space label arrive from
 * DownloadPresenter through the DownloadContract.View methods. The nested adapter keeps one
 * storage-shortage flag that changes how every non-running row labels itself.
 */
package com.elrivia.ui.knowledge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.adapter.OnItemChildClickListener;
import com.elrivia.base.better.adapter.OnItemClickListener;
import com.elrivia.base.better.mvp.BaseMvpActivity;
import com.elrivia.service.DownloadService;
import com.elrivia.ui.R;
import com.elrivia.ui.download.StorageSwitchActivity;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.view.RecycleView.RecyclerViewDividers;

import java.util.List;

public class DownloadActivity extends BaseMvpActivity<DownloadContract.Presenter>
        implements DownloadContract.View {

    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private TextView mTvRemainingVolume;
    private DownloadsAdapter mAdapter;

    /**
     * A null context is ignored rather than thrown on, so callers may pass a context that might be
     * absent.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one entry, always shown in the action bar. Its click opens StorageSwitchActivity,
        // and returning true marks the click as handled.
        MenuItem menuItem = menu.add("下载路径选择");
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent = new Intent(DownloadActivity.this, StorageSwitchActivity.class);
                        startActivity(intent);
                        return true;
                    }
                }
        );
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int layoutID() {
        return R.layout.activity_download;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {

        mRecyclerView = findViewById(R.id.download_list_view);
        mEmptyView = findViewById(R.id.download_empty_view);
        mTvRemainingVolume = findViewById(R.id.download_remaining_volume);

        // 初始化recyclerView
        mRecyclerView.setHasFixedSize(true);
        RecyclerViewDividers.attachTo(mRecyclerView);
        // The adapter is created and assigned inline here. onBindEvent registers listeners on
        // mAdapter, so this method has to run before it or those calls would hit null.
        mRecyclerView.setAdapter(mAdapter = new DownloadsAdapter(getContext()));
    }

    @Override
    protected void onBindEvent(@Nullable Bundle savedInstanceState) {
        // 设置点击事件
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder viewHolder) {
                // getLayoutPosition maps the tapped holder back to its item. The cast is needed
                // because the listener receives a wildcard adapter.
                DownloadResource resource = (DownloadResource) adapter.requireItem(viewHolder.getLayoutPosition());
                // The row acts as a toggle. A running download is paused by its URL, while every
                // other state, including error, pause and completed, is handed to startDownload.
                if (resource.getState() == DownloadResource.DOWNLOAD_RUNNING) {
                    DownloadService.pauseDownload(getContext(), resource.getUrl());
                } else {
                    DownloadService.startDownload(getContext(), resource);
                }
            }
        });

        // Child clicks come only from the cancel button registered in onBindViewHolder, so any
        // child click means the user asked to delete that row.
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull View childView, @NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder viewHolder) {
                DownloadResource resource = (DownloadResource) adapter.requireItem(viewHolder.getLayoutPosition());
                showDeleteDialog(resource);
            }
        });
    }

    @Override
    protected void onBindData(@Nullable Bundle savedInstanceState) {
        // The new presenter is not kept in a field here; the activity reaches it only through
        // requirePresenter(). Its start() loads the list and begins the free-space polling.
        new DownloadPresenter(new DownloadModel(), this);
        requirePresenter().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground refreshes the free-space label and, when space suffices,
        // lets the presenter resume downloads.
        requirePresenter().resume();
    }

    @Override
    public void showDownloadList(List<DownloadResource> resources) {
        // Items are replaced before visibility is chosen, so an empty list both clears the adapter
        // and swaps the list for mEmptyView.
        mAdapter.setItems(resources);
        if (resources.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateDownload(DownloadResource resource) {
        // A paused item triggers a fresh storage check, so when space has run out the other rows
        // switch to the shortage message as well.
        mAdapter.updateItem(resource, 0);
        if (resource.getState() == DownloadResource.DOWNLOAD_PAUSE) {
            mAdapter.update(DownloadService.checkStorageSpaceLacking());
        }
    }

    @Override
    public void removeDownload(DownloadResource resource) {
        // Called by the presenter for completed or stopped events, for example after the delete
        // dialog's stopDownload.
        mAdapter.removeItem(resource);
    }

    @Override
    public void updateSdCardVolume(String avSizeDesc, boolean lackingStorageSpace) {
        mTvRemainingVolume.setText(avSizeDesc);
        mAdapter.update(lackingStorageSpace);
    }

    /**
     * A static nested class, so it holds no implicit reference to the activity. Storage state is
     * pushed in through update() rather than read on each bind.
     */
    private static class DownloadsAdapter extends BaseRecyclerAdapter<DownloadResource> {

        /**
         * Shared by all rows: when true, every row that is not running shows the storage-shortage
         * text instead of its state description.
         */
        private boolean isStorageSpaceLacking;

        DownloadsAdapter(Context context) {
            super(context);
            isStorageSpaceLacking = DownloadService.checkStorageSpaceLacking();
        }

        /**
         * Comparing first avoids rebinding every row on each five-second poll.
         * notifyItemRangeChanged without a payload sends each row through the full bind path.
         */
        void update(boolean isStorageSpaceLacking) {
            if (this.isStorageSpaceLacking != isStorageSpaceLacking) {
                this.isStorageSpaceLacking = isStorageSpaceLacking;
                this.notifyItemRangeChanged(0, getItemCount());
            }
        }

        @Override
        public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
            return inflater.inflate(R.layout.item_download, parent, false);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull DownloadResource item, @NonNull List<Object> payloads) {
            // A non-empty payload list means a partial change. Only speed, colour, size and
            // progress are refreshed, and the image, title and click listener stay as bound.
            if (!payloads.isEmpty()) {
                setProgress(holder, item);
                return;
            }
            holder.setImage(R.id.download_item_image, item.getImageUrl());
            holder.setText(R.id.download_item_title, item.getTitle());
            setProgress(holder, item);
            holder.addOnClickListener(R.id.download_item_cancel_btn);
        }

        private void setProgress(BaseViewHolder holder, DownloadResource item) {
            ProgressBar pbProgress = (ProgressBar) holder.findView(R.id.download_item_progressbar);

            if (item.getState() == DownloadResource.DOWNLOAD_RUNNING) {
                holder.setText(R.id.download_item_speed, item.getSpeedDesc());
            } else {
                // Non-running rows show the shortage warning whenever the flag is set, even
                // completed or errored ones. Otherwise they show the two-argument state text with
                // the retry wording.
                holder.setText(R.id.download_item_speed,
                        isStorageSpaceLacking ? "储存空间不足，请清理后再点击下载" : item.getStateDesc());
            }
            holder.setTextColor(R.id.download_item_speed,
                    item.getState() == DownloadResource.DOWNLOAD_ERROR ? Color.RED : ContextCompat.getColor(getContext(), R.color.title_font_color));
            // Progress is shown only when a positive total is known. For example, max 20 MB with
            // progress 5 MB puts the bar at one quarter and the label at 5MB/20MB.
            if (item.getMaxInt() > 0) {
                pbProgress.setMax(item.getMaxInt());
                pbProgress.setProgress(item.getProgressInt());
                holder.setText(R.id.download_item_size, item.getProgressSizeDesc());
                holder.setVisible(R.id.download_item_size, true);
            } else {
                // With no known total, the bar is reset to zero and the size label hidden, so a
                // reused holder does not show another item's figures.
                pbProgress.setProgress(0);
                holder.setVisible(R.id.download_item_size, false);
            }
        }
    }

    /**
     * Confirming only calls stopDownload with the item's URL; the row goes away when the presenter
     * receives the stop event. Cancel passes a null listener, which just dismisses.
     */
    private void showDeleteDialog(DownloadResource resource) {
        DialogUtils.alertDialog(getContext())
                .setTitle("删除")
                .setMessage("是否删除下载任务 " + resource.getTitle() + " ?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadService.stopDownload(getContext(), resource.getUrl());
                    }
                })
                .show();
    }

}
