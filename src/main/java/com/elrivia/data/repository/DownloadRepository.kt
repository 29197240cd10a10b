/*
 * Passes every read and write of saved download records straight to DownloadDao, with no caching
 * or checks of its own. deleteAll returns whatever Int the DAO returns.
 */
package com.elrivia.data.repository

import com.elrivia.data.dao.DownloadDao
import com.elrivia.ui.knowledge.DownloadResource

/**
 * The downloads DownloadService keeps between runs, in the downloads table (DownloadDao).
 */
class DownloadRepository {

    fun getDownloads(): List<DownloadResource> = DownloadDao.getDownloads()

    fun save(resources: List<DownloadResource>) = DownloadDao.save(resources)

    fun save(resource: DownloadResource) = DownloadDao.save(resource)

    fun update(resource: DownloadResource) = DownloadDao.update(resource)

    fun delete(resource: DownloadResource) = DownloadDao.delete(resource)

    fun deleteAll(): Int = DownloadDao.deleteAll()
}
