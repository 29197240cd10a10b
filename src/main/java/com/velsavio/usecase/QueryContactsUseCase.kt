package com.velsavio.usecase

import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.Page
import com.velsavio.interfaces.IContactsManager
import com.velsavio.utils.Optional
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Contacts asked for per page of a directory search. */
internal const val PAGE_SIZE = 20

/**
 * Searches the directory for contacts matching the query; the contacts found are cached by the
 * manager.
 */
class QueryContactsUseCase @Inject constructor(
    private val contactsManager: IContactsManager
) : UseCase<QueryContactsUseCase.Params, Optional<Page<Contact>>>() {

    data class Params(val query: String, val page: Int, val isPatient: Boolean)

    override suspend fun execute(parameter: Params): Optional<Page<Contact>> {
        return withContext(Dispatchers.IO) {
            contactsManager.queryContacts(parameter.query, parameter.page, PAGE_SIZE, parameter.isPatient)
        }
    }
}
