/*
 * Immutable patient record whose identifiers, names and birth date are all non-null strings.
 */
package com.elrivia.networking

data class EmrPatient(
        val birthDate: String,
        val firstName: String,
        val fullName: String,
        val lastName: String,
        val mrn: String,
        val patientId: String,
        val practitionerId: String
)
