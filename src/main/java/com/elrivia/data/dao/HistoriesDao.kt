/*
 * Keeps history entries of two kinds in one Histories table, told apart by the type column, so
 * every lookup and clear is filtered by type. Both save methods set the current time as the
 * creation date.
 */
package com.elrivia.data.dao

import com.elrivia.base.better.kotlin.sqlite.db.classParser
import com.elrivia.base.better.kotlin.sqlite.db.delete
import com.elrivia.base.better.kotlin.sqlite.db.equal
import com.elrivia.base.better.kotlin.sqlite.db.like
import com.elrivia.base.better.kotlin.sqlite.db.replace
import com.elrivia.base.better.kotlin.sqlite.db.select
import com.elrivia.bean.kentity.History
import com.elrivia.data.db.DB
import com.elrivia.data.table.HistoryTable

object HistoriesDao {
    /**
     * Values written to the type column; pass one of these wherever a method takes type.
     */
    const val TYPE_CONSULTING_DISEASE = 0
    const val TYPE_SEE_DOCTOR_KNOWLEDGE = 1

    fun loadAll(type: Int): List<History> {
        return DB.use {
            select("Histories")
                    .whereArgs(HistoryTable.TYPE.equal(type))
                    .parseList(classParser<History>())
        }
    }

    fun query(type: Int, keywords: String): List<History> {
        return DB.use {
            select("Histories")
                    .whereArgs(
                            HistoryTable.TYPE.equal(type)
                                    .and(HistoryTable.CONTENT.like("%$keywords%"))
                    )
                    .parseList(classParser<History>())
        }
    }

    fun save(history: History): Long {
        return DB.use {
            // Only content and type are taken from the history; its own date is replaced by the
            // current time.
            replace("Histories",
                HistoryTable.CONTENT.plus(history.content),
                HistoryTable.TYPE.plus(history.type),
                HistoryTable.CREATE_DATE.plus(System.currentTimeMillis())
            )
        }
    }

    fun save(content: String, type: Int): Long {
        return DB.use {
            replace("Histories",
                HistoryTable.CONTENT.plus(content),
                HistoryTable.TYPE.plus(type),
                HistoryTable.CREATE_DATE.plus(System.currentTimeMillis())
            )
        }
    }

    fun clear(type: Int): Int {
        return DB.use {
            // Removes only entries of the given type, so entries of the other kind stay.
            delete("Histories", HistoryTable.TYPE.equal(type))
        }
    }

    fun saveAll(histories: List<History>) {
    }

}
