/*
 * Shows one page of a two-level category browser. The page is built from a parent category and the
 * page's index within its host. Once the view exists, a background task loads the parent's
 * children and, for each child, that child's own children, giving one (name, list) pair per child.
 * The pairs are then handed to the outer list on the main thread. Each outer row holds a nested
 * grid of the grandchildren. Tapping a grid cell queries that cell's children and picks one of
 * three outcomes: open the pop activity, show a toast, or open the therapy screen.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.base.better.Poster;
import com.elrivia.comm.LoadingTip;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.westertpatient.adapter.GridDividerItem2Decoration;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.sys.NoDoubleClickUtils;
import com.elrivia.utils.sys.ToastUtils;

import dao.Xy_medical_record_category_Bean;
import dao.Xy_medical_record_category_Dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 西医选择
 */
public class Xy_moban_Fragment extends Fragment {


    /**
     * Puts the bean under "data" and the position under "position", which initData reads back, so
     * the fragment has to come from this factory or getArguments() in initData is null.
     */
    public static Xy_moban_Fragment newInstance(Xy_medical_record_category_Bean bean, int position) {
        Xy_moban_Fragment fragment = new Xy_moban_Fragment();
        Bundle d = new Bundle();
        d.putParcelable("data", bean);
        d.putInt("position", position);
        fragment.setArguments(d);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView rv = view.findViewById(R.id.recyclerview);
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(true);
        // The adapter field must be set before initData runs, because the background callback
        // writes its result into mListAdapter.
        rv.setAdapter(mListAdapter = new ListViewAdapter(requireContext()));
        initData();
    }

    /**
     * Inner grid adapter: each cell shows one category's name, passed through StringUtil.isNull
     * before it is set as text.
     */
    private static class GridViewAdapter extends BaseQuickAdapter<Xy_medical_record_category_Bean, BaseViewHolder> {
        GridViewAdapter() {
            super(R.layout.item_tv);
        }

        @Override
        protected void convert(BaseViewHolder holder, final Xy_medical_record_category_Bean diseaseInfoBean) {
            holder.setText(R.id.text_jb_item, StringUtil.isNull(diseaseInfoBean.getName()));

        }

    }

    /**
     * Outer row adapter: each row is one child category, with pair.first as its title and
     * pair.second feeding a nested grid; one divider instance is shared by every row.
     */
    private static class ListViewAdapter extends BaseQuickAdapter<Pair<String, List<Xy_medical_record_category_Bean>>, BaseViewHolder> {
        final GridDividerItem2Decoration divider;

        ListViewAdapter(Context context) {
            super(R.layout.xy_moban_symptom_item);
            divider = new GridDividerItem2Decoration(1, context.getResources().getColor(R.color.color_B5B5B5));
        }

        @Override
        protected void convert(BaseViewHolder holder, Pair<String, List<Xy_medical_record_category_Bean>> data) {
            holder.setText(R.id.tv_title_name, data.first);
            RecyclerView sonRecyclerView = holder.getView(R.id.item_RecyclerView);
            // Each bind creates a fresh grid adapter, replacing whatever adapter a recycled row
            // view held before.
            GridViewAdapter sunAdapter = new GridViewAdapter();
            // Rows are recycled and the divider is the same object each time, so removing it first
            // keeps a reused nested view from getting it twice.
            sonRecyclerView.removeItemDecoration(divider);
            sonRecyclerView.addItemDecoration(divider);
            sonRecyclerView.setHasFixedSize(true);
            sonRecyclerView.setNestedScrollingEnabled(false);
            sonRecyclerView.setAdapter(sunAdapter);
            final List<Xy_medical_record_category_Bean> finalList_diseaseInfoBean = data.second;
            sunAdapter.setNewData(finalList_diseaseInfoBean);
            sunAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    if (!NoDoubleClickUtils.isDoubleClick()) {//防止快速点击事件
                        // Queried on the main thread at click time. For example, a tapped cell
                        // with 3 children opens the pop activity, while one with 0 children opens
                        // the therapy screen only if its summary is non-empty, and otherwise a
                        // toast is shown.
                        List<Xy_medical_record_category_Bean> list_Xy = Xy_medical_record_category_Dao.queryLoveBYPID(mContext, String.valueOf(finalList_diseaseInfoBean.get(position).getId()));
                        if (list_Xy.size() > 0) {
                            String summary = finalList_diseaseInfoBean.get(position).getSummary();
                            Intent intent = new Intent(mContext, Xy_moban_pop_Activity.class);
                            intent.putExtra("title", finalList_diseaseInfoBean.get(position).getName());
                            intent.putExtra("summary", summary);
                            intent.putExtra("id", String.valueOf(finalList_diseaseInfoBean.get(position).getId()));
                            mContext.startActivity(intent);
                        } else if (StringUtil.isEmpty(finalList_diseaseInfoBean.get(position).getSummary())) {
                            ToastUtils.showToast(mContext, "暂无数据");
                        } else {
                            Intent intent = new Intent(mContext, XyTherapeuticMethodActivity.class);
                            intent.putExtra("id", String.valueOf(finalList_diseaseInfoBean.get(position).getId()));
                            intent.putExtra("title", finalList_diseaseInfoBean.get(position).getName());
                            intent.putExtra("summary", finalList_diseaseInfoBean.get(position).getSummary());

                            intent.putExtra("identify_diagnose", finalList_diseaseInfoBean.get(position).getIdentify_diagnose());
                            intent.putExtra("prevent", finalList_diseaseInfoBean.get(position).getPrevent());
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Written in onViewCreated and read later from the background task's main-thread callback.
     */
    private ListViewAdapter mListAdapter;

    private void initData() {
        final Xy_medical_record_category_Bean bean = getArguments().getParcelable("data");
        final int position = getArguments().getInt("position");
        // The DAO queries run off the main thread with the application context rather than the
        // fragment or activity.
        final Context context = requireContext().getApplicationContext();
        // Casts the host to Xy_moban_Activity, so the fragment only works inside that activity;
        // only the page currently shown raises the spinner.
        if (((Xy_moban_Activity) requireActivity()).getCurrentPage() == position) {
            LoadingTip.showProgress(requireActivity());
        }
        ThreadExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // One query for the parent's children plus one per child, so a parent with 4
                // children costs 5 queries and yields 4 pairs.
                List<Xy_medical_record_category_Bean> list = Xy_medical_record_category_Dao.queryLoveBYPID(context, String.valueOf(bean.getId()));
                final List<Pair<String, List<Xy_medical_record_category_Bean>>> dataList = new ArrayList<>();
                // This loop variable shadows the outer bean, so inside the loop bean is the child,
                // not the page's parent.
                for (Xy_medical_record_category_Bean bean : list) {
                    dataList.add(new Pair<>(bean.getName(),
                            Xy_medical_record_category_Dao.queryLoveBYPID(context, String.valueOf(bean.getId()))));
                }
                // Adapter changes must happen on the main thread, so the finished list is posted
                // back before it is applied.
                Poster.runOnUiThread(Xy_moban_Fragment.this, new Runnable() {
                    @Override
                    public void run() {
                        mListAdapter.setNewData(dataList);
                        // Dismissed on every page's load, including pages that did not show the
                        // spinner.
                        LoadingTip.dismissProgress();
                    }
                });
            }
        });
    }
}
