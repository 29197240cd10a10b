/*
 * Supplies the IDesignationManager that TemporaryManagerModule provides for designation lookups by
 * query text.
 */
package com.elrivia.app.managers

import com.velsavio.domain.model.Designation
import com.velsavio.interfaces.IDesignationManager

class DesignationManager : IDesignationManager {
    override suspend fun loadQuery(query: String): List<Designation> {
        TODO("not implemented")
    }
}
