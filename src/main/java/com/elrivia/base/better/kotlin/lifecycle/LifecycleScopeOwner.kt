/*
 * Gives each LifecycleScopeOwner one scope, created lazily and stored in its AtomicReference,
 * which must start as null.
 */
package com.elrivia.base.better.kotlin.lifecycle

import android.arch.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/*
* 所绑定的组件。
* */
interface LifecycleScopeOwner : LifecycleOwner{
    val reference : AtomicReference<LifecycleCoroutineScope?>
}

val LifecycleScopeOwner.lifecycleScope : LifecycleCoroutineScope
    get() {
        while (true) {
            val scope: LifecycleCoroutineScope? = reference.get()
            if (scope != null) {
                return scope
            }
            // SupervisorJob keeps one failing child from cancelling its siblings.
            val newScope = LifecycleCoroutineScopeImpl(lifecycle, SupervisorJob() + Dispatchers.Main.immediate)
            // If another thread stored a scope first, compareAndSet fails and this newScope is
            // dropped without register. The next pass of the loop then returns the stored scope.
            if (reference.compareAndSet(null, newScope)) {
                newScope.register()
                return newScope
            }
        }
    }

// lifecycleScope in function form, as callers also write it
@JvmName("lifecycleScopeOf")
fun LifecycleScopeOwner.getLifecycleScope(): LifecycleCoroutineScope = lifecycleScope
