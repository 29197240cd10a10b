/*
 * Contract for the member model: for an Activity, it gives a title and delivers a member list
 * adapter and integer updates through two separate callbacks.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center.member

import android.app.Activity

import com.elrivia.base.ImModel
import com.elrivia.ui.skillsandexperience.bean.ExMember
import com.zalbedex.Utils.xadapter.v2.XadapterV2

interface MocImModel : ImModel{

    fun getTitle() :String

    fun showMembers(activity: Activity, onAdapter : (XadapterV2.XRecyclerAdapter<ExMember>) -> Unit, onUpdate : (Int) -> Unit)
}
