/*
 * Rx function that maps a room user to its removed flag.
 */
package com.elrivia.app.ui.chat

import com.velsavio.domain.model.RoomUser

import io.reactivex.functions.Function

object RemovedUserSelector : Function<RoomUser, Boolean> {
    override fun apply(user: RoomUser): Boolean = user.removed
}
