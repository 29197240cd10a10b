/*
 * Persists the last loaded page of the threads list in default shared preferences and exposes a
 * stream that ticks whenever that stored value changes.
 */
package com.elrivia.helpers

import android.content.Context
import android.content.SharedPreferences

import com.elrivia.app.utils.SharedPreferenceUtils

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ProfileHelper(applicationContext: Context) {

    private var myPrefs: SharedPreferences = SharedPreferenceUtils.getDefault(applicationContext)

    var lastLoadedPageForThreads: Int
        get() = myPrefs.getInt("threads_last_page", ANY_PAGE_NOT_LOADED_YET)
        set(lastPage) {
            myPrefs.edit()
                .putInt("threads_last_page", lastPage)
                .apply()
        }

    fun observeLoadedPagesCountChanged(): Observable<Any> {
        val subject = BehaviorSubject.create<Any>()
        // Seeded, so each subscriber gets one event at once, before any change happens.
        subject.onNext(Any())

        val listener = object : SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(
                sharedPreferences: SharedPreferences?,
                key: String?
            ) {
                if ("threads_last_page" == key) {
                    subject.onNext(Any())
                }
            }
        }
        // Registered when this method is called, not on subscribe; it is removed on dispose or on
        // termination.
        myPrefs.registerOnSharedPreferenceChangeListener(listener)

        return subject
            .doOnDispose {
                myPrefs.unregisterOnSharedPreferenceChangeListener(listener)
            }
            .doOnTerminate {
                myPrefs.unregisterOnSharedPreferenceChangeListener(listener)
            }
    }
}
