/*
 * Keeps download resources in the downloads table. getDownloads reads every row sorted by time
 * and, in the same DB.use call, deletes rows whose state is 14 and leaves them out of the result.
 * save writes whole rows including _id, while update and delete find rows by url, so url is the
 * value later changes match on. The List overloads only spread the list into the vararg versions.
 */
package com.elrivia.data.dao

import com.elrivia.base.better.kotlin.sqlite.db.classParser
import com.elrivia.base.better.kotlin.sqlite.db.delete
import com.elrivia.base.better.kotlin.sqlite.db.replace
import com.elrivia.base.better.kotlin.sqlite.db.select
import com.elrivia.base.better.kotlin.sqlite.db.update
import com.elrivia.data.db.DB
import com.elrivia.ui.knowledge.DownloadResource

object DownloadDao {
    /**
     * 获取所有下载资源
     */
    fun getDownloads(): List<DownloadResource> =
        DB.use(true) {
            // classParser maps each selected row onto a DownloadResource; the result is made
            // mutable so purged entries can be taken out below.
            val list = select("downloads")
                .orderBy("time")
                .parseList(classParser<DownloadResource>()).toMutableList()
            // Rows with state 14 are removed from both the table and the returned list, so reading
            // the downloads also changes the stored data.
            val del = list.filter { it.state == 14 }
            if (del.isNotEmpty()) {
                // Each id is bound as its own value in the IN clause. For example, ids 3
                // and 7 become ({id0},{id1}).
                delete(
                    "downloads",
                    "_id IN (${del.indices.joinToString(",") { "{id$it}" }})",
                    *del.mapIndexed { i, r -> "id$i" to r.id.toString() }.toTypedArray()
                )
                // del holds the same instances that are in list, so removeAll takes out exactly
                // the purged rows.
                list.removeAll(del)
            }
            list
        }

    /**
     * 保存资源
     */
    fun save(vararg resources: DownloadResource) {
        DB.use(true) {
            resources.forEach {
                replace(
                    "downloads",
                    "_id" to it.id,
                    "url" to it.url,
                    "path" to it.path,
                    "title" to it.title,
                    "imageUrl" to it.imageUrl,
                    "type" to it.type,
                    "state" to it.state,
                    "progress" to it.progress,
                    "max" to it.max,
                    "time" to it.time,
                    "imagePath" to it.imagePath
                )
            }
        }
    }

    /**
     * 保存资源
     */
    fun save(resources: List<DownloadResource>) = save(*resources.toTypedArray())

    /**
     * 更新资源
     */
    fun update(vararg resources: DownloadResource) {
        DB.use(true) {
            // Resources with a null or blank url are skipped because the where clause matches on
            // url; every column, _id included, is overwritten on each row whose url matches.
            resources.filter { !it.url.isNullOrBlank() }.forEach {
                update(
                    "downloads",
                    "_id" to it.id,
                    "url" to it.url,
                    "path" to it.path,
                    "title" to it.title,
                    "imageUrl" to it.imageUrl,
                    "type" to it.type,
                    "state" to it.state,
                    "progress" to it.progress,
                    "max" to it.max,
                    "time" to it.time,
                    "imagePath" to it.imagePath,
                ).whereArgs(
                    "url={url}",
                    "url" to it.url
                ).exec()
            }
        }
    }

    /**
     * 更新资源
     */
    fun update(resources: List<DownloadResource>) = update(*resources.toTypedArray())

    /**
     * 删除资源
     */
    fun delete(vararg resources: DownloadResource) {
        DB.use(true) {
            resources.forEach {
                // Removes every row with this resource's url; unlike update, there is no check for
                // a blank url here.
                delete(
                    "downloads",
                    "url={url}",
                    "url" to it.url
                )
            }
        }
    }

    /**
     * 删除资源
     */
    fun delete(resources: List<DownloadResource>) = delete(*resources.toTypedArray())

    /**
     * 删除所有资源
     */
    fun deleteAll(): Int =
        DB.use { delete("downloads") }
}
