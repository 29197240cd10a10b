/*
 * Runs a filtered directory search off the main thread: execute switches to the IO dispatcher and
 * passes the query, the page number, the shared PAGE_SIZE of 20 and the optional practice type and
 * hospital to the contacts manager. The manager's Optional page is returned unchanged.
 */
package com.velsavio.usecase

import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.Page
import com.velsavio.interfaces.IContactsManager
import com.velsavio.utils.Optional
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Searches the directory for contacts matching the query, filtered by practice type and hospital
 * when they are given.
 */
class QueryContactsStrictUseCase @Inject constructor(
    private val contactsManager: IContactsManager
) : UseCase<QueryContactsStrictUseCase.Params, Optional<Page<Contact>>>() {

    /**
     * practiceTypeId and hospitalId are nullable and are passed to the manager as they are, null
     * included.
     */
    data class Params(
        val query: String,
        val page: Int,
        val isPatient: Boolean,
        val practiceTypeId: Int?,
        val hospitalId: Long?
    )

    override suspend fun execute(parameter: Params): Optional<Page<Contact>> {
        return withContext(Dispatchers.IO) {
            contactsManager.queryContactsStrict(
                parameter.query, parameter.page, PAGE_SIZE, parameter.isPatient,
                parameter.practiceTypeId, parameter.hospitalId
            )
        }
    }
}
