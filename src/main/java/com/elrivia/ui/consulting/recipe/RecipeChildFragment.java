/*
 * One tab of the recipe records screen, showing sent or received records depending on the type
 * argument. onBindView builds the list and routes swipe gestures to the presenter. onBindData
 * creates the presenter, and onResume calls its start. The presenter sends pages back through
 * showRecipeRecords and the total through showTotalCount. Tapping a row opens that record's detail
 * screen.
 */
package com.elrivia.ui.consulting.recipe;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.base.better.mvp.BaseMvpFragment;
import com.elrivia.bean.RecipeRecordBean;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.GlideLoader;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;
import java.util.Locale;

public class RecipeChildFragment extends BaseMvpFragment<Contract.RecipeRecordsPresenter> implements Contract.RecipeRecordsView {

    private static final String KEY_TYPE = "KEY_TYPE";
    /**
     * These are the only values newInstance is given. isCurrentShown pairs TYPE_SEND with the
     * parent's page 0 and TYPE_RECEIVE with page 1.
     */
    public static final int TYPE_SEND = 1;
    public static final int TYPE_RECEIVE = 2;

    private TextView mCountTv;
    private RefreshRecyclerLayout mRecyclerView;
    private RecipeRecordsListAdapter mAdapter;

    /**
     * The type is kept in the arguments Bundle rather than a field, so it survives when the
     * framework recreates the fragment.
     */
    public static RecipeChildFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        RecipeChildFragment fragment = new RecipeChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        mCountTv = (TextView) findViewById(R.id.recipe_records_count_text);
        mRecyclerView = (RefreshRecyclerLayout) findViewById(R.id.recycler_view);
        // fromWhere reads the arguments, so the fragment must have been created through
        // newInstance before its view is bound.
        mAdapter = new RecipeRecordsListAdapter(fromWhere());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnSwipeListener(new RefreshRecyclerLayout.OnSwipeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads from the first page and load-more asks for the next one.
                // Neither request is silent.
                requirePresenter().loadRecipeRecords(true, false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requirePresenter().loadRecipeRecords(false, false);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RecipeRecordBean recipeRecordBean = (RecipeRecordBean) adapter.getItem(position);
                // The detail screen receives only the record's id. RecipeDetailActivity.detail
                // stores it under ARG_ID, which selects detail mode.
                RecipeDetailActivity.detail(requireContext(), recipeRecordBean.getId());
            }
        });
    }

    @Override
    public void onBindData(@Nullable Bundle savedInstanceState) {
        // The new presenter is not kept in a field; later calls obtain it through
        // requirePresenter.
        new RecipeRecordsPresenter(new RecipeRecordsModel(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, not only the first, so it runs again when the user comes
        // back from a detail screen.
        requirePresenter().start();
    }

    @Override
    public RefreshRecyclerLayout getRefreshRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void showRecipeRecords(List<RecipeRecordBean> list, boolean refresh) {
        // A refresh replaces all rows. A load-more appends the new page after the rows already
        // shown.
        if (refresh) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
    }

    @Override
    public void showTotalCount(int count) {
        mCountTv.setVisibility(View.VISIBLE);
        // The send tab uses the send-count label and any other type uses the review-count label.
        // For example, a count of 5 fills %d with 5 in the chosen label.
        mCountTv.setText(String.format(Locale.getDefault(),
                fromWhere() == TYPE_SEND ? "处方发送次数：%d次" : "处方审核次数：%d次", count));
    }

    @Override
    public boolean isCurrentShown() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof RecipeFragment) {
            int current = ((RecipeFragment) fragment).getCurrentItem();
            int from = fromWhere();
            // && binds tighter than ||, so this is true for page 0 on the send tab or page 1 on
            // the receive tab. A different parent, or no parent, gives false.
            return current == 0 && from == TYPE_SEND || current == 1 && from == TYPE_RECEIVE;
        }
        return false;
    }

    @Override
    public int fromWhere() {
        // This guards against a fragment built without arguments. If the Bundle has no KEY_TYPE
        // entry, getInt returns 0, which matches neither type.
        ObjectUtils.checkNotNull(getArguments());
        return getArguments().getInt(KEY_TYPE);
    }

    @Override
    public int layoutID() {
        return R.layout.fragment_recipe_records;
    }

    /**
     * Renders one record per row. The list type decides when the reminder dot shows, and the
     * status picks the check-state icon.
     */
    private static class RecipeRecordsListAdapter
            extends BaseQuickAdapter<RecipeRecordBean, BaseViewHolder> {

        private final int mType;
        /**
         * Start margin for the diagnose line, measured from the first bound row and cached. A
         * value of 0 means it has not been measured yet.
         */
        private int mMarginStart;

        RecipeRecordsListAdapter(int type) {
            super(R.layout.item_recipe_record);
            mType = type;
        }

        @Override
        protected void convert(BaseViewHolder helper, RecipeRecordBean item) {
            setupMargins(helper);
            // Taps on main_layout are delivered to the child-click listener set in onBindView.
            helper.addOnClickListener(R.id.main_layout);
            // On the send tab the dot shows when getSendHx is non-empty. On the receive tab it
            // shows when the status is 0.
            if (mType == TYPE_SEND) {
                helper.setVisible(R.id.recipe_record_item_remind_dot,
                        !TextUtils.isEmpty(item.getSendHx()));
            } else {
                helper.setVisible(R.id.recipe_record_item_remind_dot,
                        item.getStatus() == 0);
            }
            helper.setText(R.id.recipe_record_item_number,
                    String.format(Locale.getDefault(), "处方编号：%s", item.getNumber()));
            helper.setText(R.id.recipe_record_item_user_info,
                    String.format(Locale.getDefault(), "患者信息：%1$s-%2$s-%3$s岁",
                            item.getName(), item.getSex(), item.getAge()));
            helper.setText(R.id.recipe_record_item_diagnose,
                    String.format(Locale.getDefault(), "症状：%s", item.getDiagnose()));
            ImageView ivCheckState = helper.getView(R.id.recipe_record_item_check_state);
            // 0: pending, 1: passed, 2: refused
            switch (item.getStatus()) {
                case 1:
                    GlideLoader.load(ivCheckState, R.drawable.ic_check_pass);
                    break;
                case 0:
                    GlideLoader.load(ivCheckState, R.drawable.ic_check_pending);
                    break;
                case 2:
                    GlideLoader.load(ivCheckState, R.drawable.ic_check_refused);
                    break;
            }
        }

        /**
         * Indents the diagnose line so it aligns with the user-info text after that text's start
         * drawable. For example, a 24px drawable with 8px padding gives a 32px left margin.
         */
        private void setupMargins(BaseViewHolder helper) {
            if (mMarginStart == 0) {
                TextView tvUserInfo = (TextView) helper.getView(R.id.recipe_record_item_user_info);
                // Index 0 of getCompoundDrawablesRelative is the start drawable, so the item
                // layout must give this TextView one.
                mMarginStart = tvUserInfo.getCompoundDrawablesRelative()[0].getIntrinsicWidth()
                        + tvUserInfo.getCompoundDrawablePadding();
            }
            View diagnoseView = helper.getView(R.id.recipe_record_item_diagnose);
            ViewGroup.MarginLayoutParams diagnoseViewLp = (ViewGroup.MarginLayoutParams) diagnoseView.getLayoutParams();
            // A recycled row already carries the margin, so the layout params are changed only on
            // its first bind and not on every bind.
            if (diagnoseViewLp.leftMargin == 0) {
                diagnoseViewLp.leftMargin = mMarginStart;
                diagnoseView.setLayoutParams(diagnoseViewLp);
            }
        }
    }
}
