/*
 * Shows one medical-history record of a patient file and turns its buttons into dialogs, presenter
 * calls or other screens. The fragment runs its setup in order: onBindView caches the views,
 * onBindEvent wires the click listener, and onPostBindData starts the presenter. The presenter
 * then calls back into showPatientFile and showMedicalHistory to fill the screen. State such as
 * the current record, record file, position and only-look flag stays with the presenter. The
 * fragment reads it through requirePresenter whenever a click or a callback needs it. Printing
 * builds a PDF on a worker thread and opens the preview through Poster.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.base.better.Poster;
import com.elrivia.base.better.mvp.BaseMvpFragment;
import com.elrivia.comm.URLConfig;
import com.elrivia.ui.R;
import com.elrivia.ui.account.patients.JKBPatientsActivity;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.dialog.HealthManagerDialog;
import com.elrivia.ui.homedoctor.PatientFileView;
import com.elrivia.ui.homedoctor.PrintingPreviewActivity;
import com.elrivia.ui.homedoctor.westertpatient.HealthManagerActivity;
import com.elrivia.ui.paycode.PayCodeActivity;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.FragmentUtils;
import com.elrivia.utils.byme.GlideLoader;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.view.ripe.DiagnosisGridView;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

import java.io.File;
import java.util.List;

/**
 * View side of Contract.DetailPresenter; it keeps only view references and asks the presenter for
 * every piece of record data at the moment it is needed.
 */
