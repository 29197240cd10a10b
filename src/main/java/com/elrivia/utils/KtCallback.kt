package com.elrivia.utils

import android.util.Log

/**
 * @describe KotlinCallBack
 */
interface KtCallback {

    //访问成功
    fun successful(str : String) {
        // Each default only writes a verbose log and ignores str, so implementers override just
        // the outcomes they need.
        Log.v("KtCallBack", "success")
    }
    //请求失败
    fun failure() {
        Log.v("KtCallBack", "failure")
    }

    //网络异常
    fun netError() {
        Log.v("KtCallBack", "netError")
    }
}
