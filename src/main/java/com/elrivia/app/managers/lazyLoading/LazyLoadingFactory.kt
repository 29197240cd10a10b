/*
 * Maps each command to the maker that schedules its work and exposes that maker's tag. It also
 * offers a blocking check for unfinished work under the shared APP_TAG.
 */
package com.elrivia.app.managers.lazyLoading

import androidx.work.WorkManager
import com.elrivia.app.managers.lazyLoading.makers.AvatarMaker
import com.elrivia.app.managers.lazyLoading.makers.OnAuthorizedMaker
import com.elrivia.app.managers.lazyLoading.makers.RoomsMaker
import com.elrivia.app.managers.lazyLoading.makers.RosterMaker
import com.elrivia.app.managers.lazyLoading.makers.SyncAllMaker
import com.velsavio.interfaces.Avatar
import com.velsavio.interfaces.Command
import com.velsavio.interfaces.OnXmppAuthorized
import com.velsavio.interfaces.Rooms
import com.velsavio.interfaces.Roster
import com.velsavio.interfaces.SyncAll

internal object LazyLoadingFactory {

    fun schedule(command: Command, wm: WorkManager) {
        getMaker(command).schedule(wm)
    }

    /**
     * Reads the current work infos for the tag, blocking until they are available.
     */
    fun hasWork(wm: WorkManager): Boolean {
        // True as soon as any entry under APP_TAG is not finished; no entries gives false.
        return wm.getWorkInfosByTag(APP_TAG)
            .get()
            .any { it.state.isInProcess() }
    }

    fun getTag(command: Command): String {
        return getMaker(command).getTag()
    }

    @Suppress("UNCHECKED_CAST")
    private fun getMaker(command: Command): AbsWorkerMaker<*, Unit> {
        // Roster, Rooms and SyncAll match by equality and OnXmppAuthorized by type, and each
        // reuses one maker. An Avatar gets a new maker built from the command itself. Any other
        // command throws UnsupportedOperationException.
        return when {
            command == Roster -> RosterMaker
            command == Rooms -> RoomsMaker
            command is Avatar -> AvatarMaker(command)
            command is OnXmppAuthorized -> OnAuthorizedMaker
            command == SyncAll -> SyncAllMaker
            else -> throw UnsupportedOperationException("command=${command::class.java.simpleName}")
        } as AbsWorkerMaker<*, Unit>
    }
}
