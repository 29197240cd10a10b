/*
 * Pairs a thread name with its closing mode and converts that pair to the domain ClosedThread.
 */
package com.velsavio.dbprovider.entity

import com.velsavio.domain.model.ClosedThread
import com.velsavio.domain.model.ClosingMode

data class ClosedThreadEntity(
    var name: String = "",
    var closingMode: ClosingMode
)  {

    /**
     * Arguments go by position, so their order must match ClosedThread's parameter order.
     */
    fun toClosedThread() = ClosedThread(name, closingMode)

}
