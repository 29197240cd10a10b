package com.elrivia.base.better.kotlin

import android.os.Bundle

/**
 * A view model made with the screen's arguments (intent extras or fragment arguments) by
 * BundledViewModelFactory.
 */
open class ArgsViewModel(val args: Bundle) : NiceViewModel()
