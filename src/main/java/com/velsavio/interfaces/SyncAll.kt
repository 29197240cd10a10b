/*
 * Singleton Command with no fields; its shared isForce starts false.
 */
package com.velsavio.interfaces

object SyncAll : Command()
