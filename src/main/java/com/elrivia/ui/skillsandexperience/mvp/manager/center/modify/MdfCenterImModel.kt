/*
 * Model contract that renames an exam center, given the hosting activity and new name.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center.modify

import android.app.Activity

import com.elrivia.base.ImModel
import com.elrivia.ui.skillsandexperience.bean.ExamCenter

interface MdfCenterImModel : ImModel {
    fun modify(activity: Activity, center: ExamCenter.ExCenter?, newName: String)
}
