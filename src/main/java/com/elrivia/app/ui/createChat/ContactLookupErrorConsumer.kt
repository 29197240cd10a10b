/*
 * RxJava error handler that logs a failed contact lookup under TAG without rethrowing.
 */
package com.elrivia.app.ui.createChat

import com.velsavio.logs.IMLog
import io.reactivex.functions.Consumer

internal object ContactLookupErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        IMLog.e(TAG, "Can't get contact by user name", e)
    }
}
