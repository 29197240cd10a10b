/*
 * Fixed enum of six user roles, with UNKNOWN among them.
 */
package com.velsavio.domain.model.contacts

enum class UserType {
    PATIENT, PHYSICIAN, STAFF, HOSPITAL_ADMIN, HOSPITAL_SUPER_ADMIN, UNKNOWN
}
