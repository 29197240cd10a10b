/*
 * Adapts a Kotlin lambda to an Rx Action and discards its return value.
 */
package com.elrivia.app.ui.chat

import io.reactivex.functions.Action

class FunctionAction(private val function: () -> Any) : Action {
    override fun run() {
        function()
    }
}
