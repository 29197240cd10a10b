package com.elrivia.base.better.kotlin.helper

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Looper

/**
 * Null emissions are dropped, so the observer only ever gets non-null values.
 */
fun <T> LiveData<T>.observeNotNull(owner: LifecycleOwner, observer: (it: T) -> Unit) {
    this.observe(owner, Observer { it?.apply(observer) })
}

/**
 * Sets the value at once on the main thread; from any other thread it is posted to the main thread.
 */
fun <T> MutableLiveData<T>.setMainValue(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
}
