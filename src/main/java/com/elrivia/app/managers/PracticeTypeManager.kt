/*
 * Supplies the IPracticeTypeManager that TemporaryManagerModule binds for practice-type lookups by
 * query.
 */
package com.elrivia.app.managers

import com.velsavio.domain.model.PracticeType
import com.velsavio.interfaces.IPracticeTypeManager

class PracticeTypeManager : IPracticeTypeManager {
    override suspend fun loadQuery(query: String): List<PracticeType> {
        TODO("not implemented")
    }
}
