package com.elrivia.base.better.kotlin

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.elrivia.base.better.kotlin.lifecycle.LifecycleCoroutineScope
import com.elrivia.base.better.kotlin.lifecycle.LifecycleScopeOwner
import java.util.concurrent.atomic.AtomicReference

/**
 * Base screen: shows layoutResId (when not 0), then runs onBind, onBindView, onBindEvent and
 * onPrepared in that order during onCreate.
 */
abstract class NiceActivity @JvmOverloads constructor(@LayoutRes private val layoutResId: Int = 0) :
    AppCompatActivity(), LifecycleScopeOwner {

    override val reference: AtomicReference<LifecycleCoroutineScope?> = AtomicReference()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (layoutResId != 0) setContentView(layoutResId)
        onBind(savedInstanceState)
        onBindView(savedInstanceState)
        onBindEvent(savedInstanceState)
        onPrepared(savedInstanceState)
    }

    /**
     * Set-up that needs no views, before the views are bound.
     */
    open fun onBind(savedInstanceState: Bundle?) {}

    open fun onBindView(savedInstanceState: Bundle?) {}

    open fun onBindEvent(savedInstanceState: Bundle?) {}

    /**
     * Runs last: start loading here.
     */
    open fun onPrepared(savedInstanceState: Bundle?) {}

    /**
     * The view with this id in the content: R.id.name.find<TextView>().
     */
    fun <T : View> Int.find(): T = findViewById(this)

    /**
     * One click action for all these views.
     */
    fun Array<out View>.onClick(action: (View) -> Unit) = forEach { view -> view.setOnClickListener(action) }
}
