/*
 * A ViewModelProvider factory that builds models by reflection; whether it was created with args
 * picks the constructor, and each instance hands the same Application, plus the Bundle if given,
 * to every model.
 */
package com.elrivia.base.better.kotlin

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle

/**
 * Makes view models through their (Application) or (Application, Bundle) constructor.
 */
class NiceAndroidViewModelFactory private constructor(
    private val application: Application,
    private val args: Bundle?
) : ViewModelProvider.Factory {

    /**
     * A missing public constructor of the chosen shape throws NoSuchMethodException; the other
     * shape is not tried.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (args != null) modelClass.getConstructor(Application::class.java, Bundle::class.java).newInstance(application, args)
        else modelClass.getConstructor(Application::class.java).newInstance(application)

    companion object {
        fun newInstance(application: Application): NiceAndroidViewModelFactory = NiceAndroidViewModelFactory(application, null)

        fun newInstance(application: Application, args: Bundle): NiceAndroidViewModelFactory = NiceAndroidViewModelFactory(application, args)
    }
}
