/*
 * Exposes three typed view models, which ViewModelEvents subscribes for events.
 */
package com.elrivia.base.better.kotlin

import android.arch.lifecycle.ViewModel

interface TripleViewModelOwner<F : ViewModel, S : ViewModel, T : ViewModel> {
    val firstViewModel: F

    val secondViewModel: S

    val thirdViewModel: T
}
