/*
 * Lets the user pick a patient record file from the local database, then one of that patient's
 * medical histories fetched from the server, and passes the chosen history to a listener before
 * closing. showPatientsView and showMedicalHistoriesView switch the title, back button and list
 * adapter, and each starts a load through DataModel whose callback hides the progress bar and
 * binds one of two adapters. The patient adapter is built once and kept, so going back reuses it
 * and restores the scroll offset saved on the way forward. Histories come from a form POST, are
 * cached through MedicalHistoryDao, filtered to first visits, and on an IOException are read back
 * from that cache.
 */
package com.elrivia.ui.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrivia.base.better.BaseDialogFragment;
import com.elrivia.base.better.MineException;
import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.ui.R;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.TextFormatter;
import com.google.gson.reflect.TypeToken;

import dao.MedicalHistoryDao;
import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;
import dao.RecordFileDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

/**
 * Two-step picker dialog: the same RecyclerView shows patients first, then the histories of the
 * tapped patient.
 */
public class MedicalHistorySelectorDialog extends BaseDialogFragment {
    
    private static final String TAG = MedicalHistorySelectorDialog.class.getName();
    
    /**
     * Looks up an existing dialog by tag in the child fragment manager and only creates and shows
     * a new one when none is found, so repeated calls return the same instance instead of stacking
     * dialogs.
     */
    public static MedicalHistorySelectorDialog show(Fragment fragment) {
        FragmentManager fm = ObjectUtils.checkNotNull(fragment).getChildFragmentManager();
        MedicalHistorySelectorDialog dialog = (MedicalHistorySelectorDialog) fm.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new MedicalHistorySelectorDialog();
            dialog.show(fm, TAG);
        }
        return dialog;
    }

    /**
     * Same lookup-or-create rule as the fragment overload, but against the activity's support
     * fragment manager.
     */
    public static MedicalHistorySelectorDialog show(FragmentActivity activity) {
        FragmentManager fm = ObjectUtils.checkNotNull(activity).getSupportFragmentManager();
        MedicalHistorySelectorDialog dialog = (MedicalHistorySelectorDialog) fm.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new MedicalHistorySelectorDialog();
            dialog.show(fm, TAG);
        }
        return dialog;
    }

    public interface OnSelectListener {
        void onSelected(AdapterItem item);
    }

    /**
     * Row model for the history list; original holds the server bean and fileBean the patient it
     * belongs to, so a listener can reach both after selection.
     */
    public static class AdapterItem {
        public final String date;
        public final String diagnosis;
        public final Object original;
        public final RecordFileBean fileBean;

        AdapterItem(String date, String diagnosis, Object original, RecordFileBean fileBean) {
            this.date = date;
            this.diagnosis = diagnosis;
            this.original = original;
            this.fileBean = fileBean;
        }
    }

    /**
     * Owns all data loading; created with the dialog and shared by both list steps.
     */
    private final DataModel mModel = new DataModel();

    private OnSelectListener mSelectListener;

    /**
     * No title style, so the layout's own title text view is the only heading.
     */
    public MedicalHistorySelectorDialog() {
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    /**
     * Held only in this field, so a dialog recreated by the fragment manager has no listener until
     * this is called again.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    public int layoutID() {
        return R.layout.dialog_medical_history_selector;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        // Views must be bound here before showPatientsView runs below, because every show and load
        // method writes to these fields.
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mTvStatistics = (TextView) findViewById(R.id.tv_quantity_statistics);
        mProgress = (ContentLoadingProgressBar) findViewById(com.calvono.publicframework.R.id.progress_bar);
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);

        mRecyclerView.setHasFixedSize(true);
        DividerItemDecoration divider = new DividerItemDecoration(requireContext(),
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.shape_divider_selector));
        mRecyclerView.addItemDecoration(divider);
        
        // Back always returns to the patient list, which reuses the cached patient adapter after
        // the first load.
        mBtnBack.setOnClickListener(v -> showPatientsView());
        findViewById(R.id.btn_close).setOnClickListener(v -> dismissAllowingStateLoss());
        
        // Initial state: the patient step, which triggers the first database load.
        showPatientsView();
    }

    @Override
    public void onAttach(@NonNull Window window) {
        // Clears the window background so only the shapes drawn by the dialog layout are visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Detaches the current adapter first, then either reattaches the kept patient adapter by
     * passing null to showPatients or, on the first visit, loads patients from the database.
     */
    private void showPatientsView() {
        mTvTitle.setText("选择档案 查看病历");
        mTvStatistics.setText(null);
        mBtnBack.setVisibility(View.INVISIBLE);
        mRecyclerView.setAdapter(null);

        if (mPatientsAdapter != null) {
            showPatients(null);
        } else {
            loadPatients();
        }
    }

    /**
     * The vertical scroll offset is captured before the adapter is detached, since with no adapter
     * the list reports no scroll position; showPatients uses it to return near the tapped row.
     */
    private void showMedicalHistoriesView(RecordFileBean fileBean) {
        mTvTitle.setText("选择病历插入会诊/转诊单");
        mTvStatistics.setText(null);
        mBtnBack.setVisibility(View.VISIBLE);
        mScrollOffset = mRecyclerView.computeVerticalScrollOffset();
        mRecyclerView.setAdapter(null);

        loadMedicalHistories(fileBean);
    }

    /**
     * On error the progress bar is hidden and the list stays empty with no statistics text.
     */
    private void loadPatients() {
        mProgress.show();
        mModel.fetchPatients(new BaseModel.Callback<List<RecordFileBean>>() {
            @Override
            public void onSuccess(@NonNull List<RecordFileBean> data) {
                mProgress.hide();
                showPatients(data);
            }

            @Override
            public void onError(Throwable throwable) {
                mProgress.hide();
            }
        });
    }

    /**
     * Same pattern as loadPatients; a failed request leaves the history list empty and the back
     * button visible.
     */
    private void loadMedicalHistories(RecordFileBean fileBean) {
        mProgress.show();
        mModel.fetchMedicalHistories(fileBean, new BaseModel.Callback<List<AdapterItem>>() {
            @Override
            public void onSuccess(@NonNull List<AdapterItem> data) {
                mProgress.hide();
                showMedicalHistories(data);
            }

            @Override
            public void onError(Throwable throwable) {
                mProgress.hide();
            }
        });
    }

    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private TextView mTvStatistics;
    private ContentLoadingProgressBar mProgress;
    private ImageButton mBtnBack;

    /**
     * Created on the first successful patient load and kept for the dialog's lifetime so going
     * back needs no reload.
     */
    private PatientsAdapter mPatientsAdapter;
    /**
     * A null list means reuse the existing adapter and restore scroll; a non-null list replaces
     * the adapter contents.
     */
    private void showPatients(List<RecordFileBean> data) {
        if (data == null) {
            // Reattaches the adapter and scrolls by the saved offset minus the offset measured
            // here, e.g. saved 600 and measured 0 scrolls 600 pixels down.
            int offset = mRecyclerView.computeHorizontalScrollOffset();
            mRecyclerView.setAdapter(mPatientsAdapter);
            mRecyclerView.scrollBy(0, mScrollOffset - offset);
        } else {
            if (mPatientsAdapter == null) {
                mPatientsAdapter = new PatientsAdapter(requireContext());
                // The click listener is attached once, when the adapter is created, and resolves
                // the patient from the holder's current layout position.
                mPatientsAdapter.setOnItemClickListener((adapter, holder) -> {
                    RecordFileBean patient = mPatientsAdapter.getItem(holder.getLayoutPosition());
                    showMedicalHistoriesView(patient);
                });
            }

            mPatientsAdapter.setItems(data);
            mRecyclerView.setAdapter(mPatientsAdapter);
        }

        // Count shown is the adapter's item count, so on the reuse path it reflects the list
        // loaded earlier.
        mTvStatistics.setText(String.format(Locale.getDefault(), "共%d条患者档案记录", mPatientsAdapter.getItemCount()));
        executeAnim();
    }

    /**
     * Written in showMedicalHistoriesView and read only when the patient adapter is reattached.
     */
    private int mScrollOffset;
    private static class PatientsAdapter extends BaseRecyclerAdapter<RecordFileBean> {

        PatientsAdapter(Context context) {
            super(context);
        }

        @Override
        public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
            return inflater.inflate(R.layout.item_patient_selector, parent, false);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull RecordFileBean item, @NonNull List<Object> payloads) {
            // A blank patient number is shown as "0" instead of an empty label.
            holder.setText(R.id.tv_patient_number, TextFormatter.formatText("编号", StringUtils.checkBlank(item.getNumber(), "0")));
            holder.setText(R.id.tv_patient_name, TextFormatter.formatText("姓名", item.getPatient_name()));
            holder.setText(R.id.tv_patient_address, TextFormatter.formatText("地址", item.getAddress()));
        }
    }

    /**
     * Reused across patients; each load replaces its items rather than creating a new adapter.
     */
    private MedicalHistoriesAdapter mMedicalHistoriesAdapter;
    private void showMedicalHistories(List<AdapterItem> data) {
        if (mMedicalHistoriesAdapter == null) {
            mMedicalHistoriesAdapter = new MedicalHistoriesAdapter(requireContext());
            // Only the select button in a row triggers this, because onBindViewHolder registers
            // that child id; the listener is notified before the dialog is dismissed.
            mMedicalHistoriesAdapter.setOnItemChildClickListener((child, adapter, holder) -> {
                AdapterItem item = mMedicalHistoriesAdapter.getItem(holder.getLayoutPosition());
                if (mSelectListener != null) {
                    mSelectListener.onSelected(item);
                }
                dismissAllowingStateLoss();
            });
        }

        mMedicalHistoriesAdapter.setItems(data);
        mRecyclerView.setAdapter(mMedicalHistoriesAdapter);
        mTvStatistics.setText(String.format(Locale.getDefault(), "共%d条病历记录", mMedicalHistoriesAdapter.getItemCount()));
        executeAnim();
    }

    /**
     * Binds visit date and diagnosis per row and wires the select button as the clickable child.
     */
    private static class MedicalHistoriesAdapter extends BaseRecyclerAdapter<AdapterItem> {

        MedicalHistoriesAdapter(Context context) {
            super(context);
        }

        @Override
        public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
            return inflater.inflate(R.layout.item_medical_history_selector, parent, false);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull AdapterItem item, @NonNull List<Object> payloads) {
            holder.setText(R.id.tv_visit_date, TextFormatter.formatText("就诊时间", item.date));
            holder.setText(R.id.tv_diagnosis, TextFormatter.formatText("诊　　断", item.diagnosis));
            // Registers the select button for the child click listener set in
            // showMedicalHistories; without it tapping the button would do nothing.
            holder.addOnClickListener(R.id.btn_select);
        }
    }

    /**
     * Fades the list in from fully transparent over 400 ms after each adapter swap.
     */
    private void executeAnim() {
        ObjectAnimator.ofFloat(mRecyclerView, "alpha", 0F, 1F).setDuration(400L).start();
    }

    /**
     * Loads patients from the local record table on a worker via runThread, and histories over
     * HTTP, delivering both through BaseModel callbacks.
     */
    private static class DataModel extends BaseModel {

        void fetchPatients(Callback<List<RecordFileBean>> callback) {
            runThread(new Runnable() {
                @Override
                public void run() {
                    List<RecordFileBean> patients = RecordFileDao.queryAll();
                    doOnSuccess(callback, patients);
                }
            });
        }

        /**
         * Maps each server bean to an AdapterItem carrying the same patient, e.g. three beans give
         * three items that all share this fileBean.
         */
        void fetchMedicalHistories(RecordFileBean patient, Callback<List<AdapterItem>> callback) {
            requestMedicalHistories(patient.getId()).enqueue(new OkCallback<List<NiceMedicalHistoryBean>>() {
                @Override
                public void onSuccess(@NonNull List<NiceMedicalHistoryBean> data) {
                    List<AdapterItem> items = new ArrayList<>();
                    for (NiceMedicalHistoryBean bean : data) {
                        items.add(new AdapterItem(bean.getVisit_time(), bean.getDiagnosis(), bean, patient));
                    }
                    doOnSuccess(callback, items);
                }

                @Override
                public void onError(Throwable throwable) {
                    doOnError(callback, throwable);
                }
            });
        }

        /**
         * Bundles the patient id, page 1 and the largest int page size into one encoded data
         * field, so a single request asks for all records of the patient.
         */
        private OkFaker requestMedicalHistories(final String patientId) {
            OkFaker.Parameters params = new OkFaker.Parameters();
            params.add("a_id", patientId);
            params.add("page", 1);
            params.add("pagesize", Integer.MAX_VALUE);

            return newPost("https://www.clinic-records.example/api/archives.php")
                    .addFormParameter("action", "operation_medical_record")
                    .addFormParameter("type", "sel")
                    .addEncodedFormParameter("data", params)
                    .mapResponseEvenError(new OkFunction<Response, OkSource<List<NiceMedicalHistoryBean>>>() {
                        @Override
                        public OkSource<List<NiceMedicalHistoryBean>> apply(@NonNull Response response) throws Exception {
                            // The body is parsed into the shared Response wrapper; isOk decides
                            // between returning rows and turning the server message into an error.
                            com.elrivia.base.better.Response<List<NiceMedicalHistoryBean>> data = JsonUtils.fromJson(response.body().string(), new TypeToken<com.elrivia.base.better.Response<List<NiceMedicalHistoryBean>>>() {});
                            if (data.isOk()) {
                                // Every returned row, further visits included, is cached before
                                // filtering, so the offline fallback has the full set.
                                MedicalHistoryDao.insertAllIfNotExists(data.getData());
                                List<NiceMedicalHistoryBean> firstVisits = new ArrayList<>();
                                for (NiceMedicalHistoryBean item : data.getData()) {
                                    // Only first visits reach the list, e.g. five rows with two
                                    // further visits cache five and show three.
                                    if (!item.isFurtherVisit()) firstVisits.add(item);
                                }
                                return OkSource.just(firstVisits);
                            }
                            // A server-side failure becomes a MineException carrying the server
                            // message, which reaches onError and only hides the progress bar.
                            return OkSource.error(new MineException(data.getMsg()));
                        }
                    }, new OkFunction<Throwable, OkSource<List<NiceMedicalHistoryBean>>>() {
                        @Override
                        public OkSource<List<NiceMedicalHistoryBean>> apply(@NonNull Throwable throwable) throws Exception {
                            // Fall back to locally cached histories when the network is unavailable
                            if (throwable instanceof IOException) {
                                // Cached rows are returned as they are, without the first-visit
                                // filter applied to online results.
                                return OkSource.just(MedicalHistoryDao.queryByPatientId(patientId));
                            }
                            // Non-IO failures, such as parse errors, are passed on unchanged to
                            // the caller's onError.
                            return OkSource.error(throwable);
                        }
                    });
        }
    }
}
