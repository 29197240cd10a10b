/*
 * Foreign key actions, printed as their SQL keywords.
 */
package com.elrivia.base.better.kotlin.sqlite.db

enum class ConstraintActions {
    SET_NULL,
    SET_DEFAULT,
    SET_RESTRICT,
    CASCADE,
    NO_ACTION;

    /**
     * SET_NULL prints as "SET NULL", and SET_RESTRICT prints as "RESTRICT".
     */
    override fun toString(): String = if (this == SET_RESTRICT) "RESTRICT" else super.toString().replace("_", " ")
}
