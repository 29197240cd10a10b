package com.velsavio.interfaces

/**
 * Interface to data manager.
 */
interface IProfileInfoManager<T> {

    /**
     * Designation, job title and practice type managers share this single search call.
     */
    suspend fun loadQuery(query: String): List<T>
}
