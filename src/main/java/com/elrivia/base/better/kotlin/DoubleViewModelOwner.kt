/*
 * Lets an owner expose two view models, each typed separately.
 */
package com.elrivia.base.better.kotlin

import android.arch.lifecycle.ViewModel

interface DoubleViewModelOwner<F : ViewModel, S : ViewModel> {
    val firstViewModel: F

    val secondViewModel: S
}
