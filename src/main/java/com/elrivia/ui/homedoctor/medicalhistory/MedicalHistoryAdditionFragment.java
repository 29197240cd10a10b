/*
 * A form for entering or editing one medical record, covering visit details, complaint and
 * history, OCR-filled text fields, a diagnosis panel, up to the adapter's limit of photos,
 * itemised fees with a computed total, and a signature image. The presenter drives it: it starts
 * in onBindView, reads every field back through the getters, and pushes values in through
 * showData, showTotalCosts and the success callbacks. When the host is
 * MedicalHistoryAdditionActivity, every edit, image change and signature change calls saveDraft at
 * once. Visibility changes call restoreState and saveState. Camera, gallery and OCR screens report
 * back through onActivityResult.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.base.better.mvp.BaseMvpFragment;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.URLConfig;
import com.elrivia.ui.R;
import com.elrivia.ui.dialog.AnySelectorPicker;
import com.elrivia.ui.dianzi.DianZiActivity;
import com.elrivia.ui.homedoctor.PatientFileView;
import com.elrivia.utils.DateUtils;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.FragmentUtils;
import com.elrivia.utils.byme.GlideLoader;
import com.elrivia.utils.byme.OCRHelper;
import com.elrivia.utils.byme.PhotoSelector;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.TextFormatter;
import com.elrivia.utils.byme.ViewUtils;
import com.elrivia.view.SimpleTextWatcher;
import com.elrivia.view.SmartDiagnosisLayout;
import com.calvono.publicframework.widget.data_pick.CustomDatePicker;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 新增或编辑病历界面
 */
