/*
 * Lazy view-model delegate: the store and factory producers run only on the first read, and later
 * reads return the cached model.
 */
package com.elrivia.base.better.kotlin

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelStore
import kotlin.reflect.KClass

/**
 * Gets the view model from the store on first use and keeps it.
 */
class ViewModelLazyImpl<VM : ViewModel>(
    private val viewModelClass: KClass<VM>,
    private val storeProducer: () -> ViewModelStore,
    private val factoryProducer: () -> ViewModelProvider.Factory
) : Lazy<VM> {
    private var cached: VM? = null

    /**
     * The provider itself returns a model of that class that the store already holds, so the
     * factory is not always asked.
     */
    override val value: VM
        get() = cached ?: ViewModelProvider(storeProducer(), factoryProducer()).get(viewModelClass.java).also { cached = it }

    override fun isInitialized(): Boolean = cached != null
}
