/*
 * Names the SQLite ON CONFLICT resolution algorithms a statement can use.
 */
package com.elrivia.base.better.kotlin.sqlite.db

enum class ConflictClause {
    ROLLBACK,
    ABORT,
    FAIL,
    IGNORE,
    REPLACE
}
