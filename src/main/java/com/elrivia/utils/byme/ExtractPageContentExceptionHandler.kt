/*
 * Logs any exception that escapes the extraction coroutine under the ExtractPageContent tag. The
 * key passed in registers it as the context's exception handler.
 */
package com.elrivia.utils.byme

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ExtractPageContentExceptionHandler(key: CoroutineContext.Key<CoroutineExceptionHandler>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("ExtractPageContent", exception.message, exception)
    }

}
