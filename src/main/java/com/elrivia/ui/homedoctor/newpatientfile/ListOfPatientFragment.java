/*
 * Shows one patient's medical records in a pull-to-refresh list, with an empty-state panel and an
 * add button whose text and visibility depend on the source code passed in. newInstance stores
 * that source code and the patient record as arguments, and ListOfPatientPresenter reads them
 * back. On each onResume the fragment calls the presenter's start, which calls setFrom and then
 * reloads the list from page one. Loaded rows come back through setDataList on refresh and
 * addDataList on paging. Taps on a row or its side button open a detail or add screen, chosen by
 * whether the row's type is "6".
 */
package com.elrivia.ui.homedoctor.newpatientfile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.adapter.OnItemChildClickListener;
import com.elrivia.base.better.adapter.OnItemClickListener;
import com.elrivia.base.better.mvp.BaseMvpFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.diagnosiscase.DiagnosisCaseDetailActivityV2;
import com.elrivia.ui.homedoctor.medicalhistory.MedicalHistoryAdditionActivity;
import com.elrivia.ui.homedoctor.medicalhistory.MedicalHistoryDetailActivity;
import com.elrivia.ui.homedoctor.newpatientfile.ListOfPatientModel.AdapterItem;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.TextFormatter;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

import java.util.List;

/**
 * 病历档案
 */
public class ListOfPatientFragment extends BaseMvpFragment<PatientsContract.Presenter> implements PatientsContract.View {

    /**
     * List view for the records; setDataList hides it whenever a refresh returns no rows.
     */
    private RefreshRecyclerLayout mRecyclerView;

    /**
     * Panel shown in place of the list when the refreshed list is empty.
     */
    private View mEmptyView;

    private MedicalHistoryListAdapter mAdapter;

