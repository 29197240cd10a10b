/*
 * Contract for a lifecycle owner that is handed each delivered Event.
 */
package com.elrivia.base.better.kotlin.event

import android.arch.lifecycle.LifecycleOwner

interface EventObservableView : LifecycleOwner {
    fun onEventChanged(event: Event)
}
