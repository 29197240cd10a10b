package com.elrivia.base

import android.os.Handler
import android.os.Looper

/**
 * Runs loads one after another on the main thread, each in its own message, so the screen is
 * drawn before the first load starts.
 */
class StepByStepLoadUtils {
    private val handler = Handler(Looper.getMainLooper())
    private val steps = ArrayDeque<() -> Unit>()

    class Steps internal constructor(internal val list: MutableList<() -> Unit>) {
        fun load(step: () -> Unit) {
            list.add(step)
        }
    }

    fun stepLoad(init: Steps.() -> Unit) {
        val list = ArrayList<() -> Unit>()
        Steps(list).init()
        val idle = steps.isEmpty()
        steps.addAll(list)
        if (idle) next()
    }

    private fun next() {
        if (steps.isEmpty()) return
        handler.post {
            steps.removeFirstOrNull()?.invoke()
            next()
        }
    }

    /**
     * Drops the loads not yet run.
     */
    fun clear() {
        steps.clear()
        handler.removeCallbacksAndMessages(null)
    }
}
