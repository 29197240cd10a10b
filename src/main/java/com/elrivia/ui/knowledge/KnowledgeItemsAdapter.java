/*
 * Binds KnowledgeItem objects to grid cards with a cover, a highlighted title, badges and a
 * ProgressButton showing download state and progress. Cover height and scale type are fixed once
 * per view holder from the book flag and the grid's span count, while each bind fills text, images
 * and badges and then the button. Items with a blank id are shown from a local cover path without
 * badges; the rest load their pic through ImageLoader. A scroll listener attached with the
 * RecyclerView pauses ImageLoader while the list moves, and the download button is registered for
 * child clicks so it is handled apart from card taps.
 */
package com.elrivia.ui.knowledge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.kotlin.helper.DimensionKt;
import com.elrivia.bean.KnowledgeItem;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.ImageLoader;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.search.FindUtil;
import com.elrivia.view.ProgressButton;
import com.calvono.publicframework.tool.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeItemsAdapter extends BaseRecyclerAdapter<KnowledgeItem> {
    /**
     * 128 dp converted to pixels, passed to ImageLoader as the maximum size for item pictures.
     */
    private final int mImageSize = (int) DimensionKt.getDp(128f);
    /**
     * Words to highlight in titles; null when built through the two-argument constructor, as
     * KnowledgeFragment does.
     */
    final String mSearchWords;
    final boolean isBookType;

    KnowledgeItemsAdapter(Context context, boolean isBookType, String searchWords) {
        super(context);
        this.isBookType = isBookType;
        mSearchWords = searchWords;
    }

    KnowledgeItemsAdapter(Context context, boolean isBookType) {
        this(context, isBookType, null);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Added on attach and removed on detach, so the listener is active only while the adapter
        // is attached to this RecyclerView.
        recyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(mScrollListener);
    }

    @Override
    public View onCreateItemView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        return layoutInflater.inflate(R.layout.item_knowledge_view, viewGroup, false);
    }

    @Override
    public void onViewHolderCreated(@NonNull BaseViewHolder viewHolder) {
        ImageView coverView = viewHolder.findView(R.id.knowledge_cover);
        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        // Reads the span count KnowledgeFragment set, 3 on pads and 2 otherwise.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) getParentView().getLayoutManager();
        // Books get 128 dp covers with 10 dp top padding; videos get 98 dp on a three-column grid
        // and 91 dp otherwise, including when no GridLayoutManager is set.
        if (isBookType) {
            ViewCompat.setPaddingRelative(viewHolder.findView(R.id.knowledge_cover), 0, DisplayUtil.dp2px(getContext(), 10), 0, 0);
            params.height = DisplayUtil.dp2px(getContext(), 128);
        } else {
            if (gridLayoutManager != null && gridLayoutManager.getSpanCount() == 3) {
                params.height = DisplayUtil.dp2px(getContext(), 98);
            } else {
                params.height = DisplayUtil.dp2px(getContext(), 91);
            }
        }
        coverView.requestLayout();
        // Book covers are fitted whole inside the frame; video covers are cropped to fill it.
        coverView.setScaleType(isBookType ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        viewHolder.addOnClickListener(R.id.knowledge_download);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, @NonNull KnowledgeItem knowledgeItem, @NonNull List<Object> payloads) {
        // A rebind with payloads refreshes only the download button and leaves title, cover and
        // badges untouched.
        if (!payloads.isEmpty()) {
            setDownloadState(viewHolder, knowledgeItem);
            return;
        }
        viewHolder.setText(R.id.knowledge_title, FindUtil.findSearch(ContextCompat.getColor(getContext(), R.color.them_color), knowledgeItem.getTitle(), mSearchWords));
        // A blank id takes the cover from coverPath, hides the vip badge while keeping its space,
        // and removes the new badge entirely.
        if (StringUtils.isBlank(knowledgeItem.getId())) {
            viewHolder.setImage(R.id.knowledge_cover, knowledgeItem.getCoverPath());
            viewHolder.setVisible(R.id.knowledge_vip, false);
            viewHolder.setGone(R.id.knowledge_new, true);
        } else {
            ImageLoader.load(knowledgeItem.getPic())
                    .purgeable()
                    .maxSize(mImageSize)
                    .into((ImageView) viewHolder.findView(R.id.knowledge_cover));
            viewHolder.setImage(R.id.knowledge_cover, knowledgeItem.getPic());
            TextView vipView = (TextView) viewHolder.findView(R.id.knowledge_vip);
            // Both the badge tint and its two-line label follow isVip.
            ViewCompat.setBackgroundTintList(vipView, ColorStateList.valueOf(Color.parseColor(knowledgeItem.isVip() ? "#00B192" : "#FF0000")));
            vipView.setText(knowledgeItem.isVip() ? "会员\n下载" : "体验\n下载");
            viewHolder.setVisible(R.id.knowledge_vip, true);
            viewHolder.setGone(R.id.knowledge_new, !knowledgeItem.isNew());
        }
        setDownloadState(viewHolder, knowledgeItem);
    }

    private void setDownloadState(BaseViewHolder viewHolder,
                                  KnowledgeItem knowledgeItem) {
        ProgressButton progressButton = (ProgressButton) viewHolder.findView(R.id.knowledge_download);
        progressButton.setText(DownloadResource.getStateDesc(knowledgeItem.getDownloadState(), true, isBookType));
        // Running and paused downloads show real progress, completed ones show a full 100 of 100,
        // and every other state resets the button; the label comes from DownloadResource for the
        // state and item kind.
        if (knowledgeItem.getDownloadState() == DownloadResource.DOWNLOAD_RUNNING
                || knowledgeItem.getDownloadState() == DownloadResource.DOWNLOAD_PAUSE) {
            progressButton.setProgress(knowledgeItem.getMaxProgress(), knowledgeItem.getProgress());
        } else if (knowledgeItem.getDownloadState() == DownloadResource.DOWNLOAD_COMPLETED) {
            progressButton.setProgress(100, 100);
        } else {
            progressButton.resetState();
        }
    }

    final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // ImageLoader is paused during drag or fling and resumed only once scrolling is idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ImageLoader.resume();
            } else {
                ImageLoader.pause();
            }
        }
    };

    /**
     * Collects, in list order, items whose state is DOWNLOAD_NONE or DOWNLOAD_STOP into a new
     * list, which is empty when none match; the adapter itself is not changed.
     */
    public List<KnowledgeItem> getNotDownloadItems() {
        List<KnowledgeItem> items = new ArrayList<>();
        for (KnowledgeItem item : getItems()) {
            if (item.getDownloadState() == DownloadResource.DOWNLOAD_NONE ||
                    item.getDownloadState() == DownloadResource.DOWNLOAD_STOP) {
                items.add(item);
            }
        }
        return items;
    }
}
