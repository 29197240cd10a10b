/*
 * Shows one knowledge category type as a single-choice category list beside a grid of knowledge
 * items, both filled by the presenter through the View callbacks. Selecting a category clears the
 * grid and asks the presenter for that category's items; swipe refresh and load-more reuse
 * whichever category is selected. Taps are routed by download state to starting the item, a
 * download verification pop-up, or the book detail screen, and long presses offer deletion of
 * completed downloads. Progress arriving through updateItem is merged into the adapter's own item,
 * and a started download flies the cover image to the parent tab's download counter.
 */
package com.elrivia.ui.knowledge;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.adapter.OnItemChildClickListener;
import com.elrivia.base.better.adapter.OnItemClickListener;
import com.elrivia.base.better.adapter.OnItemLongClickListener;
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder;
import com.elrivia.base.better.mvp.BaseMvpFragment;
import com.elrivia.bean.KnowledgeCategory;
import com.elrivia.bean.KnowledgeItem;
import com.elrivia.ui.R;
import com.elrivia.ui.timeselector.Utils.ScreenUtil;
import com.elrivia.utils.AnimManager;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.popwindow.DownloadPopWindow;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;
import com.elrivia.view.adapter.SingleChoiceAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class KnowledgeFragment extends BaseMvpFragment<KnowledgeContract.Presenter> implements KnowledgeContract.View {
    private RecyclerView mCategoriesListView;
    private CategoriesAdapter mCategoriesAdapter;
    private RefreshRecyclerLayout mKnowledgeListView;
    /**
     * Holds the grid's items; updateItem writes into these instances rather than replacing them.
     */
    private KnowledgeItemsAdapter mKnowledgeItemsAdapter;

    /**
     * Stores the category type under KEY_KNOWLEDGE_TYPE in the arguments Bundle, which the
     * framework keeps when it re-creates the fragment.
     */
    public static KnowledgeFragment newInstance(@KnowledgeCategory.Type int type) {
        Bundle args = new Bundle();
        args.putInt(KnowledgeContract.KEY_KNOWLEDGE_TYPE, type);
        KnowledgeFragment fragment = new KnowledgeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int layoutID() {
        return R.layout.fragment_knowledge;
    }

    @Override
    public void onBindView(@Nullable Bundle bundle) {
        mCategoriesListView = findViewById(R.id.classify_list_view);
        mKnowledgeListView = findViewById(R.id.knowledge_list_view);
        KnowledgeContract.Presenter presenter = getPresenter();
        // Without a presenter the method stops before either adapter is created, because the items
        // adapter needs isBookType from the presenter.
        if (null == presenter) return;
        // Three columns on a pad-sized screen and two otherwise; KnowledgeItemsAdapter reads this
        // span count to pick the video cover height.
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(),
                ScreenUtil.isPad(requireContext()) ? 3 : 2);
        mKnowledgeListView.setLayoutManager(layoutManager);
        mKnowledgeListView.setHasFixedSize(true);
        mCategoriesListView.setAdapter(mCategoriesAdapter = new CategoriesAdapter(requireActivity()));
        mKnowledgeListView.setAdapter(mKnowledgeItemsAdapter = new KnowledgeItemsAdapter(requireActivity(),
                presenter.isBookType()));
    }

    @Override
    public void onBindEvent(@Nullable Bundle bundle) {
        // The grid is cleared and load-more re-enabled before anything is fetched, so old items
        // and an earlier no-more-data flag don't carry over to the new category.
        mCategoriesAdapter.onItemSelectChanged((adapter, viewHolder) -> {
            mKnowledgeItemsAdapter.clearItems();
            mKnowledgeListView.setNoMoreData(false);
            mCategoriesListView.smoothScrollToPosition(viewHolder.getLayoutPosition());
            // The fetch waits 400 ms, giving the smooth scroll time to run; the category is looked
            // up by the holder's layout position at that later moment, not at tap time.
            mCategoriesListView.postDelayed(() -> {
                KnowledgeCategory category = adapter.get(viewHolder.getLayoutPosition());
                requirePresenter().loadKnowledgeItems(category.getId(), true);
            }, 400);
            return null;
        });

        mKnowledgeItemsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder viewHolder) {
                KnowledgeItem item = (KnowledgeItem) adapter.requireItem(viewHolder.getLayoutPosition());
                int state = item.getDownloadState();
                // A card tap on a book always opens the detail screen whatever its download state;
                // only videos branch on state below.
                if (item.isBookType()) {
                    BookDetailActivity.start(requireContext(), item);
                    return;
                }
                // State 14 starts the item through the presenter, states 12 and 10 ignore the tap,
                // and every other state shows the verification pop-up and starts the download only
                // after it succeeds.
                if (state == 14) {

                    requirePresenter().start(item);
                } else if (state != 12 && state != 10) {
                    DownloadPopWindow.showPopWindow(11, getActivity(), new DownloadPopWindow.OnVerifySuccessCallback() {
                        @Override
                        public void onVerifySuccess() {
                            // The position is read when verification succeeds, not when the card
                            // was tapped.
                            requirePresenter().startDownload(item, viewHolder.getLayoutPosition());
                        }
                    });
                }
            }
        });
        // Handles taps on the download button, which KnowledgeItemsAdapter registers for child
        // clicks; unlike the card tap, books take the same state branches as videos, and the
        // pop-up gets 12 for books and 11 otherwise.
        mKnowledgeItemsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull View view, @NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder viewHolder) {
                KnowledgeItem item = (KnowledgeItem) adapter.requireItem(viewHolder.getLayoutPosition());
                int state = item.getDownloadState();
                if (state == 14) {
                    requirePresenter().start(item);
                } else if (state != 12 && state != 10) {
                    DownloadPopWindow.showPopWindow(!item.isBookType() ? 11 : 12, getActivity(), new DownloadPopWindow.OnVerifySuccessCallback() {
                        @Override
                        public void onVerifySuccess() {
                            requirePresenter().startDownload(item, viewHolder.getLayoutPosition());
                        }
                    });
                }
            }
        });

        mKnowledgeItemsAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(@NonNull BaseRecyclerAdapter<?> parent, @NonNull BaseViewHolder viewHolder) {
                KnowledgeItem item = (KnowledgeItem) parent.requireItem(viewHolder.getLayoutPosition());
                // Only completed downloads can be deleted; a long press on any other item does
                // nothing.
                if (item.getDownloadState() != DownloadResource.DOWNLOAD_COMPLETED) {
                    return;
                }

                // The message asks to confirm deleting a book or a video depending on the item
                // type; cancel just closes the dialog, and confirm hands the item to the
                // presenter.
                DialogUtils.appAlertDialog(requireContext())
                        .setMessage(item.isBookType() ? "您确定删除该书籍吗?" : "您确定删除该视频吗?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requirePresenter().delete(item);
                            }
                        }).show();
            }
        });
        mKnowledgeListView.setOnSwipeListener(new RefreshRecyclerLayout.OnSwipeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With no category selected there is nothing to reload, so the presenter is
                // started again and the refresh spinner is closed right here; otherwise the
                // selected category is reloaded without the loading indicator.
                KnowledgeCategory category = mCategoriesAdapter.getSelectedItem();
                if (null == category) {
                    requirePresenter().start();
                    refreshLayout.finishRefresh();
                    return;
                }
                requirePresenter().loadKnowledgeItems(category.getId(), false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more with no selected category closes the footer at once instead of calling
                // the presenter.
                KnowledgeCategory category = mCategoriesAdapter.getSelectedItem();
                if (null == category) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                requirePresenter().loadMoreKnowledgeItems(category.getId());
            }
        });
    }

    @Override
    public void onFirstVisibleToUser() {
        requirePresenter().start();
    }

    @Override
    public void showCategories(List<KnowledgeCategory> items) {
        mCategoriesAdapter.setItems(items);
    }

    @Override
    public void setKnowledgeItems(List<KnowledgeItem> items) {
        mKnowledgeItemsAdapter.setItems(items);
    }

    @Override
    public void addKnowledgeItems(List<KnowledgeItem> items) {
        mKnowledgeItemsAdapter.addItems(items);
    }

    @Override
    public void updateItem(KnowledgeItem item) {
        // Items not found in the grid skip the merge, yet the parent tab check below still runs.
        int position = mKnowledgeItemsAdapter.indexOfItem(item);
        if (position >= 0) {
            // Only progress, maximum and state are copied onto the adapter's own instance, so
            // every other field stays as first loaded.
            KnowledgeItem oldItem = mKnowledgeItemsAdapter.requireItem(position);
            oldItem.setProgress(item.getProgress());
            oldItem.setMaxProgress(item.getMaxProgress());
            oldItem.setDownloadState(item.getDownloadState());
            mKnowledgeItemsAdapter.setItem(position, oldItem, 0);
        }
        // When an item's state is DOWNLOAD_NONE, the parent KnowledgeTabFragment, if there is one,
        // is told to update.
        if (item.getDownloadState() == DownloadResource.DOWNLOAD_NONE) {
            KnowledgeTabFragment fragment = (KnowledgeTabFragment) getParentFragment();
            if (null != fragment) {
                fragment.update();
            }
        }
    }

    @Override
    public RefreshRecyclerLayout getRefreshRecyclerView() {
        return mKnowledgeListView;
    }

    @Override
    public void execDownloadAnimation(KnowledgeItem item, int position) {
        // findViewHolderForLayoutPosition returns null when that row is not laid out, for example
        // scrolled off screen, and then no animation runs.
        BaseViewHolder holder = (BaseViewHolder) mKnowledgeListView.getTargetView().findViewHolderForLayoutPosition(position);
        if (null == holder) {
            return;
        }
        View startView = holder.findView(R.id.knowledge_cover);
        Fragment fragment = getParentFragment();
        // The animation's target is the parent tab's download counter, so it runs only inside a
        // KnowledgeTabFragment; posting defers the start until that view's message queue runs it.
        if (fragment instanceof KnowledgeTabFragment) {
            View endView = ((KnowledgeTabFragment) fragment).getDownloadCountView();
            endView.post(() -> execAnim(startView, endView, item.getPic()));
        }
    }

    /**
     * Flies the cover image from startView to endView over 1000 ms, then bounces endView from 80%
     * to full size about its centre for 600 ms.
     */
    private void execAnim(View startView, View endView, String imageUrl) {
        AnimManager.Builder builder = new AnimManager.Builder();
        builder.with(requireActivity())
                .startView(startView)
                .endView(endView)
                .animModule(AnimManager.AnimModule.BIG_CIRCLE)
                .imageUrl(imageUrl)
                .time(1000)
                .listener(new AnimManager.AnimListener() {
                    @Override
                    public void setAnimBegin(AnimManager animManager) {

                    }

                    @Override
                    public void setAnimEnd(AnimManager animManager) {
                        ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnim.setInterpolator(new BounceInterpolator());
                        scaleAnim.setDuration(600);
                        endView.startAnimation(scaleAnim);
                    }
                }).build().startAnim();
    }

    /**
     * Category adapter that paints selection through the row background, which must be a
     * LayerDrawable whose first three layers are GradientDrawables.
     */
    private static class CategoriesAdapter extends SingleChoiceAdapter<KnowledgeCategory> {
        private static final int COLOR_SELECTED = Color.parseColor("#f5f5f5");
        private static final int COLOR_UNSELECTED = Color.parseColor("#ffffff");

        CategoriesAdapter(Context context) {
            super(context, R.layout.item_consulting_disease_category);
        }

        @Override
        public void setSelected(@NotNull ItemViewHolder viewHolder, boolean selected) {
            viewHolder.findView(R.id.category_chooser).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            LayerDrawable layerDrawable = (LayerDrawable) viewHolder.itemView.getBackground();
            GradientDrawable layerBottom = (GradientDrawable) layerDrawable.getDrawable(1);
            GradientDrawable layerTop = (GradientDrawable) layerDrawable.getDrawable(2);
            GradientDrawable layerBG = (GradientDrawable) layerDrawable.getDrawable(0);
            if (!selected) {
                layerBottom.setColor(COLOR_UNSELECTED);
                layerTop.setColor(COLOR_UNSELECTED);
                layerBG.setColor(COLOR_UNSELECTED);
            } else {
                int layoutPosition = viewHolder.getLayoutPosition();
                if (layoutPosition == 0) {
                    layerBottom.setColor(COLOR_SELECTED);
                    layerTop.setColor(COLOR_UNSELECTED);
                } else if (layoutPosition == getActualItemCount() - 1) {
                    layerBottom.setColor(COLOR_UNSELECTED);
                    layerTop.setColor(viewHolder.itemView.getBottom() == getParentView().getBottom() ? COLOR_SELECTED : COLOR_UNSELECTED);
                } else {
                    layerBottom.setColor(COLOR_UNSELECTED);
                    layerTop.setColor(COLOR_UNSELECTED);
                }
                layerBG.setColor(COLOR_SELECTED);
            }
        }
    }
}
