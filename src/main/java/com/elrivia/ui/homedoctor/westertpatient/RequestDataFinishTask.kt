/*
 * Runs on the UI thread once the download counter reaches four: it resets the counter, hides
 * progress and toasts the update or download result.
 */
package com.elrivia.ui.homedoctor.westertpatient

import com.elrivia.comm.LoadingTip
import com.calvono.publicframework.tool.ToastUtil

internal class RequestDataFinishTask(private val task: RequestDataTask) : Runnable {
    override fun run() {
        task.activity.downCount = 0
        LoadingTip.dismissProgress()
        ToastUtil.showShort(task.activity.context, if (task.update) "更新完成" else "下载成功")
    }
}
