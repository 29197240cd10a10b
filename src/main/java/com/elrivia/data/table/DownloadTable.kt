/*
 * Gives the downloads table name and its column names as string constants, one for each stored
 * field of a download record.
 */
package com.elrivia.data.table

object DownloadTable {
    const val NAME = "downloads"
    const val ID = "_id"
    const val TITLE = "title"
    const val URL = "url"
    const val PATH = "path"
    const val IMAGE_PATH = "imagePath"
    const val IMAGE_URL = "imageUrl"
    const val STATE = "state"

    const val TYPE = "type"
    const val MAX = "max"
    const val PROGRESS = "progress"
    const val TIME = "time"
}
