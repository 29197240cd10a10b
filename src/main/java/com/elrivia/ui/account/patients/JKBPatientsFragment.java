/*
 * Lists the user's patients in a pull-to-refresh recycler and routes row actions to the presenter.
 * The show type in its arguments fixes the mode. Send mode shows a send button whose confirmation
 * returns the patient to the calling activity. Detail mode shows a delete button whose
 * confirmation asks the presenter to delete. Swipe refresh reloads from the first page, load-more
 * fetches the next, and onResume restarts the presenter. Results come back through setPatients,
 * addPatients and removePatient, which also switch between the list and an empty placeholder.
 */
package com.elrivia.ui.account.patients;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.mvp.BaseMvpFragment;
import com.elrivia.bean.JKBPatient;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.GlideLoader;
import com.elrivia.utils.byme.IntentUtils;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.MessageFormat;
import java.util.List;

/**
 *简介：管理patients
 */
public class JKBPatientsFragment extends BaseMvpFragment<Contract.Presenter> implements Contract.View {

    /**
     * 显示模式
     * 选择患者模式
     * 详情模式
     */
    @SuppressLint("UniqueConstants")
    @IntDef({TYPE_DETAIL, TYPE_SEND})
    @interface ShowType {
    }

    /**
     * Key shared by the activity's intent extra and the fragment arguments, so the activity can
     * pass its extra straight through.
     */
    public static final String KEY_SHOW_TYPE = "KEY_SHOW_TYPE";
    public static final int TYPE_DETAIL = 2;
    public static final int TYPE_SEND = 1;

    /**
     * The type lives only in the arguments bundle, which the framework keeps when the fragment is
     * recreated.
     */
    public static JKBPatientsFragment newInstance(@JKBPatientsFragment.ShowType int showType) {
        Bundle data = new Bundle();
        data.putInt(KEY_SHOW_TYPE, showType);

        JKBPatientsFragment fragment = new JKBPatientsFragment();
        fragment.setArguments(data);

        return fragment;
    }

    private View mEmptyView;
    private PatientsListAdapter mAdapter;
    private RefreshRecyclerLayout mRecyclerView;

    @Override
    public int layoutID() {
        return R.layout.fragment_patients;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        mRecyclerView = findViewById(R.id.recycler_container);
        mRecyclerView.setHasFixedSize(true);

        mEmptyView = findViewById(R.id.empty_patients_list);

        // The adapter needs the presenter's show type, so a presenter must already be bound when
        // this view is built.
        mRecyclerView.setAdapter(mAdapter = new PatientsListAdapter(requireContext(), requirePresenter().getShowType()));
    }

    @Override
    public void onBindEvent(@Nullable Bundle savedInstanceState) {
        // Opens the addition screen. Coming back resumes this fragment, and onResume restarts the
        // presenter.
        findViewById(R.id.btn_add_patient).setOnClickListener(v -> PatientAdditionActivity.start(requireContext()));

        mRecyclerView.setOnSwipeListener(new RefreshRecyclerLayout.OnSwipeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // true resets the pager to the first page. Load-more passes false, which keeps the
                // pager so the following page is fetched.
                requirePresenter().loadPatients(true, false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requirePresenter().loadPatients(false, false);
            }
        });

        // Fires only for child ids the adapter registered with addOnClickListener. The item is
        // looked up by the holder's current layout position.
        mAdapter.setOnItemChildClickListener((v, adapter, vh) -> {
            JKBPatient item = (JKBPatient) adapter.requireItem(vh.getLayoutPosition());
            switch (v.getId()) {
                case R.id.btn_patient_item_send:
                    showFinishDialog(item);
                    break;
                case R.id.btn_patient_item_call_phone:
                    IntentUtils.openDial(requireContext(), item.getMobile());
                    break;
                case R.id.btn_patient_item_delete:
                    showDeleteDialog(item);
                    break;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        requirePresenter().start();
    }

    /**
     * An empty list shows the placeholder and hides the recycler. The list must be non-null, since
     * isEmpty is called on it.
     */
    @Override
    public void setPatients(List<JKBPatient> patients) {
        mAdapter.setItems(patients);
        boolean empty = patients.isEmpty();
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void addPatients(List<JKBPatient> patients) {
        // Visibility is left as setPatients set it, because appending cannot empty the list.
        mAdapter.addItems(patients);
    }

    @Override
    public void removePatient(JKBPatient patient) {
        // Emptiness is rechecked after removal, so deleting the last patient brings back the
        // placeholder.
        mAdapter.removeItem(patient);
        boolean empty = mAdapter.isEmpty();
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public RefreshRecyclerLayout getRefreshRecyclerView() {
        return mRecyclerView;
    }

    private void showDeleteDialog(JKBPatient patient) {
        // Cancel only closes the dialog. Confirming hands the patient to the presenter for
        // deletion.
        DialogUtils.appAlertDialog(getContext()).setMessage("是否确认删除此患者？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> requirePresenter().deletePatient(patient))
                .show();
    }

    private void showFinishDialog(JKBPatient patient) {
        // MessageFormat puts the patient's real name into the {0} slot of the prompt.
        DialogUtils.appAlertDialog(getContext()).setMessage(MessageFormat.format("是否确认发送给患者 {0}？", patient.getRealname()))
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> finishWithResult(patient))
                .show();
    }

    /**
     * Returns the chosen patient with RESULT_OK under KEY_RESULT_DATA, then closes the activity. A
     * detached fragment has no activity and does nothing. putExtra accepts the patient only
     * because JKBPatient is Parcelable or Serializable.
     */
    private void finishWithResult(JKBPatient patient) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(JKBPatientsActivity.KEY_RESULT_DATA, patient);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Binds name, phone, address and a circle-cropped avatar with a placeholder drawable for each
     * row. The show type is fixed at construction.
     */
    private static class PatientsListAdapter extends BaseRecyclerAdapter<JKBPatient> {

        @ShowType
        private final int mShowType;

        PatientsListAdapter(Context context, int showType) {
            super(context);
            mShowType = showType;
        }

        @Override
        public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup, int viewType) {
            return inflater.inflate(R.layout.item_patient, viewGroup, false);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull JKBPatient item,
                                     @NonNull List<Object> payloads) {
            holder.setText(R.id.tv_patient_item_user_name, item.getRealname());
            holder.setText(R.id.tv_patient_item_user_phone, item.getMobile());
            holder.setText(R.id.tv_patient_item_user_address, item.getAddress());
            GlideLoader.loadCircle((ImageView) holder.findView(R.id.iv_patient_item_user_avatar),item.getHead(),
                    R.drawable.user_photo_placeholder);
            // Send mode hides delete and shows send, and detail mode does the reverse. Each mode
            // registers clicks only for call plus its visible action button, which are exactly the
            // ids the fragment's child click switch handles.
            if (mShowType == TYPE_SEND) {
                holder.setGone(R.id.btn_patient_item_delete, true);
                holder.setGone(R.id.btn_patient_item_send, false);
                holder.addOnClickListener(R.id.btn_patient_item_call_phone, R.id.btn_patient_item_send);
            } else {
                holder.setGone(R.id.btn_patient_item_delete, false);
                holder.setGone(R.id.btn_patient_item_send, true);
                holder.addOnClickListener(R.id.btn_patient_item_call_phone, R.id.btn_patient_item_delete);
            }
        }
    }
}
