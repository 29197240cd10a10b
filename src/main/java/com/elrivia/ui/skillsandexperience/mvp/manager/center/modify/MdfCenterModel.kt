/*
 * Validates a new exam-center name, sends the rename request and reports the outcome by toast.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center.modify

import android.app.Activity

import com.elrivia.bean.event.ModifyExamCenterEvent
import com.elrivia.ui.skillsandexperience.bean.ExamCenter
import com.elrivia.ui.skillsandexperience.net.ExamHttpUtils
import com.elrivia.utils.showToast

import de.greenrobot.event.EventBus

class MdfCenterModel : MdfCenterImModel {

    override fun modify(activity: Activity, center: ExamCenter.ExCenter?, newName: String) {
        // A null center ends the call silently, with no toast and no request.
        center ?: return
        // isBlank also rejects whitespace-only names, so no request is sent for them.
        if (newName.isBlank()) {
            "请输入考试中心名称".showToast(activity)
        } else {
            val id = center.id
            ExamHttpUtils.modifyExamCenter(activity, name = newName, id = id, callbackError = {
                "修改失败".showToast(activity)
            }, callback = {
                if (it.status == 1) {
                    "修改成功".showToast(activity)
                    // Only status 1 counts as success; any other status leaves the screen open
                    // with no message.
                    EventBus.getDefault().post(ModifyExamCenterEvent())
                    activity.finish()
                }
            })
        }
    }

}
