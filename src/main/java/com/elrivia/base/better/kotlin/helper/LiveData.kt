/*
 * Observes LiveData but skips null values, so the lambda only ever receives non-null data.
 */
package com.elrivia.base.better.kotlin.helper

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer

fun <T> LiveData<T>.observeNotNull(owner: LifecycleOwner, observer: (it: T) -> Unit) {
    this.observe(owner, Observer { it?.apply(observer) })
}
