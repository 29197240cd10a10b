/*
 * Tracks reading progress per path in the ReadProgress table. save records the position and the
 * current time in milliseconds. isRead and getPosition look up the row for a path and fall back to
 * 0 when no row exists.
 */
package com.elrivia.data.dao

import com.elrivia.base.better.kotlin.sqlite.db.equal
import com.elrivia.base.better.kotlin.sqlite.db.replace
import com.elrivia.base.better.kotlin.sqlite.db.select
import com.elrivia.data.db.DB
import com.elrivia.data.table.ReadProgressTable

object ReadProgressDao {

    fun save(path: String, position: Long):Long {
        return DB.use {
            replace("ReadProgress", ReadProgressTable.PATH.plus(path),
                ReadProgressTable.POSITION.plus(position),
                ReadProgressTable.LAST_READ_TIME.plus(System.currentTimeMillis()))
        }
    }

    /**
     * A path counts as read only when its stored last_read_time is above zero, so a missing row
     * gives 0 and returns false.
     */
    fun isRead(path: String): Boolean {
        return DB.use {
            var status = select("ReadProgress")
                .whereArgs(equal(ReadProgressTable.PATH, path))
                .parseSingleOrNull {
                    it.getValue("last_read_time").asLong(0)
                }
            if (status == null) {
                status = 0L;
            }
            status > 0
        }
    }
    /**
     * Returns the position last passed to save for this path, or 0 when there is none.
     */
    fun getPosition(path: String): Long {
        return DB.use {
            var position = select("ReadProgress")
                .whereArgs(equal(ReadProgressTable.PATH, path))
                .parseSingleOrNull {
                    it.getValue("position").asLong(0)
                }
            if (position == null) {
                position = 0L;
            }
            position
        }
    }
}
