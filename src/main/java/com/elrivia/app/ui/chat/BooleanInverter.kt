/*
 * Rx function that negates each Boolean it receives, for use in map chains.
 */
package com.elrivia.app.ui.chat

import io.reactivex.functions.Function

object BooleanInverter : Function<Boolean, Boolean> {
    override fun apply(no: Boolean): Boolean = !no
}
