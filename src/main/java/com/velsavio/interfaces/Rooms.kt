package com.velsavio.interfaces

/**
 * need to update rooms
 */
object Rooms : Command()
