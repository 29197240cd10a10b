/*
 * Stores a designation's id and name, taken from a domain Designation.
 */
package com.velsavio.dbprovider.entity

import com.velsavio.domain.model.Designation

/**
 * Stores designation
 */
data class DesignationEntity(
    var id: Long = 0,
    var name: String = ""
) {

    /**
     * A null domain id becomes 0.
     */
    constructor(designation: Designation) : this(
        id = designation.id?.toLong() ?: 0,
        name = designation.name
    )

}
