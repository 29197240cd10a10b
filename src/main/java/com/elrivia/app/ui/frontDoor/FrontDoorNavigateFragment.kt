/*
 * Base fragment that, once attached, observes its view model's navigation LiveData and runs each
 * posted navigator on the host activity. It then sets the value back to null so that model is not
 * run twice.
 */
package com.elrivia.app.ui.frontDoor

import android.content.Context
import androidx.lifecycle.Observer
import com.elrivia.mvvm.BasicFragment
import com.velsavio.logs.IMLog

abstract class FrontDoorNavigateFragment<T : FrontDoorNavigateViewModel> : BasicFragment<T>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel.navigateToLiveData.observe(this, Observer { model: NavigationModel? ->
            if (model != null) {
                IMLog.i(TAG, "navigate to ${model.navigator.name}")
                // The cast throws if the host is not a FrontDoorActivity.
                model.navigator.execute(activity = activity as FrontDoorActivity, arg = model.arg)
                viewModel.navigateToLiveData.value = null
            }
        })
    }
}
