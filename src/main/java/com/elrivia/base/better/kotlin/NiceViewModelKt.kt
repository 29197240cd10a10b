package com.elrivia.base.better.kotlin

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.annotation.MainThread
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.elrivia.base.better.kotlin.helper.application
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Extensions for more easy ViewModel initialization and ViewModel accessing in
 * [Activity], [Fragment].
 */

/** Access to Fragment's own ViewModel */
@MainThread
inline fun <reified VM : ViewModel> Fragment.viewModel(
    factoryProducer: ViewModelProvider.Factory? = null
): VM {
    // The factory runs only when the store has no instance of VM yet. Otherwise the stored
    // instance is returned and the factory is ignored.
    val vmp = ViewModelProvider(
        viewModelStore,
        factoryProducer ?: getViewModelFactory(VM::class)
    )
    // One instance per ViewModel class per store, so repeated calls return the same object.
    return vmp.get(VM::class.java)
}

/** Access to shared ViewModel for [Activity] scoped ViewModel from [Fragment] */
@MainThread
inline fun <reified VM : ViewModel> Fragment.activityViewModel(
    factoryProducer: ViewModelProvider.Factory? = null
): VM {
    // requireActivity throws IllegalStateException if the fragment is not attached.
    val vmp = ViewModelProvider(
        requireActivity().viewModelStore,
        factoryProducer ?: requireActivity().getViewModelFactory(VM::class)
    )
    return vmp.get(VM::class.java)
}

/**
 * Access to parent's Fragment ViewModel for current Fragment's ViewModel
 *
 * Parent fragment must be not null
 */
@MainThread
inline fun <reified VM : ViewModel> Fragment.parentViewModel(
    factoryProducer: ViewModelProvider.Factory? = null
): VM {
    // parentFragment!! throws NullPointerException when this fragment is not nested in another
    // fragment.
    val vmp = ViewModelProvider(
        parentFragment!!.viewModelStore,
        factoryProducer ?: parentFragment!!.getViewModelFactory(VM::class)
    )
    return vmp.get(VM::class.java)
}

/**
 * Access to Activity's ViewModel.
 */
@MainThread
inline fun <reified VM : ViewModel> FragmentActivity.viewModel(
    factoryProducer: ViewModelProvider.Factory? = null
): VM {
    val vmp = ViewModelProvider(
        this.viewModelStore,
        factoryProducer ?: getViewModelFactory(VM::class)
    )
    return vmp.get(VM::class.java)
}

/**
 * First match wins, so checks go from most specific to least. A class matching more than one
 * branch gets the earlier factory. Classes matching none fall back to the default factory.
 */
fun FragmentActivity.getViewModelFactory(viewModelClass: KClass<out ViewModel>): ViewModelProvider.Factory =
    if(ArgsViewModel::class.java.isAssignableFrom(viewModelClass.java))
        /**
         * Missing intent extras become an empty Bundle, so the factory never receives null.
         */
        BundledViewModelFactory.newInstance(intent.extras ?: Bundle())
    else if(AndroidArgsViewModel::class.java.isAssignableFrom(viewModelClass.java))
        NiceAndroidViewModelFactory.newInstance(application, intent.extras ?: Bundle())
    else if(NiceAndroidViewModel::class.java.isAssignableFrom(viewModelClass.java))
        NiceAndroidViewModelFactory.newInstance(application)
    else
        defaultViewModelProviderFactory

/**
 * Same order and fallback as the activity version, but reads the fragment's arguments instead of
 * the intent extras.
 */
fun Fragment.getViewModelFactory(viewModelClass: KClass<out ViewModel>): ViewModelProvider.Factory =
    if(ArgsViewModel::class.java.isAssignableFrom(viewModelClass.java))
        /**
         * Missing fragment arguments become an empty Bundle rather than null.
         */
        BundledViewModelFactory.newInstance(arguments ?: Bundle())
    else if(AndroidArgsViewModel::class.java.isAssignableFrom(viewModelClass.java))
        NiceAndroidViewModelFactory.newInstance(application, arguments ?: Bundle())
    else if(NiceAndroidViewModel::class.java.isAssignableFrom(viewModelClass.java))
        NiceAndroidViewModelFactory.newInstance(application)
    else
        defaultViewModelProviderFactory

/**
 * Lazy delegate access to Fragment's ViewModel. Shared within Fragment scope.
 */
@MainThread
inline fun <reified VM : ViewModel> Fragment.viewModels(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> = ViewModelLazyImpl(
    VM::class,
    { viewModelStore },
    factoryProducer ?: { getViewModelFactory(VM::class) }
)

/**
 * Lazy delegate access to parent Fragment's ViewModel.
 */
@MainThread
inline fun <reified VM : ViewModel> Fragment.parentViewModels(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> = ViewModelLazyImpl(
    VM::class,
    { parentFragment!!.viewModelStore },
    factoryProducer ?: { parentFragment!!.getViewModelFactory(VM::class) }
)

/**
 * Lazy delegate access to Fragment's ViewModel for shared [Activity] scoped ViewModel
 */
@MainThread
inline fun <reified VM : ViewModel> Fragment.activityViewModels(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> = ViewModelLazyImpl(
    VM::class,
    { requireActivity().viewModelStore },
    factoryProducer ?: { requireActivity().getViewModelFactory(VM::class) }
)

/**
 * Lazy delegate access to Activity's ViewModel. Shared within Activity's scope.
 */
@MainThread
inline fun <reified VM : ViewModel> FragmentActivity.viewModels(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> = ViewModelLazyImpl(
    VM::class,
    { viewModelStore },
    factoryProducer ?: { getViewModelFactory(VM::class) }
)

/**
 * Key under which viewModelScope keeps its scope. Later reads find it with get, so they reuse the
 * stored scope instead of building another.
 */
private const val JOB_KEY = "lifecycle.ViewModelCoroutineScope.JOB_KEY"

/**
 * [CoroutineScope] tied to this [NiceViewModel].
 *
 * This scope is bound to
 * [Dispatchers.Main] immediate dispatcher
 */
val NiceViewModel.viewModelScope: CoroutineScope
    get() = get(JOB_KEY) ?:
    setIfAbsent(
        JOB_KEY,
        CloseableCoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    )

/**
 * Fallback used when the class is not one of the Nice types.
 */
val Fragment.defaultViewModelProviderFactory: ViewModelProvider.Factory
    get() = ViewModelProvider.AndroidViewModelFactory.getInstance(application)

val FragmentActivity.defaultViewModelProviderFactory: ViewModelProvider.Factory
    get() = ViewModelProvider.AndroidViewModelFactory.getInstance(application)

// viewModelScope in function form, as callers also write it
@JvmName("viewModelScopeOf")
fun NiceViewModel.getViewModelScope(): CoroutineScope = viewModelScope
