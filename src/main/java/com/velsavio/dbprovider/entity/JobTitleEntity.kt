/*
 * Stores a job title's id and name, taken from a domain JobTitle.
 */
package com.velsavio.dbprovider.entity

import com.velsavio.domain.model.JobTitle

/**
 * Stores job title
 */
data class JobTitleEntity(
    var id: Long = 0,
    var name: String = ""
) {

    /**
     * A null domain id becomes 0.
     */
    constructor(jobTitle: JobTitle) : this(
        id = jobTitle.id?.toLong() ?: 0,
        name = jobTitle.name
    )

}
