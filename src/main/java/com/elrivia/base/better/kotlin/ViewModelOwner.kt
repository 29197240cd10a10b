package com.elrivia.base.better.kotlin

import android.arch.lifecycle.ViewModel

/**
 * A screen with one view model; ViewModelEvents subscribes it to that model's events.
 */
interface ViewModelOwner<VM : ViewModel> {
    val viewModel: VM
}
