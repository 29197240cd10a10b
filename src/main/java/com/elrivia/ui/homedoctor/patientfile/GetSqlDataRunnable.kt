/*
 * Loads patient record lists from the activity's presenter into the activity's fields, then queues
 * GetSqlDataUiRunnable on the UI thread to build rows from them. The two runnables share state
 * only through those fields and tabType.
 */
package com.elrivia.ui.homedoctor.patientfile

/**
 * 从数据库中获取表中数据
 *
 * @param tabType 要加载的病例类型
 */
internal class GetSqlDataRunnable(val activity: NewLookPatientFileActivity, val tabType: Int) : Runnable {

    /**
     * Each query uses the shared patient's id, which becomes the string "null" if
     * tempPatientFileBean is null; a null presenter leaves the field null, later treated as empty.
     * Tab 4 skips yc_list_bean.
     */
    override fun run() {
        when (tabType) {
            0 //电子病例
            -> activity.dz_list_bean =
                activity.mUploadPresenter?.getMedicalHistories(NewLookPatientFileActivity.tempPatientFileBean?.jkb_patient_id.toString())//查询所有的记录
            1 //西医病例
            -> activity.xy_list_bean =
                activity.mUploadPresenter?.getXYMedicalRecord(NewLookPatientFileActivity.tempPatientFileBean?.jkb_patient_id.toString())
            2 //中医病例
            -> activity.zy_list_bean =
                activity.mUploadPresenter?.getZYMedicalRecord(NewLookPatientFileActivity.tempPatientFileBean?.jkb_patient_id.toString())
            3 //预诊病例
            -> activity.yc_list_bean =
                activity.mUploadPresenter?.getYCYZ(NewLookPatientFileActivity.tempPatientFileBean?.jkb_patient_id.toString())
            4 //全部数据
            -> {
                activity.xy_list_bean =
                    activity.mUploadPresenter?.getXYMedicalRecord(NewLookPatientFileActivity.tempPatientFileBean?.jkb_patient_id.toString())
                activity.zy_list_bean =
                    activity.mUploadPresenter?.getZYMedicalRecord(NewLookPatientFileActivity.tempPatientFileBean?.jkb_patient_id.toString())
                activity.dz_list_bean =
                    activity.mUploadPresenter?.getMedicalHistories(NewLookPatientFileActivity.tempPatientFileBean?.jkb_patient_id.toString())
            }
        }
        // Passes itself so the UI step reads the same tabType.
        activity.runOnUiThread(GetSqlDataUiRunnable(this))
    }
}
