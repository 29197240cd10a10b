/*
 * Lists an inject entry point for the Worker nested in each of the five lazy-loading makers, so
 * each worker can have its fields filled by whichever component implements this interface.
 */
package com.elrivia.app.managers

import com.elrivia.app.managers.lazyLoading.makers.AvatarMaker
import com.elrivia.app.managers.lazyLoading.makers.OnAuthorizedMaker
import com.elrivia.app.managers.lazyLoading.makers.RoomsMaker
import com.elrivia.app.managers.lazyLoading.makers.RosterMaker
import com.elrivia.app.managers.lazyLoading.makers.SyncAllMaker

internal interface WorkerComponent {
    fun inject(worker: AvatarMaker.Worker)
    fun inject(worker: RosterMaker.Worker)
    fun inject(worker: OnAuthorizedMaker.Worker)
    fun inject(worker: SyncAllMaker.Worker)
    fun inject(worker: RoomsMaker.Worker)
}
