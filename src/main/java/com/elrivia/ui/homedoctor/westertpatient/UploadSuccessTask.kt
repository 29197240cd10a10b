/*
 * Final UI step after a successful upload: it toasts success, posts a VisitDoctorEvent on the
 * default EventBus for subscribers, then closes the activity.
 */
package com.elrivia.ui.homedoctor.westertpatient

import com.elrivia.bean.VisitDoctorEvent
import com.calvono.publicframework.tool.ToastUtil

import de.greenrobot.event.EventBus

internal class UploadSuccessTask(private val task: UploadDiseaseRecordTask) : Runnable {
    override fun run() {
        ToastUtil.showShort(task.activity, "保存成功")
        EventBus.getDefault().post(VisitDoctorEvent())
        task.activity.finish()
    }
}
