package com.velsavio.interfaces

/**
 * need to update roster
 */
object Roster : Command()
