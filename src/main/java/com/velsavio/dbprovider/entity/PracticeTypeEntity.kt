/*
 * Mutable data class pairing a numeric id with a name.
 */
package com.velsavio.dbprovider.entity

data class PracticeTypeEntity(
    var id: Long = 0,
    var name: String = ""
)
