/*
 * Lists the three closing states that a ClosedThread can record.
 */
package com.velsavio.domain.model

enum class ClosingMode{
    UNKNOWN,
    NOTIFIED,
    ACCEPTED

}
