/*
 * A ViewModelProvider factory that passes its one Bundle to every model it creates, by reflection.
 */
package com.elrivia.base.better.kotlin

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle

/**
 * Makes view models through their (Bundle) constructor.
 */
class BundledViewModelFactory private constructor(private val args: Bundle) : ViewModelProvider.Factory {

    /**
     * Throws NoSuchMethodException when modelClass lacks a public (Bundle) constructor.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Bundle::class.java).newInstance(args)

    companion object {
        fun newInstance(args: Bundle): BundledViewModelFactory = BundledViewModelFactory(args)
    }
}
