/*
 * Shares one writable database among overlapping use calls through a reference count. Each use
 * opens the database, runs the action (inside transaction when asked) and closes it in finally.
 * Because the close runs in finally, the count drops even when the action throws.
 */
package com.elrivia.base.better.kotlin.sqlite.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.util.concurrent.atomic.AtomicInteger

abstract class ManagedSQLiteOpenHelper(context: Context, name: String?, factory: SQLiteDatabase.CursorFactory? = null, version: Int = 1) : SQLiteOpenHelper(context, name, factory, version) {
    private val counter = AtomicInteger()
    private var db: SQLiteDatabase? = null
    fun <T> use(inTransaction: Boolean = false, action: SQLiteDatabase.() -> T): T {
        try {
            return openDatabase().let {
                if (inTransaction) {
                    return@let it.transaction(action)
                }
                action(it)
            }
        } finally {
            closeDatabase()
        }
    }

    // The database is opened by the first user and closed by the last one
    @Synchronized
    private fun openDatabase(): SQLiteDatabase {
        if (counter.incrementAndGet() == 1) {
            db = writableDatabase
        }
        // db is non-null here because the call that raised the count to 1 assigned it, and both
        // methods hold the same instance lock.
        return db!!
    }

    @Synchronized
    private fun closeDatabase(){
        // With two overlapping uses the count goes 1, then 2; only the close that brings it back
        // to 0 closes the database.
        if (counter.decrementAndGet() == 0) {
            db?.close()
        }
    }
}
