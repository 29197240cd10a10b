package com.elrivia.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.elrivia.base.better.http.OkConfig
import com.elrivia.bean.AccountData
import com.elrivia.database.UserManager
import com.elrivia.net.MapUtils
import com.elrivia.utils.byme.Prefs
import com.elrivia.utils.byme.ThreadExecutors
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request

/**
 * The signed-in doctor's account for the buy-medicine service pages, and the count of buy-medicine
 * requests that came in since the doctor last read the list.
 */
class AccountUtils {

    fun interface OnAccountListener {
        /**
         * data is null when no user is signed in.
         */
        fun onAccount(data: AccountData?)
    }

    /**
     * Loads the account of the signed-in user off the main thread and hands it to listener on the
     * main thread.
     */
    fun init(activity: Activity, listener: OnAccountListener) {
        ThreadExecutors.execute {
            val data = AccountData.obtain(UserManager.getUser())
            Handler(Looper.getMainLooper()).post {
                if (!activity.isFinishing) listener.onAccount(data)
            }
        }
    }

    /**
     * Asks the server how many buy-medicine requests of the user's category came in since the list
     * was last read (saveBuyMedicineSingleData); the answer ({"data":"n"}) goes to callback on
     * OkHttp's thread.
     */
    fun getBuyUnreadNumber(activity: Activity, callback: Callback) {
        val user = UserManager.getUser()
        val category = user?.category ?: ""
        val form = FormBody.Builder()
        MapUtils.getMap(activity).forEach { (key, value) -> if (value != null) form.add(key, value) }
        form.add("action", "buy_jkb_s_unread")
        form.add("ysb_username", UserManager.getUsername())
        form.add("category", category)
        form.add("time", Prefs.getLong(readTimeKey(category), 0L, PREFS_FILE).toString())
        val request = Request.Builder().url(URL).post(form.build()).build()
        OkConfig.INSTANCE.client.newCall(request).enqueue(callback)
    }

    /**
     * Notes now (seconds) as the time the buy-medicine list of category was last read.
     */
    fun saveBuyMedicineSingleData(category: String?) {
        Prefs.put(readTimeKey(category ?: ""), System.currentTimeMillis() / 1000, PREFS_FILE)
    }

    private fun readTimeKey(category: String) = "buy_medicine_single_read_time_$category"

    private companion object {
        const val URL = "https://www.api-server.example/api/jkb.php?"
        const val PREFS_FILE = "account"
    }
}
