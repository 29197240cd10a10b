/*
 * Wraps an activity as a no-argument function that returns its view-model factory for
 * CommonAdditionModel, so it fits any parameter typed () -> ViewModelProvider.Factory.
 */
package com.elrivia.ui.drugapp.activity

import android.arch.lifecycle.ViewModelProvider
import android.support.v4.app.FragmentActivity
import com.elrivia.base.better.kotlin.getViewModelFactory
import com.elrivia.ui.drugapp.model.CommonAdditionModel

class CommonAdditionViewModelFactory(private val activity: FragmentActivity): ()-> ViewModelProvider.Factory{
    override fun invoke(): ViewModelProvider.Factory {
        return activity.getViewModelFactory(CommonAdditionModel ::class)
    }
}
