/*
 * Pairs a flag type with a boolean, defaulting to NONE and false.
 */
package com.elrivia.networking

data class UserFlag(var flagType: FlagType = FlagType.NONE, var value: Boolean = false)
