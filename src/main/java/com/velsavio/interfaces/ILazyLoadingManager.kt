/*
 * Contract for scheduling and cancelling Command objects and for checking pending work.
 */
package com.velsavio.interfaces

interface ILazyLoadingManager {

    fun schedule(vararg ev: Command)

    fun cancel(vararg ev: Command)

    suspend fun clear()

    fun hasWork(): Boolean
}
