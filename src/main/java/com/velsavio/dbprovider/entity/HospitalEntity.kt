package com.velsavio.dbprovider.entity

/**
 * Store hospital object
 */
data class HospitalEntity(
    var city: String = "",
    var creatorPhoneNumber: String = "",
    var id: Long = 0,
    var name: String = ""
)
