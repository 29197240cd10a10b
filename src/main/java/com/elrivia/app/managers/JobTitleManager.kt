/*
 * Supplies the IJobTitleManager that TemporaryManagerModule binds as an app-scoped instance.
 */
package com.elrivia.app.managers

import com.velsavio.domain.model.JobTitle
import com.velsavio.interfaces.IJobTitleManager

class JobTitleManager : IJobTitleManager {
    override suspend fun loadQuery(query: String): List<JobTitle> {
        TODO("not implemented")
    }
}
