/*
 * A coroutine scope that also exposes the Lifecycle it is tied to.
 */
package com.elrivia.base.better.kotlin.lifecycle

import android.arch.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope

/*
* 所绑定的每个生命周期。
* */
interface LifecycleCoroutineScope : CoroutineScope{
    val lifecycle: Lifecycle
}