public class MedicalHistoryAdditionFragment
        extends BaseMvpFragment<Contract.AdditionPresenter>
        implements Contract.AdditionView, OCRHelper.OCRCallback, View.OnClickListener {

    /**
     * Inputs and tap-to-pick views (date, department) are all held as TextView, so the getters can
     * read any of them with getText().toString().
     */
    private TextView mEtHospital;
    private TextView mTvDate;
    private TextView mEtRecordNo;
    private TextView mTvDepartment;
    private TextView mEtDiseaseChange;
    private TextView mEtMainSuit;
    private TextView mEtNowDiseaseHistory;
    private TextView mEtCheck;   //检查化验结果

    private Button mBtnGallery;
    private Button mBtnCamera;

    private GridView mGridImageView;

    private SmartDiagnosisLayout mLayoutDiagnosis;

    private TextView mEtRegistrationFee;
    private TextView mEtMedicineFee;
    private TextView mEtTreatmentFee;
    private TextView mEtCheckFee; //检查化验费
    private TextView mEtOtherFee;
    private TextView mTvTotalFee;
    private TextView mEtRemark;

    private ImageView mIvSign;

    /**
     * These codes must stay distinct so that onOcrResult can send recognised text to the matching
     * field.
     */
    private static final int REQUEST_CODE_DISEASE_HISTORY = 10;
    private static final int REQUEST_CODE_CHECK = 11;
    private static final int REQUEST_CODE_TREATMENT = 12;

    /**
     * Holds the picture paths shown in the grid. It is created in onBindView and is null before
     * that, which is why getPictures, shouldSaveState and clearViews check it for null.
     */
    private ShowImageAdapter mImageAdapter;

    /**
     * Stores the record id under "KEY_ID" and the patient file under "KEY_PATIENT", with no record
     * to edit.
     */
    public static MedicalHistoryAdditionFragment newInstance(String id, RecordFileBean recordFile) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ID", id);
        bundle.putParcelable("KEY_PATIENT", recordFile);
        MedicalHistoryAdditionFragment fragment = new MedicalHistoryAdditionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as above, plus the existing record under "KEY_EDITABLE" so the form opens for editing.
     */
    public static MedicalHistoryAdditionFragment newInstance(String id, RecordFileBean recordFile, NiceMedicalHistoryBean editableData) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ID", id);
        bundle.putParcelable("KEY_PATIENT", recordFile);
        bundle.putParcelable("KEY_EDITABLE", editableData);
        MedicalHistoryAdditionFragment fragment = new MedicalHistoryAdditionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only the patient file, with no id and no record to edit.
     */
    public static MedicalHistoryAdditionFragment newInstance(RecordFileBean recordFile) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_PATIENT", recordFile);
        MedicalHistoryAdditionFragment fragment = new MedicalHistoryAdditionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int layoutID() {
        return R.layout.fragment_medical_history_addition;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        mEtHospital = findViewById(R.id.edit_hospital);
        mTvDate = findViewById(R.id.tv_date);
        mEtRecordNo = findViewById(R.id.edit_record_no);
        mTvDepartment = findViewById(R.id.tv_department);
        mEtDiseaseChange = findViewById(R.id.edit_disease_change);
        mEtMainSuit = findViewById(R.id.edit_main_suit);
        mEtNowDiseaseHistory = findViewById(R.id.edit_disease_history);
        mEtCheck = findViewById(R.id.edit_check);
        mBtnGallery = findViewById(R.id.btn_gallery);
        mBtnCamera = findViewById(R.id.btn_camera);
        mGridImageView = findViewById(R.id.grid_photo_view);
        mLayoutDiagnosis = findViewById(R.id.layout_smart_diagnosis_panel);
        mEtRegistrationFee = findViewById(R.id.edit_registration_fee);
        mEtMedicineFee = findViewById(R.id.edit_medicine_fee);
        mEtTreatmentFee = findViewById(R.id.edit_treatment_fee);
        mEtCheckFee = findViewById(R.id.edit_check_fee);
        mEtOtherFee = findViewById(R.id.edit_other_fee);
        mTvTotalFee = findViewById(R.id.tv_total_fee);
        mEtRemark = findViewById(R.id.edit_remark);
        mIvSign = findViewById(R.id.iv_sign);

        // The adapter is assigned to the field inside the setAdapter call, so mImageAdapter is
        // non-null from here on.
        mGridImageView.setAdapter(mImageAdapter = new ShowImageAdapter(requireContext()));
        mImageAdapter.setLongClickable(true);

        // The presenter starts before setupRequireViews writes the default date and signature.
        requirePresenter().start();

        setupRequireViews();

        // The draft watchers are attached last, so setting the default date above does not fire
        // saveDraft through them. loadSign still calls saveDraft directly.
        if (isSaveDraftRealTime()) {
            setupListeners();
        }
    }

    /**
     * Marks the required labels with TextFormatter, fills the date with the current minute in the
     * same "yyyy-MM-dd HH:mm" pattern the date picker uses, and shows the signature stored under
     * the preference key.
     */
    private void setupRequireViews() {
        TextView tvHospitalLabel = findViewById(R.id.tv_hospital_label);
        TextView tvDateLabel = findViewById(R.id.tv_date_label);
        TextView tvMainSuitLabel = findViewById(R.id.tv_main_suit_label);
        TextView tvDiseaseHistoryLabel = findViewById(R.id.tv_disease_history_label);
        TextView tvDiagnosisLabel = findViewById(R.id.tv_diagnosis_label);
        TextView tvChineseFourDiagnosisDesc = findViewById(R.id.tv_chinese_four_diagnosis_desc_label);
        TextView tvTreatmentLabel = findViewById(R.id.tv_treatment_label);
        TextView tvDiseaseChangeLabel = findViewById(R.id.tv_disease_change_label);
        TextView tvSignLabel = findViewById(R.id.tv_sign_label);

        tvHospitalLabel.setText(TextFormatter.formatRequireText("就诊医院："));
        tvDateLabel.setText(TextFormatter.formatRequireText("就诊时间："));
        tvMainSuitLabel.setText(TextFormatter.formatRequireText("主诉："));
        tvDiseaseHistoryLabel.setText(TextFormatter.formatRequireText("现病史："));
        tvChineseFourDiagnosisDesc.setText(TextFormatter.formatRequireText("中医\n   四诊：\n   情况"));
        tvDiagnosisLabel.setText(TextFormatter.formatRequireText("诊断："));
        tvTreatmentLabel.setText(TextFormatter.formatRequireText("治疗："));

        tvDiseaseChangeLabel.setText(TextFormatter.formatRequireText("填写前次诊疗后的病情变化："));

        tvSignLabel.setText(TextFormatter.formatRequireText("签名"));

        mTvDate.setText(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));

        // The default is the empty string. loadSign runs even then, so the view's tag becomes ""
        // rather than staying unset.
        String qianZhang = (String) PreferencesUtil.
                get(requireContext(), "DianZi_QianZhang", "");
        loadSign(mIvSign, qianZhang);
    }

    /**
     * Runs only in real-time draft mode. Each listed field, and every input of the diagnosis
     * panel, calls saveDraft after any text change. mTvTotalFee is included, so a fee edit saves
     * once for the fee and again when calculateCosts rewrites the total.
     */
    private void setupListeners() {
        List<TextView> textViews = new ArrayList<>();
        textViews.add(mEtHospital);
        textViews.add(mTvDate);
        textViews.add(mEtRecordNo);
        textViews.add(mTvDepartment);
        textViews.add(mEtDiseaseChange);
        textViews.add(mEtMainSuit);
        textViews.add(mEtNowDiseaseHistory);
        textViews.add(mEtCheck);
        textViews.add(mEtRegistrationFee);
        textViews.add(mEtMedicineFee);
        textViews.add(mEtTreatmentFee);
        textViews.add(mEtCheckFee);
        textViews.add(mEtOtherFee);
        textViews.add(mTvTotalFee);
        textViews.add(mEtRemark);
        textViews.addAll(mLayoutDiagnosis.getInputViews());

        for (TextView textView : textViews) {
            textView.addTextChangedListener(new SimpleTextWatcher() {
                @Override public void afterTextChanged(Editable s) {
                    requirePresenter().saveDraft();
                }
            });
        }

        // The diagnosis input uses a Kotlin Function1 callback instead of a TextWatcher. Returning
        // null stands in for Unit from Java.
        mLayoutDiagnosis.getDiagnosisInputView().onTextChanged(
                new Function1<CharSequence, Unit>() {
                    @Override public Unit invoke(CharSequence charSequence) {
                        requirePresenter().saveDraft();
                        return null;
                    }
                });

        // Fires saveDraft whenever the image adapter reports a data change, such as an image being
        // added or cleared.
        mImageAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() {
                requirePresenter().saveDraft();
            }
        });
    }

    /**
     * Wires clicks to onClick and makes the five fee inputs share one watcher. Any fee edit asks
     * the presenter to recalculate, and showTotalCosts writes the new total.
     */
    @Override
    public void onBindEvent(@Nullable Bundle savedInstanceState) {
        mTvDate.setOnClickListener(this);
        mTvDepartment.setOnClickListener(this);
        mIvSign.setOnClickListener(this);
        mBtnGallery.setOnClickListener(this);
        mBtnCamera.setOnClickListener(this);

        findViewById(R.id.btn_camera_disease_history).setOnClickListener(this);
        findViewById(R.id.btn_camera_check).setOnClickListener(this);
        findViewById(R.id.btn_camera_treatment).setOnClickListener(this);

        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override public void afterTextChanged(Editable s) {
                requirePresenter().calculateCosts();
            }
        };

        mEtRegistrationFee.addTextChangedListener(textWatcher);
        mEtMedicineFee.addTextChangedListener(textWatcher);
        mEtTreatmentFee.addTextChangedListener(textWatcher);
        mEtCheckFee.addTextChangedListener(textWatcher);
        mEtOtherFee.addTextChangedListener(textWatcher);
    }

    @Override
    public void onBindData(@Nullable Bundle savedInstanceState) {
        // Registers this fragment as the OCR callback. onDestroy unregisters it, so results only
        // arrive while the fragment exists.
        OCRHelper.init(requireContext(), this);
    }

    @Override
    public void onVisibleToUser() {
        // Paired with saveState below, so the presenter can keep and restore form state across
        // visibility changes.
        requirePresenter().restoreState();
    }

    @Override public void onInvisibleToUser() {
        requirePresenter().saveState();
    }

    @Override public void onResume() {
        super.onResume();
        // Fills in the stored signature on return, for example after the user has recorded one in
        // DianZiActivity, which showSignEmptyDialog opens.
        loadSignIfNone();
    }

    @Override
    public void onDestroy() {
        OCRHelper.unregisterCallback();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                showDatePicker((TextView) v);
                break;
            case R.id.tv_department:
                showOfficeSelector((TextView) v);
                break;
            case R.id.iv_sign:
                showSignSelector((ImageView) v);
                break;
            case R.id.btn_gallery:
                // Both photo buttons check the adapter's limit first. The message shown names the
                // limit as 10 images.
                if (mImageAdapter.isOverCount()) {
                    toast("最多保存10张图片！");
                } else {
                    photoSelector().openAlbumForResult();
                }
                break;
            case R.id.btn_camera:
                if (mImageAdapter.isOverCount()) {
                    toast("最多保存10张图片！");
                } else {
                    photoSelector().openCameraForResult();
                }
                break;
            case R.id.btn_camera_disease_history:
                // Each OCR button uses its own request code, so onOcrResult knows which field the
                // text belongs to.
                OCRHelper.startForResult(this, REQUEST_CODE_DISEASE_HISTORY);
                break;
            case R.id.btn_camera_check:
                OCRHelper.startForResult(this, REQUEST_CODE_CHECK);
                break;
            case R.id.btn_camera_treatment:
                OCRHelper.startForResult(this, REQUEST_CODE_TREATMENT);
                break;

        }
    }

    @Override
    public void onOcrResult(int requestCode, String text) {
        switch (requestCode) {
            case REQUEST_CODE_DISEASE_HISTORY:
                mEtNowDiseaseHistory.setText(text);
                break;
            case REQUEST_CODE_CHECK:
                mEtCheck.setText(text);
                break;
            case REQUEST_CODE_TREATMENT:
                mLayoutDiagnosis.setTreatment(text);
                break;
        }
    }

    private PhotoSelector mPhotoSelector;
    /**
     * Builds the selector lazily on first gallery or camera use and caches it. Images over 10 *
     * 1024 * 1024 = 10,485,760 bytes are refused with a toast. Files that do not exist are skipped
     * without a message.
     */
    private PhotoSelector photoSelector() {
        if (mPhotoSelector != null) return mPhotoSelector;
        mPhotoSelector = PhotoSelector.with(this)
                .listener(new PhotoSelector.OnActivityResultListener() {
                    @Override public void onImageResult(int type, File image) {
                        if (FileHelper.checkFileLengthOver(image, 10 * 1024 * 1024)) {
                            toast("每张图片最大不能超过10兆！");
                        } else if (image.exists()) {
                            mImageAdapter.addImage(image.getAbsolutePath());
                        }
                    }
                });
        return mPhotoSelector;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OCRHelper.onActivityResult(requireContext(), requestCode, resultCode);
        if (mPhotoSelector != null) {
            mPhotoSelector.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void showViewsIfFurtherVisit() {
        findViewById(R.id.pfv_patient_file).setVisibility(View.GONE);
        findViewById(R.id.layout_hospital_and_department).setVisibility(View.GONE);
        findViewById(R.id.layout_main_suit).setVisibility(View.GONE);
        findViewById(R.id.layout_disease_history).setVisibility(View.GONE);
        findViewById(R.id.layout_disease_change).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_record_no).setVisibility(View.GONE); //住院号
    }

    @Override
    public void showPatientFile(RecordFileBean recordFile) {
        PatientFileView patientFileView = findViewById(R.id.pfv_patient_file);
        patientFileView.setData(recordFile);
    }

    @Override
    public void showData(NiceMedicalHistoryBean data) {
        if (data == null) return;

        mEtHospital.setText(data.getHospital()); //就诊医院
        mEtRecordNo.setText(data.getInpatient_no()); //住院号
        mTvDepartment.setText(data.getDepartment()); //科室
        mEtDiseaseChange.setText(data.getNow_disease_history()); //病情变化
        mEtMainSuit.setText(data.getMain_suit());//主诉
        mEtNowDiseaseHistory.setText(data.getNow_disease_history()); //现病史
        mEtCheck.setText(data.getInspect()); //检验检查

        if (StringUtils.isNotNullOrBlank(data.getPic())) {
            String[] picArray = data.getPic().split(",");
            mImageAdapter.setImages(Arrays.asList(picArray));
        }

        mLayoutDiagnosis.setChineseFourDiagnosis(data.getFour_diagnosis()); //中医四诊
        mLayoutDiagnosis.setDiagnosis(data.getDiagnosis()); //诊断
        mLayoutDiagnosis.setTreatment(data.getTreatment()); //治疗

        mEtRegistrationFee.setText(data.getRegistration_fee());
        mEtMedicineFee.setText(data.getMedicine_fee());
        mEtTreatmentFee.setText(data.getTreatment_fee());
        mEtCheckFee.setText(data.getInspection_fee());
        mEtOtherFee.setText(data.getOther_fee());
        mEtRemark.setText(data.getRemark());
        // A signature starting with "/" is treated as a local path and is loaded only if that file
        // exists. Otherwise the current signature stays. Any other non-blank value is loaded
        // directly. The early return is the last step, so no other field is skipped.
        if (StringUtils.isNotNullOrBlank(data.getSign())) {
            if (data.getSign().startsWith("/")) {
                if (!new File(data.getSign()).exists()) {
                    return;
                }
            }
            loadSign(mIvSign, data.getSign());
        }
    }

    @Override
    public void setEditableData(NiceMedicalHistoryBean data) {
        showData(data);
        requirePresenter().setEditableData(data);
    }

    @Override
    public void showTotalCosts(String totalCosts) {
        mTvTotalFee.setText(totalCosts);
    }

    @Override
    public String getHospital() {
        return mEtHospital.getText().toString();
    }

    @Override
    public String getDate() {
        return mTvDate.getText().toString();
    }

    @Override
    public String getRecordNo() {
        return mEtRecordNo.getText().toString();
    }

    @Override
    public String getDepartment() {
        return mTvDepartment.getText().toString();
    }

    @Override
    public String getDiseaseChange() { return mEtDiseaseChange.getText().toString(); }

    @Override
    public String getMainSuit() {
        return mEtMainSuit.getText().toString();
    }

    @Override
    public String getNowDiseaseHistory() {
        return mEtNowDiseaseHistory.getText().toString();
    }

    @Override
    public String getCheck() {
        return mEtCheck.getText().toString();
    }

    @Override
    public String getPictures() {
        return mImageAdapter != null ? mImageAdapter.getAll() : null;
    }

    @Override
    public int getShowType() {
        return mLayoutDiagnosis.getShowType();
    }

    @Override
    public String getChineseFourDiagnosis() {
        return mLayoutDiagnosis.getChineseFourDiagnosis();
    }

    @Override
    public String getDiagnosis() {
        return mLayoutDiagnosis.getDiagnosis();
    }

    @Override
    public String getTreatment() {
        return mLayoutDiagnosis.getTreatment();
    }

    @Override
    public String getRegistrationFee() {
        return mEtRegistrationFee.getText().toString();
    }

    @Override
    public String getMedicineFee() {
        return mEtMedicineFee.getText().toString();
    }

    @Override
    public String getTreatmentFee() { return mEtTreatmentFee.getText().toString(); }

    @Override
    public String getCheckFee() {
        return mEtCheckFee.getText().toString();
    }

    @Override
    public String getOtherFee() {
        return mEtOtherFee.getText().toString();
    }

    @Override
    public String getRemark() {
        return mEtRemark.getText().toString();
    }

    @Override
    public String getSign() {
        return String.valueOf(mIvSign.getTag());
    }

    @Override
    public void save(boolean isTemporary) {
        if (isTemporary) {
            if (!shouldSaveState()) {
                toast("您还没有输入内容");
                return;
            }

            requirePresenter().saveDraft();

            toast("暂时保存成功");
            finishActivity();
        } else {
            requirePresenter().save();
        }
    }

    /**
     * Returns true, which consumes the back press, when the presenter's state has not been
     * restored yet or the form holds content. Either case shows the tip dialog instead of leaving.
     */
    @Override public boolean onBackPressed() {
        if (requirePresenter().stateNotRestored()) {
            showTipDialog();
            return true;
        }
        if (shouldSaveState()) {
            showTipDialog();
            return true;
        }
        return false;
    }

    /**
     * Walks every EditText under the fragment's root view. A visible one with non-blank text
     * counts as content, except the total-fee field, because its value is derived from the fees.
     * With no such text, any image in the grid still counts.
     */
    @Override public boolean shouldSaveState() {
        List<EditText> editTextList = new ArrayList<>();
        ViewUtils.findEditTexts((ViewGroup) getView(), editTextList);
        for (EditText editText : editTextList) {
            if (editText != mTvTotalFee && editText.isShown() &&
                    StringUtils.isNotNullOrBlank(editText.getText().toString())) {
                return true;
            }
        }
        return mImageAdapter != null && !mImageAdapter.isEmpty();
    }

    /** 清空界面上的所有输入内容和图片，但不清空草稿 */
    @Override public void clearViews() {
        // Clears every EditText, including hidden ones. In real-time mode each cleared field fires
        // saveDraft through its watcher.
        List<EditText> editTextList = new ArrayList<>();
        ViewUtils.findEditTexts((ViewGroup) getView(), editTextList);
        for (EditText editText : editTextList) {
            editText.setText(null);
        }
        // The diagnosis input is cleared through its own view, separately from the EditText scan.
        mLayoutDiagnosis.getDiagnosisInputView().clear();
        if (mImageAdapter != null) {
            mImageAdapter.clear(true);
        }
    }

    @Override public void clear() {
        // clearDraft runs after clearViews, so the drafts saved while the fields were being
        // emptied are discarded as well.
        clearViews();
        requirePresenter().clearDraft();
        toast("清空成功");
    }

    @Override
    public void onAddSuccess(NiceMedicalHistoryBean data) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MedicalHistoryDetailActivity) {
            MedicalHistoryDetailActivity hostActivity = (MedicalHistoryDetailActivity) activity;
            hostActivity.addFragment(data);
        }
    }

    @Override
    public void onAddSuccess(String patientId, String patientFileName) {
        MedicalHistoryDetailActivity.viewDetail(requireContext(), patientId, patientFileName);
    }

    @Override
    public void onUpdateSuccess(NiceMedicalHistoryBean data) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MedicalHistoryDetailActivity) {
            MedicalHistoryDetailActivity hostActivity = (MedicalHistoryDetailActivity) activity;
            hostActivity.updateFragment(data);
        }
    }

    @Override
    public void finishActivity() {
        FragmentUtils.finishActivityOnFragment(this);
    }

    @Override
    public void showSignEmptyDialog() {
        DialogUtils.alertDialog(getActivity())
                .setTitle("提示")
                .setMessage("您还未录入电子签名，前往录入电子签名")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(requireContext(), DianZiActivity.class));
                    }
                }).show();
    }

    /** 显示丢失数据的提示对话框，用于返回的时候 */
    private void showTipDialog() {
        // Under MedicalHistoryAdditionActivity no exit dialog appears. The user is asked to pick a
        // save method, and the back press stays consumed.
        if (getActivity() instanceof MedicalHistoryAdditionActivity) {
            toast("请选择保存方式");
            return;
        }
        // Elsewhere, confirming discards the unsaved input and closes the host activity.
        DialogUtils.alertDialog(getActivity())
                .setTitle("温馨提示")
                .setMessage("您输入的病历信息未保存，是否确认退出? ")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity();
                    }
                }).show();
    }

    private void showDatePicker(final TextView tvDate) {
        // The chosen time is written back into the tapped view. The null check skips the write if
        // the picker returns no time.
        CustomDatePicker datePicker = new CustomDatePicker(requireContext(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (tvDate == null || time == null) return;
                tvDate.setText(time);
            }
        }, "2010-01-01 00:01", "2099-12-31 23:59");
        datePicker.showSpecificTime(true); // 是否显示时和分
        datePicker.setIsLoop(true); // 允许循环滚动
        datePicker.show(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
    }

    /** 选择 科室 */
    private void showOfficeSelector(final TextView tvOffice) {
        // A fixed list of 13 departments. The chosen text is written unchanged into the department
        // view, which getDepartment then returns.
        ArrayList<String> offices = new ArrayList<>();
        offices.add("内科");
        offices.add("儿科");
        offices.add("妇科");
        offices.add("外科");
        offices.add("皮肤科");
        offices.add("五官科");
        offices.add("中医内科");
        offices.add("中医儿科");
        offices.add("中医妇科");
        offices.add("中医外科");
        offices.add("中医骨伤科");
        offices.add("中医五官科");
        offices.add("其他");
        AnySelectorPicker.show(this, "请选择科室", offices)
                .setOnSelectListener(new AnySelectorPicker.OnSelectListener() {
                    @Override public void onSelected(String selectedText) {
                        tvOffice.setText(selectedText);
                    }
                });
    }

    /** 选择 电子签名 */
    private void showSignSelector(final ImageView ivSign) {
        // Lists the signature images under URLConfig.QianMing_loc_png. If there are none, the user
        // is sent to record one instead of being shown an empty picker.
        List<String> signList = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png);
        if (signList.isEmpty()) {
            showSignEmptyDialog();
            return;
        }

        // The stored preference value is passed to the dialog together with the list. The chosen
        // item is turned into a string and shown through loadSign.
        String qianZhang = (String) PreferencesUtil.
                get(requireContext(), "DianZi_QianZhang", "");

        DialogHelper.noticeRecyclerViewDialog(requireContext(), signList, qianZhang, new DialogHelper.SimpleNoticeDialogCallback() {
            @Override
            public void onClicked(Object arg) {
                loadSign(ivSign, String.valueOf(arg));
            }
        });
    }

    /**
     * Draws the image, then stores the same value as the view's tag, which getSign reads. The tag
     * is set before saveDraft, so a draft saved in real-time mode already holds the new signature.
     */
    private void loadSign(ImageView ivSign, String sign) {
        GlideLoader.load(ivSign, sign);
        ivSign.setTag(sign);
        if (isSaveDraftRealTime()) requirePresenter().saveDraft();
    }

    private void loadSignIfNone() {
        // Loads the stored signature only when the tag is blank and the preference holds a
        // non-blank value, so a signature the user has already chosen is not replaced.
        String sign = String.valueOf(mIvSign.getTag());
        if (StringUtils.isNullOrBlank(sign)) {
            String newSign = (String) PreferencesUtil.
                    get(requireContext(), "DianZi_QianZhang", "");
            if (StringUtils.isNotNullOrBlank(newSign)) {
                loadSign(mIvSign, newSign);
            }
        }
    }

    private boolean isSaveDraftRealTime() {
        // Real-time draft saving applies only under MedicalHistoryAdditionActivity. This one check
        // decides whether the watchers are attached, whether loadSign saves a draft, and how
        // showTipDialog behaves.
        return getActivity() instanceof MedicalHistoryAdditionActivity;
    }
}
