/*
 * Callbacks a payment dialog uses to report success or cancellation.
 */
package com.calvono.publicframework.tool

interface CallBack {
    fun paySuccess()
    fun payCancel()
}
