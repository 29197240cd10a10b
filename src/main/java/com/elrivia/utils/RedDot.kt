/*
 * Asks UnreadModel for the current user's unread counts and hands the two totals to the callback
 * as a Pair.
 */
package com.elrivia.utils

import com.elrivia.base.better.mvp.BaseModel
import com.elrivia.database.UserManager
import com.elrivia.ui.homedoctor.UnreadModel

/**
 * 首页红点：未读的西医、中医病历数
 */
object RedDot {

    interface Callback<T> {
        fun onResp(pairValue: T)
    }

    fun check(callback: Callback<Pair<Int, Int>>) {
        UnreadModel().getUnread(UserManager.getUserId(), object : BaseModel.SimpleCallback<UnreadModel.UnreadNumber>() {
            override fun onSuccess(result: UnreadModel.UnreadNumber) {
                // The Pair's first value is xy_total and its second is zy_total.
                callback.onResp(Pair(result.xy_total, result.zy_total))
            }
        })
    }
}
