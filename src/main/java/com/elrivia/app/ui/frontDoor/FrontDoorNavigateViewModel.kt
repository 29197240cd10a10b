/*
 * Holds the one-shot navigation request that FrontDoorNavigateFragment observes and clears.
 */
package com.elrivia.app.ui.frontDoor

import androidx.lifecycle.MutableLiveData
import com.elrivia.mvvm.BasicViewModel

open class FrontDoorNavigateViewModel : BasicViewModel() {

    val navigateToLiveData = MutableLiveData<NavigationModel>()

}
