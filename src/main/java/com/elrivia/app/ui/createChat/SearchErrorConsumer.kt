/*
 * RxJava error handler for the contact search; logs the error and its message under TAG.
 */
package com.elrivia.app.ui.createChat

import com.velsavio.logs.IMLog
import io.reactivex.functions.Consumer

internal object SearchErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        IMLog.e(TAG, "Can't fetch inbox items from db, error ${e.message}", e)
    }
}
