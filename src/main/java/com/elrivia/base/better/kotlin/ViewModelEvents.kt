/*
 * Subscribes an event-observable screen to the NiceViewModel instances it owns, found through
 * whichever owner interface it implements.
 */
package com.elrivia.base.better.kotlin

import android.arch.lifecycle.ViewModel
import com.elrivia.base.better.kotlin.event.EventObservableView

internal object ViewModelEvents {
    fun observe(owner: EventObservableView) {
        // Cases are checked in order, so an owner that implements several interfaces gets only the
        // first match; an owner that implements none gets nothing.
        val models: List<ViewModel> = when (owner) {
            is ViewModelOwner<*> -> {
                listOf(owner.viewModel)
            }
            is DoubleViewModelOwner<*, *> -> {
                listOf(owner.firstViewModel, owner.secondViewModel)
            }
            is TripleViewModelOwner<*, *, *> -> {
                listOf(owner.firstViewModel, owner.secondViewModel, owner.thirdViewModel)
            }
            else -> {
                emptyList()
            }
        }
        models.forEach {
            if (it !is NiceViewModel) return@forEach
            it.observeEvent(owner)
        }
    }
}
