/*
 * Checks the table helpers against a real SQLite database file named base-test.db. helper(version)
 * opens it through ManagedSQLiteOpenHelper: onCreate makes the projects table and a unique index
 * on bid, and onUpgrade adds a create_date column. The first test opens version 1 and then version
 * 2, so the upgrade runs before rows are written. The tests cover replace, typed and parsed
 * selects, update, delete and a rolled-back transaction.
 */
package com.elrivia.base.better.kotlin.sqlite.db

import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import com.elrivia.testsupport.chat.ChatProgramRunner
import org.robolectric.RuntimeEnvironment

/**
 * The table helpers the DAOs of the doctor program rest on, against a real SQLite database.
 */
@RunWith(ChatProgramRunner::class)
class SqliteDbTest {

    /**
     * Joins tags with "|" for storage and splits them on read, so blood and sugar are stored as
     * blood|sugar.
     */
    class TagsConverter : ValueConverter<List<String>, String> {
        override fun fromValue(value: List<String>): String = value.joinToString("|")
        override fun toValue(value: String): List<String> = value.split("|")
    }

    /**
     * tagList is stored in the tags column through the converter. title is ignored by the table,
     * so it always comes back null.
     */
    @TableClass
    class Project(
        val bid: String?,
        @field:Column(converter = TagsConverter::class, name = "tags")
        val tagList: List<String>?,
        @IgnoredOnTable
        var title: String? = null,
        var createDate: Long = 0
    ) {
        var id: Long = 0

        /**
         * Used by classParser to build rows read back from the table: id, bid, tags and create
         * date, with title left null.
         */
        @ClassParserConstructor
        constructor(id: Long, bid: String?, @Column(converter = TagsConverter::class) tagList: List<String>?, createDate: Long) :
                this(bid, tagList, null, createDate) {
            this.id = id
        }
    }

    /**
     * One column definition, TEXT and UNIQUE, shared by the table and its index.
     */
    private val bid = "bid" and TEXT + UNIQUE

    private fun helper(version: Int) = object : ManagedSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "base-test.db", version = version) {
        override fun onCreate(db: SQLiteDatabase) {
            db.createTable("projects", true, "_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT, bid.toPair(), "tags" to TEXT)
            // A unique index on bid is what lets replace swap a row that has the same bid.
            db.createIndex("projects_bid", "projects", true, true, bid)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // upgrades repeat every step, so they must pass on a table that has the column already
            db.createColumn("create_date" to INTEGER, "projects", true)
            db.createColumns(arrayOf("create_date" to INTEGER), "projects", true)
        }
    }

    @Test
    fun tableClassRowsAreReplacedByTheirUniqueKeyAndParsedBackThroughTheirConstructor() {
        // Opening version 1 first creates the schema, so opening version 2 then runs onUpgrade and
        // adds create_date.
        helper(1).use { }
        val db = helper(2)
        db.use {
            replace("projects", Project("b1", listOf("blood", "sugar"), title = "not stored", createDate = 5))
            // It has the same bid as the row before, so it replaces that row: one b1 row remains,
            // with tags lipid and date 6.
            replace("projects", Project("b1", listOf("lipid"), createDate = 6))
            replace("projects", "bid" to "it's b2", "tags" to "x", "create_date" to 7)
        }
        // Descending by create_date: 7 for the second bid comes before 6 for b1.
        val rows = db.use { select("projects").orderBy("create_date", SqlOrderDirection.DESC).parseList(classParser<Project>()) }
        assertEquals(listOf("it's b2", "b1"), rows.map { it.bid })
        assertEquals(listOf("lipid"), rows[1].tagList)
        assertEquals(6L, rows[1].createDate)
        assertNull(rows[1].title)

        // {name} arguments are bound, so quotes in values need no escaping
        val found = db.use {
            // Both placeholders are bound by name, and only the row with date 7 passes create_date
            // > 6.
            select("projects").whereArgs("bid={bid} and create_date>{after}", "bid" to "it's b2", "after" to 6)
                .parseSingleOrNull { it.getValue("tags").asString() }
        }
        assertEquals("x", found)
    }

    @Test
    fun updateDeleteAndTransactionsChangeOnlyWhatTheyShould() {
        val db = helper(2)
        db.use {
            // n is id % 2, so ids 1 and 3 get n = 1 and ids 2 and 4 get n = 0.
            createTable("notes", true, "id" to INTEGER + PRIMARY_KEY, "body" to TEXT, "n" to INTEGER)
            (1..4).forEach { insert("notes", "id" to it, "body" to "note $it", "n" to it % 2) }
        }
        // Only the two rows with n = 1 are renamed to odd.
        assertEquals(2, db.use { update("notes", "body" to "odd").whereArgs(equal("n" and INTEGER, 1)).exec() })
        // chained conditions apply in the order written: (id 1 or id 2) and n 0
        assertEquals(1, db.use { select("notes").whereArgs(equal("id" and INTEGER, 1) or equal("id" and INTEGER, 2) and equal("n" and INTEGER, 0)).exec { count } })
        assertEquals(listOf("odd", "note 2", "odd", "note 4"),
            db.use { select("notes").orderBy("id").parseList(object : MapRowParser<String> {
                override fun parseRow(row: Map<String, ColumnElement>) = row.getValue("body").asString()
            }) })

        runCatching {
            // The exception inside the transaction rolls back the delete of the n = 0 rows.
            // runCatching swallows it, so all 4 rows remain.
            db.use(inTransaction = true) {
                delete("notes", "n = {n}", "n" to 0)
                throw IllegalStateException("abort")
            }
        }
        assertEquals(4L, db.use { select("notes").exec { count.toLong() } })
        // With no wildcard, the pattern matches only the body note 2, since ids 1 and 3 now read
        // odd.
        assertEquals(1, db.use { delete("notes", ("body" and TEXT).like("note 2")) })
        // Without a condition, delete removes the 3 remaining rows.
        assertEquals(3, db.use { delete("notes") })
        assertEquals(0, db.use { select("notes").exec { count } })
    }
}
