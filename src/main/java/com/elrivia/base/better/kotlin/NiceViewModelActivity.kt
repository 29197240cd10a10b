/*
 * Abstract activity built on NiceEventActivity with a layout, owning one view model of type VM.
 */
package com.elrivia.base.better.kotlin

import android.arch.lifecycle.ViewModel
import android.support.annotation.LayoutRes

abstract class NiceViewModelActivity<VM : ViewModel>(@LayoutRes layoutResId: Int = 0)
    : NiceEventActivity(layoutResId), ViewModelOwner<VM>
