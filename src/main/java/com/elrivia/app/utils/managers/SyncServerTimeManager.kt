package com.elrivia.app.utils.managers

import android.content.SharedPreferences
import com.elrivia.networking.AuthProxyAdapter
import com.velsavio.logs.IMLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

/**
 * Keeps the offset between the server time and the device time in [sp].
 *
 * Sync operation should be called through [syncTimeIfNeed] method
 */
class SyncServerTimeManager(
    private val sp: SharedPreferences,
    private val proxyAdapter: AuthProxyAdapter
) {


    /**
     * Set only by onCreate, so onCreate must run before syncTimeIfNeed or onTerminate, or the
     * property access throws.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    fun onCreate() {
        compositeDisposable = CompositeDisposable()
    }

    /**
     * Sends network request to the server to update the offset.
     * If any error in request appears - offset is reset to 0.
     * [callback] is invoked in both cases.
     *
     * Offset is received as a [Int] of seconds from [AuthProxyAdapter]
     */
    fun syncTimeIfNeed(callback: () -> Unit) {
        isUpToDate()
        compositeDisposable.add(
            proxyAdapter.calculateAccurateServerTimeOffsetSeconds()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Stored in SharedPreferences, so the offset outlives the process. apply()
                    // updates the in-memory value at once, so secondsOffset already returns the
                    // new value when callback runs.
                    serverSecondsOffset = it
                    setIsUpToDate(true)
                    IMLog.i(
                        TAG,
                        "syncTimeIfNeed: updated offset seconds=${it}"
                    )
                    callback()
                }, {
                    // On failure the offset falls back to 0, so callers use device time
                    // unadjusted. Writing 0 as the timestamp marks the offset as not up to date.
                    serverSecondsOffset = 0
                    setIsUpToDate(false)
                    IMLog.e(TAG, "syncTimeIfNeed: failed=${it?.message}", it)
                    callback()
                })
        )
    }


    private var serverSecondsOffset: Int
        get() = sp.getInt(SERVER_TIME_OFFSET_SECONDS, 0)
        set(value) {
            sp.edit().putInt(SERVER_TIME_OFFSET_SECONDS, value).apply()
        }

    /**
     * Read-only view of the stored offset in seconds. It is 0 when no sync has succeeded or the
     * last one failed.
     */
    val secondsOffset get() = serverSecondsOffset


    /**
     * Writes [LAST_TIME_UPDATED] __millis__ if operation was
     * success or 0 if operation was failed
     */
    private fun setIsUpToDate(isUpToDate: Boolean) {
        // On success this stores the getToday timestamp, not the current time. On failure it
        // stores 0, which isUpToDate treats as "never updated".
        sp.edit().putLong(LAST_TIME_UPDATED, (if (isUpToDate) getToday().time.time else 0)).apply()
    }

    /**
     *
     * @return true : if timestamp of the
     * last updated offset equal to [getToday].timeInMills
     *
     * @return false : if 0 is stored in [LAST_TIME_UPDATED]
     */
    private fun isUpToDate(): Boolean {
        val time = sp.getLong(LAST_TIME_UPDATED, 0)
        // 0 is both the default and the failure marker, so a missing key and a failed sync read
        // the same.
        if (0L == time) return false

        val dateFrom: Calendar = Calendar.getInstance()
        dateFrom.timeInMillis = time
        return dateFrom.timeInMillis == getToday().timeInMillis
    }

    /**
     * clears the hours and time properties
     */
    private fun getToday(): Calendar {
        val today: Calendar = Calendar.getInstance()
        today[Calendar.HOUR_OF_DAY] = 0
        today[Calendar.MINUTE] = 0
        today[Calendar.SECOND] = 0
        today[Calendar.MILLISECOND] = 0

        return today
    }

    fun onTerminate() {
        // A disposed CompositeDisposable disposes anything added later. After this, syncTimeIfNeed
        // drops its request and never calls back until onCreate runs again.
        compositeDisposable.dispose()
    }

}
