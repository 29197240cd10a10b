/*
 * Pairs a user name with a thread name, both defaulting to empty.
 */
package com.velsavio.dbprovider.entity

data class ThreadUserEntity(
        var userName: String = "",
        var threadName: String = ""
)
