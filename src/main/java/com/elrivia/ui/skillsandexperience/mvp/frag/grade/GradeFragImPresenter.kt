/*
 * Presenter contract for the grade list; unlike the model's requestData, it takes no callbacks,
 * since results go to the view instead.
 */
package com.elrivia.ui.skillsandexperience.mvp.frag.grade

import android.app.Activity
import android.os.Bundle
import com.elrivia.base.ImPresenter
import com.elrivia.ui.skillsandexperience.bean.ExGradeOfUser
import com.zalbedex.Utils.xadapter.v2.XadapterV2

interface GradeFragImPresenter : ImPresenter {
    fun getAdapter(act: Activity, state: Int, dataList: MutableList<ExGradeOfUser>): XadapterV2.XRecyclerAdapter<ExGradeOfUser>

    fun initBundle(): (Bundle) -> Unit

    fun requestData(act: Activity, map: Map<String, String>, page: Int, pageSize: Int)
}
