/*
 * Connects GradeFragView to GradeFragModel: initBundle and getAdapter pass straight through, and
 * requestData turns the model's callbacks into view.error() and view.success(list).
 */
package com.elrivia.ui.skillsandexperience.mvp.frag.grade

import android.app.Activity
import android.os.Bundle
import com.elrivia.base.AbsPresenter
import com.elrivia.ui.skillsandexperience.bean.ExGradeOfUser
import com.zalbedex.Utils.xadapter.v2.XadapterV2

class GradeFragPresenter(view: GradeFragView) : AbsPresenter<GradeFragView, GradeFragImModel>(view), GradeFragImPresenter {
    /**
     * This is a getter, not a stored value: each read builds a fresh GradeFragModel with its own
     * null dataList.
     */
    override val m: GradeFragImModel get() = GradeFragModel()

    override fun initBundle(): (Bundle) -> Unit = getModel().initBundle()

    override fun requestData(act: Activity, map: Map<String, String>, page: Int, pageSize: Int) =
            getModel().requestData(act, map, page, pageSize, { getView().error() }, { getView().success(it) })

    override fun getAdapter(act: Activity, state: Int, dataList: MutableList<ExGradeOfUser>): XadapterV2.XRecyclerAdapter<ExGradeOfUser> = getModel().getAdapter(act, state, dataList)

}
