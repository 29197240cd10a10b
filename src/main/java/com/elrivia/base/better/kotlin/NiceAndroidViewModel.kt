package com.elrivia.base.better.kotlin

import android.app.Application

/**
 * A NiceViewModel that holds the Application, made by NiceAndroidViewModelFactory.
 */
open class NiceAndroidViewModel(private val application: Application) : NiceViewModel() {

    @Suppress("UNCHECKED_CAST")
    fun <T : Application> getApplication(): T = application as T

    @Suppress("UNCHECKED_CAST")
    fun <T : Application> application(): T = application as T
}
