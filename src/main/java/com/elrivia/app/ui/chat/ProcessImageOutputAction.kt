/*
 * Rx completion action that does nothing, for subscriptions that need no completion work.
 */
package com.elrivia.app.ui.chat

import io.reactivex.functions.Action

object ProcessImageOutputAction : Action {
    override fun run() {
    }
}
