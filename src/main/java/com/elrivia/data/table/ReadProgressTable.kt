/*
 * Defines the reading progress table, which keeps one saved position and one last read time for
 * each path.
 */
package com.elrivia.data.table

import com.elrivia.base.better.kotlin.sqlite.db.TEXT
import com.elrivia.base.better.kotlin.sqlite.db.INTEGER
import com.elrivia.base.better.kotlin.sqlite.db.PRIMARY_KEY
import com.elrivia.base.better.kotlin.sqlite.db.AUTOINCREMENT
import com.elrivia.base.better.kotlin.sqlite.db.UNIQUE
import com.elrivia.base.better.kotlin.sqlite.db.and

/**
 * 医学读物浏览记录
 */
object ReadProgressTable {
    const val NAME = "ReadProgress"
    val ID = "id" and INTEGER + PRIMARY_KEY + AUTOINCREMENT
    /**
     * UNIQUE makes path the lookup key, so a plain second insert for the same path fails instead
     * of adding a row.
     */
    val PATH = "path" and TEXT + UNIQUE
    val POSITION = "position" and INTEGER
    val LAST_READ_TIME = "last_read_time" and INTEGER
}
