/*
 * Abstract fragment built on NiceEventFragment with a layout, owning one view model of type VM.
 */
package com.elrivia.base.better.kotlin

import android.arch.lifecycle.ViewModel
import android.support.annotation.LayoutRes

abstract class NiceViewModelFragment<VM : ViewModel>(@LayoutRes layoutResId: Int = 0)
    : NiceEventFragment(layoutResId), ViewModelOwner<VM>
