/*
 * The right button saves isUpdate as the stored template version before starting a fetch through
 * getData(false). The left button does nothing.
 */
package com.elrivia.ui.homedoctor.westertpatient

import android.app.Dialog

import com.elrivia.ui.account.CommonDialogssss

import dao.XConfigDao

internal class UpdateDataDialogListener(private val task: UpdateDataCheckTask) : CommonDialogssss.DialogClickListener {
    override fun onRightBtnClick(dialog: Dialog) {
        XConfigDao.getInstance().setTemplateVersionXy(task.isUpdate)
        task.activity.getData(false)
    }

    override fun onLeftBtnClick(dialog: Dialog) {
    }
}
