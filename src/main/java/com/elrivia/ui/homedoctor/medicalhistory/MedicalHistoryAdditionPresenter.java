/*
 * Runs the form that creates or edits one medical history record, either a first record for a
 * patient file or a further visit, which applies when the id argument is non-blank. On start the
 * view is filled from the record being edited or, failing that, from a cached JSON draft whose key
 * depends on the visit kind. Saving builds a bean from the view, validates required fields, checks
 * the network, lets expert accounts pick a points value, then hands the bean to the model and
 * reports the outcome to the view. The same builder runs in draft mode, without validation, for
 * drafts and the saveState/restoreState snapshot.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.database.UserManager;
import com.elrivia.utils.ACache;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.BigDecimalUtils;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.IntegralHelper;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.byme.StringUtils;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

public class MedicalHistoryAdditionPresenter extends BasePresenter<MedicalHistoryAdditionModel, Contract.AdditionView> implements Contract.AdditionPresenter {
    /**
     * Separate keys keep a first-visit draft and a further-visit draft from overwriting each
     * other.
     */
    private static final String KEY_DRAFT = "medical_history";
    private static final String KEY_DRAFT_FURTHER = "medical_history_further";
    /**
     * A non-blank value makes this a further visit, and it is passed to the model on save.
     */
    private final String mId;
    private final RecordFileBean mRecordFile;
    /**
     * Null means a new record; otherwise its id is copied into the saved bean and the draft is
     * left in place after saving.
     */
    private NiceMedicalHistoryBean mEditableData;
    /**
     * Holds the snapshot between saveState and restoreState; non-null means a restore is still
     * pending.
     */
    private NiceMedicalHistoryBean mTempData;
    public MedicalHistoryAdditionPresenter(@NonNull MedicalHistoryAdditionModel model, @NonNull Contract.AdditionView view) {
        super(model, view);
        // All three values come from the view's arguments, so the view must supply them before
        // this presenter is built.
        Bundle arguments = ObjectUtils.checkNotNull(view.getArguments());
        mId = arguments.getString("KEY_ID");
        mRecordFile = arguments.getParcelable("KEY_PATIENT");
        mEditableData = arguments.getParcelable("KEY_EDITABLE");
    }

    @Override
    public void start() {
        if (isFurtherVisit()) {
            requireView().showViewsIfFurtherVisit();
        } else {
            requireView().showPatientFile(mRecordFile);
        }
        // 编辑
        if (mEditableData != null) {
            requireView().showData(mEditableData);
            calculateCosts();
            // Returning here means a cached draft never replaces the record being edited.
            return;
        }

        ACache cache = ACache.get(requireContext());
        String json = cache.getAsString(getDraftKey());
        if (StringUtils.isNotEmpty(json)) {
            // If the cached JSON does not parse into a bean, the form stays empty.
            NiceMedicalHistoryBean record = JsonUtils.fromJson(json, NiceMedicalHistoryBean.class);
            if (record != null) {
                requireView().showData(record);
                calculateCosts();
            }
        }
    }

    @Override
    public void save() {
        // Validation is on here; null means a required field is missing and the view has already
        // told the user.
        final NiceMedicalHistoryBean data = createDataFromView(false);
        if (data == null) {
            return;
        }
        // Stops when the no-network dialog helper returns true.
        if (DialogUtils.showNoNetDialog(requireContext())) {
            return;
        }
        // Expert accounts choose a points value in a dialog and the save continues in its callback
        // with that value as a string; others pass null.
        if (UserManager.INSTANCE.isExpertAccount()) {
            new IntegralHelper(getContext()).showIntegralDialog("病历云保存",
                    integer -> save(data, Integer.toString(integer)));
        } else {
            save(data, null);
        }
    }

    private void save(NiceMedicalHistoryBean data, String integral) {
        requireView().showProgress("正在保存...");
        // mRecordFile must be non-null here because its id is always read.
        requireModel().save(data, mRecordFile.getId(), mId, integral, new BaseModel.Callback<NiceMedicalHistoryBean>() {
            @Override
            public void onSuccess(@NonNull NiceMedicalHistoryBean bean) {
                // The draft is removed only after a successful save of a new record. On error the
                // form and the cached draft stay as they are.
                if (mEditableData == null) {
                    clearDraft();
                }
                requireView().clearViews();
                requireView().dismissProgress();
                requireView().toast("保存成功");
                // An edit ends with the update callback and leaves the activity open.
                if (mEditableData != null) { // 编辑
                    requireView().onUpdateSuccess(bean);
                    return;
                }
                // A further visit hands back the whole bean, while a first visit hands back only
                // the two ids and closes the activity.
                if (isFurtherVisit()) { // 复诊
                    requireView().onAddSuccess(bean);
                } else {
                    requireView().onAddSuccess(bean.getId(), mRecordFile.getId());
                    requireView().finishActivity();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                requireView().dismissProgress();
                requireView().toast("保存失败");
            }
        });
    }

    @Override
    public void setEditableData(NiceMedicalHistoryBean data) {
        mEditableData = data;
    }

    @Override
    public void saveState() {
        // Draft mode is used so that a half-filled form is still captured.
        if (requireView().shouldSaveState()) {
            mTempData = createDataFromView(true);
        }
    }

    @Override
    public void restoreState() {
        // restoreState passes the snapshot even if it is null; callers can use stateNotRestored to
        // check first.
        requireView().showData(mTempData);
        mTempData = null;
    }

    @Override
    public boolean stateNotRestored() {
        return mTempData != null;
    }

    @Override
    public void saveDraft() {
        // Draft mode skips validation, so any partial form is stored as JSON under the current
        // visit kind's key.
        NiceMedicalHistoryBean data = createDataFromView(true);
        ACache.get(requireContext()).put(getDraftKey(), JsonUtils.toJson(data));
    }

    @Override
    public void clearDraft() {
        ACache.get(requireContext()).remove(getDraftKey());
    }

    @Override
    public void calculateCosts() {
        // The five fee strings are summed; for example "10", "5.5", "0", "0", "0" gives 15.5,
        // shown as "15.5".
        double total = BigDecimalUtils.add(new String[]{requireView().getRegistrationFee(),
                requireView().getMedicineFee(), requireView().getTreatmentFee(),
                requireView().getCheckFee(), requireView().getOtherFee()});
        // A total of zero shows no total rather than "0.0".
        if (total == 0) {
            requireView().showTotalCosts(null);
        } else {
            requireView().showTotalCosts(Double.toString(total));
        }
    }

    @Override
    public boolean isFurtherVisit() {
        // Null or blank id means a first visit.
        return StringUtils.isNotNullOrBlank(mId);
    }

    /**
     * Builds a fresh bean on each call. With isDraft false, fields are checked in form order and
     * the first missing one stops the build with a message and a null result; with isDraft true,
     * every value is copied as it is, empty or not.
     */
    private NiceMedicalHistoryBean createDataFromView(boolean isDraft) {
        NiceMedicalHistoryBean data = new NiceMedicalHistoryBean();

        String date = requireView().getDate();
        if (StringUtils.isEmpty(date) && !isDraft) {
            requireView().toast("请选择就诊时间");
            return null;
        }
        data.setVisit_time(date);

        data.setInpatient_no(requireView().getRecordNo());
        data.setDepartment(requireView().getDepartment());

        if (isFurtherVisit()) { // 复诊
            // A further visit stores the disease change in the same field that a first visit uses
            // for the present illness history.
            String diseaseChange = requireView().getDiseaseChange();
            if (StringUtils.isEmpty(diseaseChange) && !isDraft) {
                requireView().toast("请填写前次诊疗后的病情变化");
                return null;
            }
            data.setNow_disease_history(diseaseChange);
        } else {
            String hospital = requireView().getHospital();
            if (StringUtils.isEmpty(hospital) && !isDraft) {
                requireView().toast("请填写就诊医院");
                return null;
            }
            data.setHospital(hospital);

            String mainSuit = requireView().getMainSuit();
            if (StringUtils.isEmpty(mainSuit) && !isDraft) {
                requireView().toast("请填写主诉");
                return null;
            }
            data.setMain_suit(mainSuit);

            String nowDiseaseHistory = requireView().getNowDiseaseHistory();
            if (StringUtils.isEmpty(nowDiseaseHistory) && !isDraft) {
                requireView().toast("请填写现病史");
                return null;
            }
            data.setNow_disease_history(nowDiseaseHistory);
        }

        data.setInspect(requireView().getCheck());
        data.setPic(requireView().getPictures());

        // show type 3 also asks for the Chinese four diagnoses
        if (requireView().getShowType() == 3) {
            String fourDiagnosis = requireView().getChineseFourDiagnosis();
            if (StringUtils.isEmpty(fourDiagnosis) && !isDraft) {
                requireView().toast("请填中医四诊情况");
                return null;
            }
            data.setFour_diagnosis(fourDiagnosis);
        }

        String diagnosis = requireView().getDiagnosis();
        if (StringUtils.isEmpty(diagnosis) && !isDraft) {
            requireView().toast("请填写诊断");
            return null;
        }
        data.setDiagnosis(diagnosis);

        String treatment = requireView().getTreatment();
        if (StringUtils.isEmpty(treatment) && !isDraft) {
            requireView().toast("请填写治疗");
            return null;
        }
        data.setTreatment(treatment);

        String sign = requireView().getSign();
        if (StringUtils.isEmpty(sign) && !isDraft) {
            // A missing signature opens a dialog instead of a toast.
            requireView().showSignEmptyDialog();
            return null;
        }
        data.setSign(sign);

        // Fees are copied as raw strings without checks, which differs from how calculateCosts
        // treats them.
        data.setRegistration_fee(requireView().getRegistrationFee());
        data.setMedicine_fee(requireView().getMedicineFee());
        data.setTreatment_fee(requireView().getTreatmentFee());
        data.setInspection_fee(requireView().getCheckFee());
        data.setOther_fee(requireView().getOtherFee());
        data.setRemark(requireView().getRemark());

        if (mEditableData != null) {
            // Carries the edited record's id in the bean handed to the model.
            data.setId(mEditableData.getId());
        }

        return data;
    }

    private String getDraftKey() {
        return isFurtherVisit() ? KEY_DRAFT_FURTHER : KEY_DRAFT;
    }
}
