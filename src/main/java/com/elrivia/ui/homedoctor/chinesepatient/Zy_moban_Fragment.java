/*
 * Renders one tab of Zy_moban_Activity as a list of titled groups, each holding a grid of records.
 * newInstance stores the tab's record and position in the arguments. Once the view exists,
 * initData builds (child name, grandchildren) pairs on a worker thread and posts them into
 * ListViewAdapter. Tapping a grid cell stores the group title as SmartDiagnosisManager's second
 * level and opens ZyTherapeuticMethodActivity.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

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
import com.elrivia.comm.App;
import com.elrivia.comm.LoadingTip;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.medicalhistory.SmartDiagnosisManager;
import com.elrivia.ui.homedoctor.westertpatient.adapter.GridDividerItem2Decoration;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.sys.NoDoubleClickUtils;
import com.elrivia.utils.sys.ToastUtils;

import dao.Zy_medical_category_Bean;
import dao.Zy_medical_category_Dao;

import java.util.ArrayList;
import java.util.List;

public class Zy_moban_Fragment extends Fragment {

    private ListViewAdapter mListAdapter;

    public static Zy_moban_Fragment newInstance(Zy_medical_category_Bean bean, int position) {
        Zy_moban_Fragment fragment = new Zy_moban_Fragment();
        Bundle bundle = new Bundle();
        //保存bean到bundle中
        bundle.putParcelable("data", bean);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //对应的布局文件
        return inflater.inflate(R.layout.simple_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {//填充数据
        //找到布局文件中的RecyclerView,关闭嵌套滚动
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setNestedScrollingEnabled(false);
        list.setHasFixedSize(true);
        list.setAdapter(mListAdapter = new ListViewAdapter(requireContext()));
        initData();
    }

    private void initData() {
        final Zy_medical_category_Bean bean = getArguments().getParcelable("data");
        final int position = getArguments().getInt("position");

        // ViewPager also creates neighbouring pages, so only the page on screen shows the progress
        // dialog. The cast requires the host to be Zy_moban_Activity.
        if (((Zy_moban_Activity) requireActivity()).getCurrentPage() == position) {//当前显示的页面才显示加载框
            LoadingTip.showProgress(requireActivity());
        }
        // Captured on the main thread, because requireContext throws once the fragment is
        // detached, which may happen before the worker runs.
        final Context context = requireContext();
        //启动子线程，查询dao
        ThreadExecutors.execute(new Runnable() {
            @Override
            public void run() {
                //category疾病的阶段
                final List<Zy_medical_category_Bean> list = Zy_medical_category_Dao.queryLoveByID(context, String.valueOf(bean.getId()));
                final List<Pair<String, List<Zy_medical_category_Bean>>> dataList = new ArrayList<>();
                for (Zy_medical_category_Bean bean : list) {
                    dataList.add(new Pair<>(bean.getName(), Zy_medical_category_Dao.queryLoveByID(context, String.valueOf(bean.getId()))));
                }
                //加载集合到adapter中
                Poster.runOnUiThread(Zy_moban_Fragment.this, new Runnable() {
                    @Override
                    public void run() {
                        mListAdapter.setNewData(dataList);
                        LoadingTip.dismissProgress();
                    }
                });
            }
        });
    }

    private static class GridViewAdapter extends BaseQuickAdapter<Zy_medical_category_Bean, BaseViewHolder> {

        GridViewAdapter() {
            super(R.layout.item_tv);
        }

        @Override
        protected void convert(BaseViewHolder helper, Zy_medical_category_Bean item) {
            helper.setText(R.id.text_jb_item, StringUtil.isNull(item.getName()));
        }
    }

    private static class ListViewAdapter extends BaseQuickAdapter<Pair<String, List<Zy_medical_category_Bean>>, BaseViewHolder> {
        final GridDividerItem2Decoration divider;

        ListViewAdapter(Context context) {
            super(R.layout.xy_moban_symptom_item);
            // One divider instance is created per adapter and shared by every nested grid.
            divider = new GridDividerItem2Decoration(1, context.getResources().getColor(R.color.color_B5B5B5));
        }

        @Override
        protected void convert(BaseViewHolder helper, final Pair<String, List<Zy_medical_category_Bean>> item) {//传入的item列表信息，（疾病的阶段和阶段内部的列表框信息。）
            helper.setText(R.id.tv_title_name, item.first);
            final RecyclerView view = helper.getView(R.id.item_RecyclerView);
            // A new grid adapter is made on every bind, so the click listener below always reads
            // the current row's pair.
            final GridViewAdapter adapter = new GridViewAdapter();
            // Rows are recycled, so the shared divider is removed before it is added again.
            // Without this, a reused row would gain another copy of the decoration on each bind.
            view.removeItemDecoration(divider);
            view.addItemDecoration(divider);
            view.setHasFixedSize(true);
            view.setNestedScrollingEnabled(false);
            view.setAdapter(adapter);
            adapter.setNewData(item.second);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Taps that NoDoubleClickUtils reports as double clicks are ignored, so one
                    // tap opens one detail screen.
                    if (!NoDoubleClickUtils.isDoubleClick()) {//防止二次点击
                        SmartDiagnosisManager.getInstance().setSecondLevel(item.first);
                        final Zy_medical_category_Bean item1 = (Zy_medical_category_Bean) adapter.getItem(position);
                        //打开病症详情的页面。
                        Intent intent = new Intent(mContext, ZyTherapeuticMethodActivity.class);
                        intent.putExtra("id", String.valueOf(item1.getId()));
                        intent.putExtra("title", item1.getName());
                        intent.putExtra("summary", item1.getSummary());
                        intent.putExtra("diagnose_point", item1.getDiagnose_point());
                        intent.putExtra("identify_diagnose", item1.getIdentify_diagnose());
                        intent.putExtra("cause", item1.getCause());
                        // The App health fields are written before the summary check, so they
                        // change even when only the toast appears. The detail activity starts only
                        // when the summary is non-empty.
                        App.getInstance().setHealth_analysis(item1.getHealth_analysis());
                        App.getInstance().setHealth_guid(item1.getHealth_guid());
                        App.getInstance().setHealth_tip(item1.getHealth_tip());
                        if (StringUtil.isEmpty(item1.getSummary())) {
                            ToastUtils.showToast(mContext, "暂无数据");
                        } else {
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }
    }
}