    /**
     * The keys KEY_FROM and KEY_PATIENT must match the ones ListOfPatientPresenter reads in its
     * constructor, which needs these arguments to be present.
     */
    public static ListOfPatientFragment newInstance(@PatientsContract.FromWhere int from, RecordFileBean recordFile) {
        Bundle args = new Bundle();
        args.putInt("KEY_FROM", from);
        args.putParcelable("KEY_PATIENT", recordFile);
        ListOfPatientFragment fragment = new ListOfPatientFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int layoutID() {
        return R.layout.fragment_list_of_patient;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        mEmptyView = findViewById(R.id.layout_empty);
        mRecyclerView = (RefreshRecyclerLayout) findViewById(R.id.rv_medical_history);
        mRecyclerView.setHasFixedSize(true);
        // The adapter is created here because onBindEvent attaches its click listeners to
        // mAdapter, so that method must run after this one.
        mAdapter = new MedicalHistoryListAdapter(requireContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onBindEvent(@Nullable Bundle savedInstanceState) {
        // A click does nothing unless the presenter's source is 1; for any other source, setFrom
        // also hides this button.
        findViewById(R.id.btn_add_electronic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有电子病历才能添加
                if (requirePresenter().getFrom() == 1) {
                    MedicalHistoryAdditionActivity.start(requireContext(),
                            requirePresenter().getRecordFile());
                }
            }
        });

        // Child clicks come only from btn_add_further_visit, the one child view that
        // onBindViewHolder registers.
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull View view, @NonNull BaseRecyclerAdapter<?> adapter,
                                         @NonNull BaseViewHolder holder) {
                // 添加复诊/回复
                AdapterItem item = (AdapterItem) adapter.requireItem(holder.getLayoutPosition());
                // Type "6" rows open the case detail screen with true as the last argument; every
                // other type opens the further-visit entry for the same record id and patient id.
                if (StringUtils.equals(item.type, "6")) {
                    DiagnosisCaseDetailActivityV2.start(requireContext(), item.id, item.patientId, true);
                }
                else {
                    MedicalHistoryDetailActivity.addFurtherVisit(requireContext(), item.id, item.patientId);
                }
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder holder) {
                // 查看病历
                AdapterItem item = (AdapterItem) adapter.requireItem(holder.getLayoutPosition());
                // Uses the same type split as the child click, but the case screen gets false and
                // other rows open the detail view instead of the add-visit entry.
                if (StringUtils.equals(item.type, "6")) {
                    DiagnosisCaseDetailActivityV2.start(requireContext(), item.id, item.patientId, false);
                }
                else {
                    MedicalHistoryDetailActivity.viewDetail(requireContext(), item.id, item.patientId);
                }
            }
        });

        // Pull-down reloads from page one, and pull-up asks the model for its current page.
        // Neither shows the progress indicator that start shows.
        mRecyclerView.setOnSwipeListener(new RefreshRecyclerLayout.OnSwipeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requirePresenter().loadDataList(true, false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requirePresenter().loadDataList(false, false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from an add or detail screen refreshes the list
        // from the first page and sets the empty text again.
        requirePresenter().start();
    }

    @Override
    public void setFrom(@PatientsContract.FromWhere int from) {
        // Only source 1 keeps the add button and its remark. Any other value hides the button and
        // shows the remote-records remark. Nothing here makes the button visible again.
        TextView textView = (TextView) findViewById(R.id.tv_empty_remark);
        Button button = (Button) findViewById(R.id.btn_add_electronic);
        String remark;
        if (from == 1) {
            remark = "该患者还没有添加电子病历，快去添加吧~";
        }
        else {
            button.setVisibility(View.GONE);
            remark = "该患者还没有远程医疗病历~";
        }
        textView.setText(remark);
    }

    @Override
    public RefreshRecyclerLayout getRefreshRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void setDataList(List<AdapterItem> list) {
        mAdapter.setItems(list);
        // The same empty check switches the two views. For example, a refresh with zero rows shows
        // the empty panel and hides the list; one row reverses both.
        boolean isEmpty = list.isEmpty();
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void addDataList(List<AdapterItem> list) {
        // Receives a later page's rows from the presenter; the switch between empty panel and list
        // happens only in setDataList.
        mAdapter.replaceItems(list);
    }

    /**
     * Binds each row to item_list_of_patient. It casts item.original to NiceMedicalHistoryBean,
     * which the model's fromList stores there for every row it builds.
     */
    private static class MedicalHistoryListAdapter extends BaseRecyclerAdapter<AdapterItem> {

        MedicalHistoryListAdapter(Context context) {
            super(context);
        }

        @Override
        public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
            return inflater.inflate(R.layout.item_list_of_patient, parent, false);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull AdapterItem item,
                                     @NonNull List<Object> payloads) {
            // The badge uses the bean's unread count, not item.isUnread. For example, 3 shows the
            // badge with "3", and 0 or a negative count hides it.
            int unreadCount = ((NiceMedicalHistoryBean) item.original).getNotRead();
            if (unreadCount > 0) {
                holder.setGone(R.id.tv_unread_circle_dot, false);
                holder.setText(R.id.tv_unread_circle_dot, StringUtils.valueOf(unreadCount));
            }
            else {
                holder.setGone(R.id.tv_unread_circle_dot, true);
            }
            // Registering the side button sends its taps to the fragment's child-click listener
            // instead of the row click listener.
            holder.addOnClickListener(R.id.btn_add_further_visit);
            // Type "6" rows get the 预 label with the alternate background, pass content through
            // checkBlank, and label the button for a reply. Other rows show the diagnosis text as
            // given and pick the 健 or 本 label and background from isFromJKB.
            if (StringUtils.equals(item.type, "6")){
                holder.setText(R.id.tv_medical_history_date_label, TextFormatter.formatText("时　　间", item.date));
                holder.setText(R.id.tv_visit_diagnosis_label, TextFormatter.formatText("主要病症", StringUtils.checkBlank(item.content)));
                holder.setText(R.id.tv_medical_history_from_label, "预");
                holder.setBackgroundResource(R.id.tv_medical_history_from_label, R.drawable.shape_list_corner_label_2);
                holder.setText(R.id.btn_add_further_visit, "添加\n回复");
            }else{
                holder.setText(R.id.tv_medical_history_date_label, TextFormatter.formatText("就诊时间", item.date));
                holder.setText(R.id.tv_visit_diagnosis_label, TextFormatter.formatText("疾病诊断", item.content));
                if (((NiceMedicalHistoryBean)item.original).isFromJKB()) {
                    holder.setText(R.id.tv_medical_history_from_label, "健");
                    holder.setBackgroundResource(R.id.tv_medical_history_from_label, R.drawable.shape_list_corner_label_2);
                }
                else {
                    holder.setText(R.id.tv_medical_history_from_label, "本");
                    holder.setBackgroundResource(R.id.tv_medical_history_from_label, R.drawable.shape_list_corner_label);
                }
                holder.setText(R.id.btn_add_further_visit, "添加\n复诊");
            }
        }
    }
}