public class MedicalHistoryFragment extends BaseMvpFragment<Contract.DetailPresenter>
        implements Contract.DetailView, View.OnClickListener {

    /**
     * View fields are null until onBindView runs, so every method that touches them must run after
     * binding.
     */
    private TextView mTvHospital;
    private TextView mTvDate;
    private TextView mTvRecordNo;
    private TextView mTvDepartment;
    private TextView mTvDiseaseChange;
    private TextView mTvMainSuit;
    private TextView mTvNowDiseaseHistory;
    private TextView mTvCheck;
    private GridView mGridImageView;
    private TextView mTvChineseFourDiagnosis;
    private TextView mTvDiagnosis;
    private TextView mTvTreatment;
    private DiagnosisGridView mDiagnosisGridView;
    private TextView mTvRegistrationFee;
    private TextView mTvMedicineFee;
    private TextView mTvTreatmentFee;
    private TextView mTvCheckFee;
    private TextView mTvOtherFee;
    private TextView mTvTotalFee;
    private TextView mTvRemark;
    private ImageView mIvSign;
    private ImageView mIvWeixin;
    private ImageView mIvAlipay;

    /**
     * Same as the four-argument factory with isOnlyLook set to false, so the page is editable.
     */
    public static MedicalHistoryFragment newInstance(String id, RecordFileBean bean, int position) {
        return newInstance(id, bean, position, false);
    }

    /**
     * Packs the record id, record file, page position and only-look flag into the arguments bundle
     * under the KEY_ keys; position is what onUpdateSuccess later hands back through the
     * presenter's getPosition.
     */
    public static MedicalHistoryFragment newInstance(String id, RecordFileBean bean, int position,
                                                     boolean isOnlyLook) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_POSITION", position);
        bundle.putString("KEY_ID", id);
        bundle.putParcelable("KEY_PATIENT", bean);
        bundle.putBoolean("KEY_ONLY_LOOK", isOnlyLook);
        MedicalHistoryFragment fragment = new MedicalHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int layoutID() {
        return R.layout.fragment_medical_history;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        mTvHospital = findViewById(R.id.tv_hospital);
        mTvDate = findViewById(R.id.tv_date);
        mTvRecordNo = findViewById(R.id.tv_record_no);
        mTvDepartment = findViewById(R.id.tv_department);
        mTvDiseaseChange = findViewById(R.id.tv_disease_change);
        mTvMainSuit = findViewById(R.id.tv_main_suit);
        mTvNowDiseaseHistory = findViewById(R.id.tv_disease_history);
        mTvCheck = findViewById(R.id.tv_check);

        mGridImageView = findViewById(R.id.grid_photo_view);
        mTvChineseFourDiagnosis = findViewById(R.id.tv_chinese_four_diagnosis_desc);
        mTvDiagnosis = findViewById(R.id.tv_diagnosis);
        mTvTreatment = findViewById(R.id.tv_treatment);
        mDiagnosisGridView = findViewById(R.id.diagnosis_grid_view);

        mTvRegistrationFee = findViewById(R.id.tv_registration_fee);
        mTvMedicineFee = findViewById(R.id.tv_medicine_fee);
        mTvTreatmentFee = findViewById(R.id.tv_treatment_fee);
        mTvCheckFee = findViewById(R.id.tv_check_fee);
        mTvOtherFee = findViewById(R.id.tv_other_fee);
        mTvTotalFee = findViewById(R.id.tv_total_fee);
        mTvRemark = findViewById(R.id.tv_remark);

        mIvSign = findViewById(R.id.iv_sign);

        mIvWeixin = findViewById(R.id.iv_weixin_qrcode);
        mIvAlipay = findViewById(R.id.iv_alipay_qrcode);

        // Hides the first-visit sections as soon as the views exist; showMedicalHistory repeats
        // the same call based on the loaded bean.
        if (requirePresenter().isFurtherVisit()) {
            showViewsByFurtherVisit();
        }
    }

    @Override
    public void onBindEvent(@Nullable Bundle savedInstanceState) {
        findViewById(R.id.btn_print).setOnClickListener(this);
        // This button id comes from a different R class, so the matching case in onClick and in
        // showViewsByComplete must use that same class.
        findViewById(com.calvono.publicframework.R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_analyze).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_add_further_visit).setOnClickListener(this);
        findViewById(R.id.btn_add_payment_qrcode).setOnClickListener(this);
    }

    @Override
    public void onPostBindData(@Nullable Bundle savedInstanceState) {
        // Started only after views and listeners are bound, because the presenter's callbacks
        // write straight into the cached views.
        requirePresenter().start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so QR codes added in PayCodeActivity appear when the user comes
        // back; showPaymentQRCodeView itself returns early for only-look, unprepared or JKB
        // records.
        showPaymentQRCodeView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_print:
                showPrintDialog();
                break;
            case com.calvono.publicframework.R.id.btn_send:
                showSendDialog();
                break;
            case R.id.btn_analyze:
                toHealthManagerActivity();
                break;
            case R.id.btn_delete:
                showDeleteDialog();
                break;
            case R.id.btn_add_further_visit:
                // The click does nothing unless the host is MedicalHistoryDetailActivity; the
                // presenter's editable data is passed to that activity.
                FragmentActivity activity = getActivity();
                if (activity instanceof MedicalHistoryDetailActivity) {
                    ((MedicalHistoryDetailActivity) activity)
                            .switchAdditionFragment(requirePresenter().getEditable());
                }
                break;
            case R.id.btn_add_payment_qrcode:
                startActivity(new Intent(requireContext(), PayCodeActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isPrepared() {
        // True only while the fragment has a view, that is between view creation and view
        // destruction.
        return getView() != null;
    }

    @Override
    public void showPatientFile(RecordFileBean bean) {
        // Looked up on each call and null-checked, so a layout without a patient-file view is
        // skipped without error.
        PatientFileView view = findViewById(R.id.view_patient_file);
        if (view != null) {
            view.setData(bean);
        }
    }

    @Override
    public void showMedicalHistory(NiceMedicalHistoryBean bean, boolean isOnlyLook) {
        // Ignores a callback that arrives after the view is destroyed, since all the setText calls
        // below would hit detached views.
        if (getView() == null) {
            return;
        }
        mTvHospital.setText(bean.getHospital());
        mTvDate.setText(bean.getVisit_time());
        mTvRecordNo.setText(bean.getInpatient_no());
        mTvDepartment.setText(bean.getDepartment());
        mTvDiseaseChange.setText(bean.getNow_disease_history());
        mTvMainSuit.setText(bean.getMain_suit());
        mTvNowDiseaseHistory.setText(bean.getNow_disease_history());
        mTvCheck.setText(bean.getInspect());

        // The pic field is a comma-separated list of images, e.g. "a.jpg,b.jpg" gives two grid
        // cells; an empty list hides the whole photo section instead of showing an empty grid.
        List<String> list = StringUtils.split(bean.getPic(), ",");
        if (list.isEmpty()) {
            findViewById(R.id.grid_photo_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.grid_photo_layout).setVisibility(View.VISIBLE);
            mGridImageView.setAdapter(new ShowImageAdapter(requireContext(), list));
        }

        mTvChineseFourDiagnosis.setText(bean.getFour_diagnosis());
        mTvDiagnosis.setText(bean.getFormattedDiagnosis());
        mTvTreatment.setText(bean.getTreatment());
        // Each diagnosis item opens a HealthManagerDialog keyed by record id and item position,
        // e.g. record "57" and position 2 give "57-2"; the type 1 matches the one passed to the
        // grid.
        mDiagnosisGridView.setDiagnosisList(bean.getId(), 1, bean.getDiagnosisList());
        mDiagnosisGridView.onItemClick((view, text, position) -> {
            String id = bean.getId() + "-" + position;
            HealthManagerDialog dialog = new HealthManagerDialog(requireContext());
            dialog.bind(id, 1);
            // When the dialog reports a change, the clicked item's label switches between the two
            // texts according to the add flag.
            dialog.onStateChanged(add -> {
                if (view instanceof TextView) {
                    ((TextView) view).setText(add ? "添加" : "查看");
                }
                return null;
            });
            // strip leading numbering such as "1." from the diagnosis text
            dialog.setDefault(text.replaceAll("[0-9]+\\.", ""));
            dialog.show();
            return null;
        });

        mTvRegistrationFee.setText(bean.getRegistration_fee());
        mTvMedicineFee.setText(bean.getMedicine_fee());
        mTvTreatmentFee.setText(bean.getTreatment_fee());
        mTvCheckFee.setText(bean.getInspection_fee());
        mTvOtherFee.setText(bean.getOther_fee());
        mTvTotalFee.setText(bean.getTotalFee());
        mTvRemark.setText(bean.getRemark());
        GlideLoader.load(mIvSign, bean.getSign());

        // The four-diagnosis section is shown only when that field has non-blank text.
        boolean isEmptyFourDiagnosis = StringUtils.isNullOrBlank(bean.getFour_diagnosis());
        if (isEmptyFourDiagnosis) {
            findViewById(R.id.layout_chinese_four_diagnosis_desc).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_chinese_four_diagnosis_desc).setVisibility(View.VISIBLE);
        }

        // Views are only hidden here, never shown again, so a fragment that once showed a further
        // visit keeps those sections hidden.
        if (bean.isFurtherVisit()) {
            showViewsByFurtherVisit();
        }

        // Uses the presenter's only-look flag; with it the whole payment container is hidden,
        // otherwise QR codes are shown unless the record came from JKB.
        if (requirePresenter().isOnlyLook()) {
            findViewById(R.id.layout_payment_container).setVisibility(View.GONE);
        } else {
            if (!bean.isFromJKB()) {
                showPaymentQRCodeView();
            }
        }

        // Must run before the operate-bar block, because that block overrides the delete button
        // set here and hides it for JKB-related records.
        showViewsByComplete(bean.isComplete());

        // Uses the parameter, not the presenter's flag; the operate bar is only ever made visible
        // here, never hidden.
        if (!isOnlyLook) {
            findViewById(R.id.layout_operate_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_delete).setVisibility(bean.isRelatedToJKB() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDeleteSuccess(NiceMedicalHistoryBean bean) {
        // Asks the host activity to drop the page for the deleted record; any other host leaves
        // the page in place.
        FragmentActivity activity = getActivity();
        if (activity instanceof MedicalHistoryDetailActivity) {
            ((MedicalHistoryDetailActivity) activity).removeFragment(bean);
        }
    }

    @Override
    public void onSendSuccess(NiceMedicalHistoryBean bean) {
        if (getView() == null) {
            return;
        }
        // After a send, the record may now be linked to JKB, which hides the delete button.
        findViewById(R.id.btn_delete).setVisibility(bean.isRelatedToJKB() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int onUpdateSuccess(NiceMedicalHistoryBean bean) {
        // Update events may belong to another page's record; -1 means the ids differ or no record
        // is loaded, otherwise the view is refreshed as editable and the presenter's position is
        // returned.
        NiceMedicalHistoryBean medicalHistory = requirePresenter().getMedicalHistory();
        if (medicalHistory == null || !StringUtils.equals(medicalHistory.getId(), bean.getId())) {
            return -1;
        }
        showMedicalHistory(bean, false);
        return requirePresenter().getPosition();
    }

    @Override
    public void toJKBPatientsActivity() {
        // The pick result returns through onActivityResult, which forwards it to the presenter.
        JKBPatientsActivity.startForResult(this);
    }

    @Override
    public void finishActivity() {
        FragmentUtils.finishActivityOnFragment(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results are forwarded unfiltered; the presenter decides by request code.
        requirePresenter().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the locally saved payment QR codes, or sample codes for a sample record file.
     */
    private void showPaymentQRCodeView() {
        // No payment view is touched for only-look records, before the presenter is prepared, or
        // for records from JKB.
        if (requirePresenter().isOnlyLook() || !requirePresenter().isPrepared() || requirePresenter().isFromJKB()) {
            return;
        }
        File weixin = new File(URLConfig.Weixin_loc_jpg);
        File alipay = new File(URLConfig.Zhifubao_loc_jpg);
        // If either local image exists, the QR panel is shown and both images are loaded, even
        // when only one of the files is present.
        if (weixin.exists() || alipay.exists()) {
            findViewById(R.id.layout_payment_view).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_payment_empty).setVisibility(View.GONE);
            GlideLoader.loadNoCache(mIvWeixin, weixin);
            GlideLoader.loadNoCache(mIvAlipay, alipay);
        } else {
            // A sample record file shows fixed remote sample codes; any other record with no local
            // images shows the empty placeholder.
            if (requirePresenter().getRecordFile().isSample()) {
                findViewById(R.id.layout_payment_view).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_payment_empty).setVisibility(View.GONE);
                GlideLoader.loadNoCache(mIvWeixin, "http://www.sample-host.example/image/wxewm.jpg");
                GlideLoader.loadNoCache(mIvAlipay, "http://www.sample-host.example/image/zfbewm.jpg");
            } else {
                findViewById(R.id.layout_payment_view).setVisibility(View.GONE);
                findViewById(R.id.layout_payment_empty).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Analyze stays hidden in both states; a complete record shows print, send and delete, while
     * an incomplete one hides them and shows the incomplete tip, and the further-visit button
     * label changes to match.
     */
    private void showViewsByComplete(boolean isComplete) {
        Button button = findViewById(R.id.btn_add_further_visit);
        if (isComplete) {
            button.setText("添加复诊");

            findViewById(R.id.btn_print).setVisibility(View.VISIBLE);
            findViewById(com.calvono.publicframework.R.id.btn_send).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_analyze).setVisibility(View.GONE);
            findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);

            findViewById(R.id.tv_incomplete_tip).setVisibility(View.GONE);
        } else {
            button.setText("补充复诊");

            findViewById(R.id.btn_print).setVisibility(View.GONE);
            findViewById(com.calvono.publicframework.R.id.btn_send).setVisibility(View.GONE);
            findViewById(R.id.btn_analyze).setVisibility(View.GONE);
            findViewById(R.id.btn_delete).setVisibility(View.GONE);

            findViewById(R.id.tv_incomplete_tip).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A further visit hides the hospital/department, main complaint, disease history and record
     * number sections and shows the disease-change section.
     */
    private void showViewsByFurtherVisit() {
        findViewById(R.id.layout_hospital_and_department).setVisibility(View.GONE);
        findViewById(R.id.layout_main_suit).setVisibility(View.GONE);
        findViewById(R.id.layout_disease_history).setVisibility(View.GONE);
        findViewById(R.id.layout_disease_change).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_record_no).setVisibility(View.GONE);

    }

    private void showPrintDialog() {
        DialogUtils.showPrintSelectorDialog(this, new AnySelectorDialog.OnSelectListener() {
            @Override
            public boolean onSelected(AnySelectorDialog dialog, int position) {

                // Selector position 0 produces the prescription PDF and position 1 the
                // medical-history PDF; other positions do nothing.
                switch (position) {
                    case 0:
                        toRecipePrintActivity();
                        break;
                    case 1:
                        toMedicalHistoryPrintActivity();
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    private void showSendDialog() {
        // A true result aborts the send, as it does in showDeleteDialog.
        if (DialogUtils.showNoNetDialog(getContext())) {
            return;
        }
        NiceMedicalHistoryBean medicalHistory = requirePresenter().getMedicalHistory();
        // && binds before ||, so the record counts as sent when it is already sent to JKB, or when
        // it came from JKB and has complete status; e.g. not sent, from JKB and complete gives
        // true.
        final boolean isSendJKB = medicalHistory.isSendJKB()
                || medicalHistory.isFromJKB() && medicalHistory.isCompleteStatus();
        DialogUtils.showSendSelectorDialog(this, isSendJKB, new DialogUtils.OnConfirmListener<Integer>() {
            @Override
            public void onConfirm(Integer value) {
                View view = findViewById(R.id.layout_main_panel);
                // Choice codes: 1 email, 2 Bluetooth, 3 WeChat, 4 QQ and 0 JKB; every channel
                // except JKB receives the main panel view, and any other code shows a toast.
                switch (value) {
                    case 1:
                        requirePresenter().sendToEmail(view);
                        break;
                    case 2:
                        requirePresenter().sendToBluetooth(view);
                        break;
                    case 3:
                        requirePresenter().sendToWeiXin(view);
                        break;
                    case 0:
                        // A record that already counts as sent only gets a toast and is never
                        // resent to JKB.
                        if (isSendJKB) {
                            toast("已发送至健康宝");
                        } else {
                            requirePresenter().sendToJKB();
                        }
                        break;
                    case 4:
                        requirePresenter().sendToQQ(view);
                        break;
                    default:
                        toast("功能开发中！");
                        break;
                }
            }
        });
    }

    private void showDeleteDialog() {
        if (DialogUtils.showNoNetDialog(getContext())) {
            return;
        }
        // The confirm text depends on whether the record is a further visit; confirming asks the
        // presenter to delete, and onDeleteSuccess follows.
        String tip = requirePresenter().isFurtherVisit() ? "您确定要删除该复诊吗" : "您确定要删除该病历吗？";
        DialogUtils.appAlertDialog(requireContext())
                .setMessage(tip)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requirePresenter().deleteMedicalHistory();
                    }
                })
                .show();
    }

    private void toRecipePrintActivity() {

        // Record and file are read on the calling thread into final locals before the worker
        // lambda captures them.
        final NiceMedicalHistoryBean medicalHistory = requirePresenter().getMedicalHistory();
        final RecordFileBean recordFile = requirePresenter().getRecordFile();

        // The progress indicator stays up until PDF generation finishes, whether or not it
        // succeeds.
        showProgress("正在生成处方...");

        ThreadExecutors.execute(() -> {

            File file = PdfUtils.saveRecipeToPDF(recordFile, medicalHistory);

            dismissProgress();

            // A null file means generation failed, so a toast is shown; otherwise the preview
            // activity receives the PDF path and the signature image.
            if (file != null) {
                Poster.post(() -> {
                    Intent intent = new Intent(requireContext(), PrintingPreviewActivity.class);
                    intent.putExtra("FileName", file.getAbsolutePath());
                    intent.putExtra("FileImage", medicalHistory.getSign());
                    startActivity(intent);
                });
            } else {
                toast("处方生成失败");
            }
        });


    }

    private void toMedicalHistoryPrintActivity() {

        final NiceMedicalHistoryBean medicalHistory = requirePresenter().getMedicalHistory();
        final RecordFileBean recordFile = requirePresenter().getRecordFile();

        showProgress("正在生成病历...");

        ThreadExecutors.execute(() -> {

            File file = PdfUtils.saveMedicalHistoryToPDF(recordFile, medicalHistory);

            dismissProgress();

            if (file != null) {
                Poster.post(() -> {
                    Intent intent = new Intent(requireContext(), PrintingPreviewActivity.class);
                    // The type extra of 1 marks a medical-history preview; the prescription path
                    // sends no type.
                    intent.putExtra("type", 1);
                    intent.putExtra("FileName", file.getAbsolutePath());
                    intent.putExtra("FileImage", medicalHistory.getSign());
                    startActivity(intent);
                });
            } else {
                toast("病历生成失败");
            }
        });
    }

    private void toHealthManagerActivity() {

        NiceMedicalHistoryBean medicalHistory = requirePresenter().getMedicalHistory();
        RecordFileBean patientBean = requirePresenter().getRecordFile();

        // Opens the analysis screen only when both the record and the record file are present,
        // passing the record id and the string type "3"; otherwise the click does nothing.
        if (patientBean != null && medicalHistory != null) {
            Intent intent = new Intent(requireContext(), HealthManagerActivity.class);
            intent.putExtra("id", medicalHistory.getId());
            intent.putExtra("patientBean", patientBean);
            intent.putExtra("type", "3");
            startActivity(intent);
        }
    }

}
