package com.elrivia.app

import com.velsavio.dbprovider.entity.ContactEntity
import com.velsavio.dbprovider.entity.RoomEntity
import com.velsavio.domain.repository.Repository
import com.velsavio.interfaces.Rooms
import com.velsavio.interfaces.Roster
import com.velsavio.interfaces.SyncAll
import com.velsavio.logs.IMLog
import com.velsavio.usecase.LazyLoadingUseCase
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Loads again what a database upgrade emptied: the roster for the contacts table, the rooms for
 * the rooms table and a full sync for the others.
 */
class DatabaseUpdatesHandler(appComponent: AppComponent) {

    private val TAG = DatabaseUpdatesHandler::class.java.simpleName

    @Inject
    lateinit var repository: Repository

    @Inject
    lateinit var lazyLoadingUseCase: LazyLoadingUseCase

    init {
        appComponent.inject(this)
        repository.observeTableUpdates()
            .observeOn(Schedulers.io())
            .map { table ->
                when (table) {
                    ContactEntity::class.java -> Roster
                    RoomEntity::class.java -> Rooms
                    else -> SyncAll
                }
            }
            .distinct()
            .subscribe({ command ->
                IMLog.i(TAG, "table updated, schedule ${command.javaClass.simpleName}")
                GlobalScope.launch { lazyLoadingUseCase.execute(command) }
            }, { e -> IMLog.e(TAG, "observeTableUpdates failed", e) })
    }
}
