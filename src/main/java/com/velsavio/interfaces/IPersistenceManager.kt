/*
 * Contract with a single suspending clear() call.
 */
package com.velsavio.interfaces

interface IPersistenceManager {

    suspend fun clear()
}
