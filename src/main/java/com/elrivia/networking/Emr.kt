package com.elrivia.networking

/**
 * An export of chat messages into a patient's record, under a document title.
 */
data class Emr(
        val messageIds: Array<String>?,
        val patientId: String,
        val practitionerId: String?,
        val threadName: String,
        val documentTitle: String
)
