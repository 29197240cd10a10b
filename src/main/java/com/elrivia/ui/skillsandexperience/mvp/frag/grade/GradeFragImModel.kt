/*
 * Model contract for the grade list: initBundle yields a loader for fragment arguments, getAdapter
 * builds the list adapter, and requestData answers through error or success callbacks instead of a
 * return value.
 */
package com.elrivia.ui.skillsandexperience.mvp.frag.grade

import android.app.Activity
import android.os.Bundle
import com.elrivia.base.ImModel
import com.elrivia.ui.skillsandexperience.bean.ExGradeOfUser
import com.zalbedex.Utils.xadapter.v2.XadapterV2

interface GradeFragImModel : ImModel {
    fun initBundle(): (Bundle) -> Unit

    fun getAdapter(act: Activity, state: Int, dataList: MutableList<ExGradeOfUser>): XadapterV2.XRecyclerAdapter<ExGradeOfUser>

    fun requestData(act: Activity, map: Map<String, String>, page: Int, pageSize: Int, error: () -> Unit, success: (List<ExGradeOfUser>) -> Unit)
}
