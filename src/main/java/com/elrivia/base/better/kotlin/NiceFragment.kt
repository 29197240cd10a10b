package com.elrivia.base.better.kotlin

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elrivia.base.better.kotlin.lifecycle.LifecycleCoroutineScope
import com.elrivia.base.better.kotlin.lifecycle.LifecycleScopeOwner
import java.util.concurrent.atomic.AtomicReference

/**
 * Base fragment: inflates layoutResId (when not 0), then runs onBind, onBindView, onBindEvent and
 * onPrepared once its view exists, and onLazyPrepared the first time it is resumed while visible
 * to the user.
 */
abstract class NiceFragment @JvmOverloads constructor(@LayoutRes private val layoutResId: Int = 0) :
    Fragment(), LifecycleScopeOwner {

    override val reference: AtomicReference<LifecycleCoroutineScope?> = AtomicReference()

    private var lazyPrepared = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (layoutResId != 0) inflater.inflate(layoutResId, container, false)
        else super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lazyPrepared = false
        onBind(savedInstanceState)
        onBindView(savedInstanceState)
        onBindEvent(savedInstanceState)
        onPrepared(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        dispatchLazyPrepared()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isResumed) dispatchLazyPrepared()
    }

    private fun dispatchLazyPrepared() {
        if (!lazyPrepared && userVisibleHint && !isHidden && view != null) {
            lazyPrepared = onLazyPrepared()
        }
    }

    /**
     * The fragment's view; throws when it is not created yet or already destroyed.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    open fun onBind(savedInstanceState: Bundle?) {}

    open fun onBindView(savedInstanceState: Bundle?) {}

    open fun onBindEvent(savedInstanceState: Bundle?) {}

    open fun onPrepared(savedInstanceState: Bundle?) {}

    /**
     * Loads what the page shows the first time the user sees it. Returning false asks for it to
     * run again the next time the page is shown.
     */
    open fun onLazyPrepared(): Boolean = true
}
